/*
 * Drives the launcher flow under Robolectric, SplashActivity then the MainActivity it starts, and
 * checks the home screen. It covers the opt-in banner against the stored launch count, the
 * first-launch dialog, the phone menu and TV buttons, and leaving with back twice. It also covers
 * the receiver service start on launch and on Wi-Fi connect, the parent activation dialog, the
 * application's activity tracking and log file, and play and pause relaying. Static fields persist
 * between tests in one JVM, so resetProcessState clears them before each test; BillingTest calls
 * it too.
 */
package com.obtazo.MediaHomeReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtazo.MediaHomeReceiver.player.MediaControlBrocastFactory;
import com.obtazo.MediaHomeReceiver.util.CommonUtil;
import com.obtazo.MediaHomeReceiver.util.LocalDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MediaHomeReceiverApplication app = (MediaHomeReceiverApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        resetProcessState();
    }

    /** Clears the static state that a new process starts without. */
    public static void resetProcessState() {
        // Static fields keep their values between tests in the same JVM, so a value set by an
        // earlier test would otherwise leak into this one.
        CommonUtil.googleplay_init_failed = false;
        CommonUtil.removeAds_price = null;
        CommonUtil.removeAdsPurchased = false;
        // BillingTest builds MainActivity without SplashActivity, so this flag would otherwise
        // keep the value from the last splash.
        SplashActivity.mIsNeedShowReceiveMessageDialog = false;
    }

    /** Starts the app as the launcher does: SplashActivity, then the MainActivity it opens. */
    static MainActivity launch() {
        // setup runs create, start and resume; SplashActivity finishes in onCreate and records the
        // MainActivity intent it started.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from that recorded intent, as the system would deliver it.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static boolean bannerShown() {
        // Each call is a full new launch, so it also raises the stored launch count by one.
        return launch().findViewById(R.id.receiveMessage).getVisibility() == View.VISIBLE;
    }

    private Intent nextActivity(MainActivity activity) {
        // Each call takes the next started intent off the queue, so a second call sees a later
        // start or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void optInBannerFollowsLaunchCountAndAnswers() {
        MainActivity first = launch();
        // First launch: 0 + 1 = 1 and IsCheckTenTimes is still false, so SplashActivity asks for
        // the banner.
        assertEquals(1, LocalDataManager.getSingleton().getAppLaunchCount(app));
        assertEquals(View.VISIBLE, first.findViewById(R.id.receiveMessage).getVisibility());
        // Not now is expected to hide the banner and reset the count to 0.
        first.findViewById(R.id.btnNotNow).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.receiveMessage).getVisibility());
        assertEquals(0, LocalDataManager.getSingleton().getAppLaunchCount(app));
        // The next nine launches bring the count to 1 through 9, below 10, so the banner stays
        // hidden; the tenth launch makes the count 10 and shows it.
        for (int i = 1; i < 10; i++)
            assertFalse("launch " + i, bannerShown());
        MainActivity tenth = launch();
        assertEquals(View.VISIBLE, tenth.findViewById(R.id.receiveMessage).getVisibility());
        // Accepting is expected to store consent and request the POST_NOTIFICATIONS runtime
        // permission.
        tenth.findViewById(R.id.btnGetNotifications).performClick();
        assertTrue(LocalDataManager.getSingleton().getCanReceiveMessage(app));
        assertEquals("android.permission.POST_NOTIFICATIONS",
                shadowOf(tenth).getLastRequestedPermission().requestedPermissions[0]);
        // Once consent is stored, even a count of 20 (21 after this launch) shows no banner, since
        // getCanReceiveMessage is checked first.
        LocalDataManager.getSingleton().putAppLaunchCount(app, 20);
        assertFalse(bannerShown());
    }

    @Test
    public void firstLaunchDialogOpensStoreLinkOnlyOnce() {
        MainActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first launch is expected to show a dialog titled with the app name.
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
        // Tapping the store image is expected to close the dialog and open the store page for the
        // package named below.
        dialog.findViewById(R.id.imgViewAppStore).performClick();
        assertFalse(dialog.isShowing());
        Intent store = nextActivity(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.obtazo.streamingplayer"));
        // A second launch must show a different dialog, not the one titled with the app name.
        launch();
        assertNotEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertNotEquals(activity.getString(R.string.app_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void phoneMenuOpensAboutAndHelp() {
        MainActivity activity = launch();
        assertNotNull(activity.getActionBar());
        // clickMenuItem delivers the item to the activity's onOptionsItemSelected.
        shadowOf(activity).clickMenuItem(R.id.action_info);
        Intent about = nextActivity(activity);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // AboutActivity's only view is a TextView in the content frame; the expected text is the
        // name, a newline, then versionName 1.0.
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        TextView shown = (TextView) ((ViewGroup) aboutScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name) + "\n1.0", shown.getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_help);
        Intent help = nextActivity(activity);
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        // Help is expected to open WebActivity with an https URL in the same extra that
        // WebActivity loads.
        assertTrue(help.getStringExtra("KEY_NOTIFICATION_URL").startsWith("https://"));
    }

    @Test
    @Config(qualifiers = "television")
    public void tvShowsButtonsAndNoBilling() {
        MainActivity activity = launch();
        assertNull(activity.findViewById(R.id.toolbar));
        assertNull(activity.getActionBar());
        assertTrue(CommonUtil.googleplay_init_failed);
        activity.findViewById(R.id.about_button).performClick();
        assertEquals(AboutActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
        activity.findViewById(R.id.help_button).performClick();
        assertEquals(WebActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
        // Even on a second launch, no alert dialog may have appeared on the TV.
        launch();
        assertNull("no first-launch dialog or ad on a TV", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity activity = launch();
        // The first back press only shows the exit toast; the second one finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.prey_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void receiverServiceStartsOnStartAndOnWifiConnect() {
        MainActivity activity = launch();
        // Launching is expected to start the service with STARTDEVICE, limited to this package as
        // WifiStateReceiver also does.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MediaHomeReceiverService.STARTDEVICE, service.getAction());
        assertEquals(app.getPackageName(), service.getPackage());

        Intent wifi = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // A CONNECTING network is not connected, so WifiStateReceiver ignores it and no service
        // start is queued.
        wifi.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTING, 1, 0, true, NetworkInfo.State.CONNECTING));
        app.sendBroadcast(wifi);
        // The broadcast reaches the receiver through the main looper, so the looper is idled
        // before checking.
        shadowOf(activity.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        // putExtra replaces the earlier NetworkInfo; CONNECTED makes isConnected true, so the
        // service is started again.
        wifi.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(wifi);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(MediaHomeReceiverService.STARTDEVICE, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void parentActivationDialogFollowsApplicationFlag() {
        // Set before launch, so the flag is in place when MainActivity is created.
        app.isParentActivation = true;
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog text is expected to contain the nero_media_home string and no '[' character.
        assertTrue(shadowOf(dialog).getMessage().toString().contains(app.getString(R.string.nero_media_home)));
        assertFalse(shadowOf(dialog).getMessage().toString().contains("["));
    }

    @Test
    public void applicationTracksCurrentActivityAndLog() {
        launch();
        // The upper-cased class name is still expected to match, and null is expected to give
        // false rather than throw.
        assertTrue(app.isCurrentActivity(MainActivity.class.getName().toUpperCase()));
        assertFalse(app.isCurrentActivity(null));
        // The file CommonLog appends to; launching is expected to have written it, and rerunning
        // the application's onCreate to delete it.
        File log = new File(app.getCacheDir(), "receiver.log");
        assertTrue(log.exists());
        app.onCreate();
        assertFalse(log.exists());
    }

    @Test
    public void playPauseRelayedToPlayer() {
        NotificationPlayPauseIntentReceiver receiver = new NotificationPlayPauseIntentReceiver();
        // Matching is expected to ignore case, as with PLAY and pause in lower case, while an
        // unknown command sends nothing.
        String[][] cases = {
                {"com.obtazo.MediaHomeReceiver.PLAY", MediaControlBrocastFactory.MEDIA_PLAYER_PLAY},
                {"com.obtazo.mediahomereceiver.pause", MediaControlBrocastFactory.MEDIA_PLAYER_PAUSE},
                {"stop", null}};
        for (String[] c : cases) {
            // Cleared for each case, so each count covers only that case's broadcasts.
            shadowOf(app).clearBroadcastIntents();
            receiver.onReceive(app, new Intent(NotificationPlayPauseIntentReceiver.MUSIC_CONTROL_ACTION)
                    .putExtra(NotificationPlayPauseIntentReceiver.CMD, c[0]));
            assertEquals(c[1] == null ? 0 : 1, shadowOf(app).getBroadcastIntents().size());
            if (c[1] != null)
                assertEquals(c[1], shadowOf(app).getBroadcastIntents().get(0).getAction());
        }
    }
}
