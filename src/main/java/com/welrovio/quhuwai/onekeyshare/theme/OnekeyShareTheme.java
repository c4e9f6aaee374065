/*
 * Names the two one-key-share themes, classic and sky blue.
 */
package com.welrovio.quhuwai.onekeyshare.theme;

public enum OnekeyShareTheme{
	CLASSIC,
	SKYBLUE
}
