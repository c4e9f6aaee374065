/*
 * Single-method callback that hands a talkback id string to its implementer.
 */
package com.welrovio.quhuwai.adapter;

public interface OnCurrentTalkbackStop {
	void onStopTalkback(String talkid);
}
