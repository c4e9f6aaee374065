/*
 * Starts a BackendServer on the port of MyURL.BASE_URL, so requests the app builds from MyURL
 * reach it; callers stop it themselves.
 */
package com.welrovio.quhuwai;

import com.welrovio.quhuwai.net.MyURL;

import java.net.URI;

import backend.BackendServer;

/** The backend replacement for a test, listening where MyURL points (-Dquhuwai.server in surefire's argLine, a free port per run); stop it in @After. */
public final class TestBackend {
    private TestBackend() {
    }

    public static BackendServer start() {
        return BackendServer.start(URI.create(MyURL.BASE_URL).getPort());
    }
}
