package com.obtazo.MediaHomeReceiver;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a push message: its title as the screen's title, its text below.
 */
public class MessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("KEY_NOTIFICATION_TITLE"));
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(getIntent().getStringExtra("KEY_NOTIFICATION_MESSAGE"));
        setContentView(text);
    }
}
