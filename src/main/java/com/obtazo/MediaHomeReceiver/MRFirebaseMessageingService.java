package com.obtazo.MediaHomeReceiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Turns an FCM data message into a local notification. The payload is a JSON string under the
 * "message" data key. Per-language text under "Languages" takes priority over the top-level
 * fields.
 */
public class MRFirebaseMessageingService extends FirebaseMessagingService {

    private static final String TAG = "MRFirebaseMsgService";

    public static final String Key_FCM_Message = "message";
    public static final String Key_Message = "Message";
    public static final String Key_Title = "Title";
    public static final String Key_Url = "Url";
    public static final String Key_Translation = "Languages";
    public static final String Key_IntentParameter = "IntentData";
    public static final String Key_IntentType = "IntentType";
    public static final String Key_LargeIcon = "LargeIcon";
    private static  final String IntentType_OpenBrowse = "1";
    private static final  String IntentType_OpenPlayStore = "2";
    private static final String IntentType_OpenOtherApp = "3";
    private static final String IntentType_OpenWebView = "4";
    private int index = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Upper-cased below to pick the entry in "Languages", e.g. "de" selects the "DE" object.
        String lang = getResources().getConfiguration().locale.getLanguage();
        String intentType = "";
        String intentParameter = "";
        String message = "";
        String title = "";
        String largeIcon = "";

        JSONObject fcm_json = _get_fcm_content_as_json(remoteMessage);
        if(fcm_json == null)
            return;

        // A missing language or key throws, and the exception is swallowed. Fields not read before
        // the throw stay empty, so the top-level values fill them next.
        if (fcm_json.has(Key_Translation)){
            try{
                JSONObject localString = fcm_json.getJSONObject(Key_Translation).getJSONObject(lang.toUpperCase());
                if(localString != null) {
                    message = localString.get(Key_Message).toString();
                    title = localString.get(Key_Title).toString();
                    intentParameter = localString.get(Key_Url).toString();
                }
            } catch (Exception ex){

            }
        }
        // Each field is taken from the top level only when the translation left it empty. If
        // "Message" is needed but absent, getString throws and the rest of this block is skipped,
        // including IntentParameter and LargeIcon.
        try {
            if (fcm_json.has(Key_IntentType))
                intentType = fcm_json.getString(Key_IntentType);
            if (message == null || message.equals("")){
                message = fcm_json.getString(Key_Message);
            }
            if (title.equals("") && fcm_json.has(Key_Title)){
                title = fcm_json.getString(Key_Title);
            }
            if (intentParameter.equals("") && fcm_json.has(Key_IntentParameter))
                intentParameter = fcm_json.getString(Key_IntentParameter);
            // Presence is checked in the JSON payload, but the value comes from the raw data map.
            // The icon URL must therefore also be sent as its own data key.
            if(fcm_json.has(Key_LargeIcon)) {
                largeIcon = remoteMessage.getData().get(Key_LargeIcon);
            }
        } catch (Exception ex) {}
        Log.d(TAG, "onMessageReceived intentType = " + intentType + "; intentParameter = " + intentParameter + "; title = " + title + "; message = " + message  + "; current language = " + lang);
        sendNotification(intentType, intentParameter, title, message, largeIcon);
    }
    /**
     * Returns null when the "message" key is missing, empty or not valid JSON. The caller then
     * posts nothing.
     */
    private JSONObject _get_fcm_content_as_json(RemoteMessage remoteMessage){
        String fcm_content = remoteMessage.getData().get(Key_FCM_Message);
        if(null == fcm_content || fcm_content.length() == 0)
            return null;
        JSONObject fcm_content_obj = null;
        try{
            fcm_content_obj = new JSONObject(fcm_content);
        } catch (Exception ex){

        }
        return fcm_content_obj;
    }

    /**
     * Maps IntentType to the tap target: "1" opens the browser, "2" the store page, "3" another
     * app by package name, and "4" the in-app WebView. Any other value, including empty, opens
     * MessageActivity. Returns null only for "3" when no launch intent is found or the lookup
     * throws.
     */
    private Intent getIntent(String intentType, String intentParameter, String title, String message){
        Intent intent = null;
        if(IntentType_OpenBrowse.equalsIgnoreCase(intentType)){
            if(!intentParameter.startsWith("http://") && !intentParameter.startsWith("https://"))
                intentParameter = "http://" + intentParameter;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentParameter));
        } else if(IntentType_OpenPlayStore.equalsIgnoreCase(intentType)){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intentParameter));
        } else if(IntentType_OpenOtherApp.equalsIgnoreCase(intentType)){
            PackageManager pm = getPackageManager();
            try{
                intent = pm.getLaunchIntentForPackage(intentParameter);
            }
            catch (Exception ex){}
        } else if (IntentType_OpenWebView.equalsIgnoreCase(intentType)) {
            if(!intentParameter.startsWith("http://") && !intentParameter.startsWith("https://"))
                intentParameter = "http://" + intentParameter;
            intent = new Intent(this, WebActivity.class);
            intent.putExtra("KEY_NOTIFICATION_URL", intentParameter);
        } else {
            intent = new Intent(this, MessageActivity.class);
            intent.putExtra("KEY_NOTIFICATION_TITLE", title);
            intent.putExtra("KEY_NOTIFICATION_MESSAGE", message);
        }
        return intent;
    }

    private void sendNotification(String intentType, String intentParameter, String title, String message, String largeIcon) {
        Intent intent = getIntent(intentType, intentParameter,title, message);
        // If the target app can't be launched, fall back to its store page using the same package
        // name.
        if(intent == null && IntentType_OpenOtherApp.equals(intentType)){
            intent = getIntent(IntentType_OpenPlayStore, intentParameter,title, message);
        }
        if (intent == null)
            return;
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // IDs cycle through 1..9999, so each message gets its own entry instead of replacing the
        // previous one. The counter lives in this service instance and restarts at 0 when the
        // service is recreated.
        index = (index+1)%10000;
        // FLAG_ONE_SHOT lets the pending intent fire only once. The notification ID is the request
        // code, so each entry keeps its own extras; FLAG_UPDATE_CURRENT gives a reused ID this
        // message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, index, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The icon is downloaded on this thread. Any failure, or a response other than 200, falls
        // back to the bundled receiver icon.
        Bitmap bitmap = null;
        if(largeIcon!=null && largeIcon.length()>0){
            try {
                byte[] imgbyte = getImage(largeIcon);
                if (imgbyte != null) {
                    bitmap = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
                }
            }
            catch (Exception ex) {}
        }
        if(bitmap == null) {
            Context context = getApplicationContext();
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_receiver);
        }

        if(title == null || title.length()<=0){
            title = getString(R.string.app_name);
        }

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_stream)
                .setLargeIcon(bitmap)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(index, notificationBuilder.build());
    }

    /**
     * Returns the body of a 200 response, otherwise null. Only the read timeout is set (6 s).
     */
    public static byte[] getImage(String path) throws Exception{
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setReadTimeout(6* 1000); //超时 6s
            if(conn.getResponseCode()==200){
                InputStream in = conn.getInputStream();
                byte[] data = readStream(in);
                in.close();
                return data;
            }
            return null;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Reads to end of stream in 1 KB chunks and closes the input stream.
     */
    public static byte[] readStream(InputStream inStream) throws Exception{
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while((len=inStream.read(buffer))!=-1){
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }
}
