/*
 * Feeds RemoteMessages to the Firebase messaging service under Robolectric and reads back what was
 * posted to the shadow NotificationManager. The receive helper puts the JSON under the data key
 * message and an optional image URL under LargeIcon. It returns all notifications posted so far in
 * the test, so later calls also see earlier ones. tapTarget takes the newest notification's
 * content intent. The tests check where a tap leads for each IntentType, that a language entry
 * wins over top-level fields, that bad payloads post nothing, and that the large icon is
 * downloaded or replaced.
 */
package com.obtazo.MediaHomeReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MRFirebaseMessageingServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * setupService builds the service and runs onCreate; JUnit creates a new test instance per
     * test, so each test gets its own service.
     */
    private final MRFirebaseMessageingService service = Robolectric.setupService(MRFirebaseMessageingService.class);

    private List<Notification> receive(String message, String largeIcon) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("receiver@fcm");
        // A null argument skips the key, so a test can send a message with no message field at
        // all.
        if (message != null)
            builder.addData("message", message);
        if (largeIcon != null)
            builder.addData("LargeIcon", largeIcon);
        service.onMessageReceived(builder.build());
        // The list holds every notification posted in this test, not just the latest; the tests
        // read index 0 as the first posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Intent tapTarget(String message) {
        List<Notification> posted = receive(message, null);
        // getSavedIntent reads the Intent wrapped in the PendingIntent without firing it.
        return shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
    }

    @Test
    public void tapTargetFollowsIntentType() {
        assertEquals("http://example.com/news",
                tapTarget("{Message:'m',IntentType:'1',IntentData:'example.com/news'}").getDataString());
        assertEquals("market://details?id=com.example.player",
                tapTarget("{Message:'m',IntentType:'2',IntentData:'com.example.player'}").getDataString());
        // Type 3 with this app's own package expects SplashActivity; with a package that is not
        // installed, the next assertion expects the store page instead.
        assertEquals(SplashActivity.class.getName(), tapTarget(
                "{Message:'m',IntentType:'3',IntentData:'com.obtazo.MediaHomeReceiver'}").getComponent().getClassName());
        assertEquals("market://details?id=com.example.missing",
                tapTarget("{Message:'m',IntentType:'3',IntentData:'com.example.missing'}").getDataString());
        // Type 4 expects WebActivity; building that activity with the intent checks which page its
        // WebView loaded.
        Intent web = tapTarget("{Message:'m',IntentType:'4',IntentData:'https://example.com/page'}");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // WebActivity passes its WebView straight to setContentView, so it is the first child of
        // the content frame.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
        // With no IntentType, the title and message are expected as extras on an intent for
        // MessageActivity.
        Intent text = tapTarget("{Message:'Hello',Title:'News'}");
        assertEquals(MessageActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("News", text.getStringExtra("KEY_NOTIFICATION_TITLE"));
        assertEquals("Hello", text.getStringExtra("KEY_NOTIFICATION_MESSAGE"));

        MessageActivity shown = Robolectric.buildActivity(MessageActivity.class, text).setup().get();
        // MessageActivity sets the title extra as the screen title.
        assertEquals("News", shown.getTitle());
    }

    @Test
    public void eachNotificationKeepsItsOwnMessage() {
        // After a second message arrives, the first notification's intent must still carry its own
        // text, not the later one's.
        receive("{Message:'first'}", null);
        List<Notification> posted = receive("{Message:'second'}", null);
        assertEquals("first", shadowOf(posted.get(0).contentIntent).getSavedIntent().getStringExtra("KEY_NOTIFICATION_MESSAGE"));
        assertEquals("second", shadowOf(posted.get(1).contentIntent).getSavedIntent().getStringExtra("KEY_NOTIFICATION_MESSAGE"));
    }

    @Test
    public void languageEntryComesBeforeTopLevelFields() {
        List<Notification> posted = receive("{Message:'top',Title:'Top',IntentType:'1',IntentData:'top.example',"
                + "Languages:{EN:{Message:'english',Title:'English',Url:'en.example'}}}", null);
        Notification n = posted.get(0);
        assertEquals("English", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("english", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("http://en.example", shadowOf(n.contentIntent).getSavedIntent().getDataString());
        // With no Title anywhere, the title falls back to the app name; index 1 because the first
        // notification is still in the list.
        n = receive("{Message:'top'}", null).get(1);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void missingOrInvalidMessagePostsNothing() {
        // A missing key, text that is not JSON and an empty string each leave the count at 0.
        assertEquals(0, receive(null, null).size());
        assertEquals(0, receive("not json", null).size());
        assertEquals(0, receive("", null).size());
    }

    @Test
    public void largeIconIsFetchedOrFallsBack() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7 by 5 PNG served from a local HTTP server; port 0 lets the system pick a free port.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            // The length header matches the body exactly, png.size() bytes.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The notification's large icon is expected to be the downloaded image, hence width 7.
            List<Notification> posted = receive("{Message:'m',LargeIcon:'x'}", base + "/icon.png");
            assertEquals(7, posted.get(0).getLargeIcon().getBitmap().getWidth());
            // A path with no handler makes the server answer with an error; the icon is then
            // expected to be a 48-pixel-wide fallback bitmap.
            posted = receive("{Message:'m',LargeIcon:'x'}", base + "/missing.png");
            assertEquals(48, posted.get(1).getLargeIcon().getBitmap().getWidth());
        } finally {
            // stop(0) closes the server at once, even when an assertion has failed.
            server.stop(0);
        }
    }
}
