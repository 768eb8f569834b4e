package com.obtazo.MediaHomeReceiver.util;

import android.util.Log;

import com.obtazo.MediaHomeReceiver.MediaHomeReceiverApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Debug logger: each line goes to logcat and is appended to the log file in the application's
 * cache dir. Before the Application is created, lines go to logcat only.
 */
public class CommonLog {

    private static final String TAG = "MediaHomeReceiver";
    private static final String LOG_FILE = "receiver.log";

    private static File getLogFile() {
        MediaHomeReceiverApplication app = MediaHomeReceiverApplication.getInstance();
        return app == null ? null : new File(app.getCacheDir(), LOG_FILE);
    }

    public void d(String msg) {
        Log.d(TAG, msg);
        File file = getLogFile();
        if (file == null)
            return;
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log file not written", e);
        }
    }

    public static void deleteLogFile() {
        File file = getLogFile();
        if (file != null)
            file.delete();
    }
}
