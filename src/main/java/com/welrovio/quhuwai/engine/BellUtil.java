/*
 * Keeps at most one sound playing: every play or stop first stops and releases the active ringtone
 * or tone, which are held in shared static fields. init records the caller's hash as owner. The
 * play methods ignore the owner, while stopPlay and clear do nothing for any other hash, so a
 * screen that closes late cannot silence the screen that took over.
 */
package com.welrovio.quhuwai.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;

/**
 * Sounds of the call screen: the ringtone for an incoming call and short tones when a call
 * starts, ends or fails. stopPlay and clear act only for the screen (hash) that called init last.
 */
public class BellUtil {
	private static int owner;
	private static Ringtone ringtone;
	private static ToneGenerator toneGenerator;

	public static void init(int who) {
		owner = who;
	}

	public static void playCallComing(Context context) {
		stop();
		ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		if (ringtone != null) {
			ringtone.play();
		}
	}

	public static void playCallStart(Context context) {
		tone(ToneGenerator.TONE_PROP_ACK, 300);
	}

	public static void playCallStop(Context context) {
		tone(ToneGenerator.TONE_PROP_PROMPT, 300);
	}

	public static void playCallFailed(Context context) {
		tone(ToneGenerator.TONE_SUP_BUSY, 3000);
	}

	public static void stopPlay(int who) {
		if (who == owner) {
			stop();
		}
	}

	public static void clear(int who) {
		if (who == owner) {
			stop();
			owner = 0;
		}
	}

	/**
	 * Makes a new ToneGenerator for each tone, on the voice-call stream at full volume. A later
	 * play or stop cuts even the 3000 ms busy tone short.
	 */
	private static void tone(int tone, int durationMs) {
		stop();
		toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
		toneGenerator.startTone(tone, durationMs);
	}

	private static void stop() {
		if (ringtone != null) {
			ringtone.stop();
			ringtone = null;
		}
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}
}
