/*
 * Sends plain broadcasts carrying only a play or pause action string, with no extras, package or
 * permission set on the Intent.
 */
package com.obtazo.MediaHomeReceiver.player;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the broadcasts the player listens to for play and pause.
 */
public class MediaControlBrocastFactory {

    public static final String MEDIA_PLAYER_PLAY = "com.obtazo.MediaHomeReceiver.player.play";
    public static final String MEDIA_PLAYER_PAUSE = "com.obtazo.MediaHomeReceiver.player.pause";

    public static void sendPlayBrocast(Context context) {
        context.sendBroadcast(new Intent(MEDIA_PLAYER_PLAY));
    }

    public static void sendPauseBrocast(Context context) {
        context.sendBroadcast(new Intent(MEDIA_PLAYER_PAUSE));
    }
}
