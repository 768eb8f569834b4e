package com.obtazo.MediaHomeReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtazo.MediaHomeReceiver.player.MediaControlBrocastFactory;

/**
 * Relays play/pause taps from the notification. The command comes from the CMD extra and is
 * compared case-insensitively, then forwarded as a play or pause broadcast. Other or missing
 * commands are ignored.
 */
public class NotificationPlayPauseIntentReceiver extends BroadcastReceiver {
    public static String CMD = "CMD";
    public static String MUSIC_CONTROL_ACTION = "com.obtazo.music_control";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return ;
		}

		String action = intent.getStringExtra(CMD);
        if ("com.obtazo.MediaHomeReceiver.play".equalsIgnoreCase(action)) {
            MediaControlBrocastFactory.sendPlayBrocast(context);
        } else if ("com.obtazo.MediaHomeReceiver.pause".equalsIgnoreCase(action)) {
            MediaControlBrocastFactory.sendPauseBrocast(context);
        }
	}

}
