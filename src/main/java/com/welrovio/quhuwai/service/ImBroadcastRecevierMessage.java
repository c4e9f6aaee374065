/*
 * Ignores the intent's contents and asks the system to start ImMessageService. If the service is
 * still running, it just receives another start command.
 */
package com.welrovio.quhuwai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts ImMessageService again when it announces its end ("android.intent.action.IMMEAASGE").
 */
public class ImBroadcastRecevierMessage extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, ImMessageService.class));
	}
}
