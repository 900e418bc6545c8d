/*
 * Starts the push, URL and Pushwoosh parts the way an app launch does, and checks what reaches the
 * engine, the notification manager and the Pushwoosh log. setUp creates the manifest's content
 * providers and then calls TestSupport.awaitAppStart. Tests that need the engine build
 * KDNativeActivity through game(), which drains the log. Pushes come in as ADM broadcasts, as FCM
 * intents handed straight to PushNotificationFCM.handleIntent, or through PushService.send with a
 * real token. background() sets the process importance that decides whether the default path runs
 * or the app posts its own notification. Engine output is read from EngineLog, library output from
 * ShadowLog tags, and notifications from the NotificationManager shadow.
 */
package com.g5e.xpromo;

import static com.amazon.A3L.messaging.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;

import com.amazon.A3L.messaging.TestSupport;
import com.amazon.device.messaging.ADM;
import com.g5e.AppStart;
import com.g5e.EngineLog;
import com.g5e.GooglePlayDevice;
import com.g5e.KDNativeActivity;
import com.google.android.gms.PushService;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** The xpromo parts as the app starts them: KDNativeActivity and the manifest's entries. */
@RunWith(RobolectricTestRunner.class)
public class XPromoTest {

    private final EngineLog log = new EngineLog();
    /**
     * The Robolectric application that the providers, receivers and services run in.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = app.getSystemService(NotificationManager.class);

    /** The app's start: the system creates the manifest's providers (the host only does so on demand). */
    @Before
    public void appStarted() throws Exception {
        // Creates the manifest's content providers as a real start would, then waits on
        // TestSupport.
        AppStart.startProviders(app);
        TestSupport.awaitAppStart();
    }

    /** The game runs: its activity loads the engine. */
    private ActivityController<KDNativeActivity> game() {
        ActivityController<KDNativeActivity> controller = Robolectric.buildActivity(KDNativeActivity.class).setup();
        // Drops the engine's start-up lines.
        log.take();
        return controller;
    }

    private static List<String> logs(String tag) {
        // Every message logged under the tag during the test, not only new ones.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The engine's lines from one part, after the main looper ran. */
    private List<String> engine(String part) {
        // Idles first so that queued deliveries reach the engine. take() also removes other parts'
        // lines, and later reads can no longer see them.
        ShadowLooper.idleMainLooper();
        return log.take().stream().filter(line -> line.startsWith(part)).collect(Collectors.toList());
    }

    /** The engine's push lines, once the first of them came. */
    private List<String> engineLines() throws InterruptedException {
        List<String> lines = new ArrayList<>();
        // addAll returns true once any matching line has been added, which ends the wait.
        idleUntil(() -> lines.addAll(engine("PushNotificationService")));
        return lines;
    }

    /** The notifications posted under a tag ("" for the others). */
    private List<Notification> notifications(String tag) {
        // A non-empty tag keeps only the active notifications with exactly that tag.
        return Arrays.stream(shadowOf(notificationManager).getActiveNotifications())
                .filter(n -> tag.equals(n.getTag()) == !tag.isEmpty()).map(n -> n.getNotification())
                .collect(Collectors.toList());
    }

    private void background(boolean background) {
        // Replaces the process list with a single entry for this pid: CACHED importance for
        // background, FOREGROUND otherwise.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
    }

    private static String png(int size) throws Exception {
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        // A blank, fully transparent square PNG; its width later shows which image was used.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file.toURI().toString();
    }

    private static Intent adm(String g5msg) {
        // ADM broadcasts are addressed to package com.g5e.
        return new Intent("com.amazon.device.messaging.intent.RECEIVE").setPackage("com.g5e").putExtra("g5_msg", g5msg);
    }

    private static Intent fcm(String g5msg) {
        // Has no package: it is either handed to handleIntent directly or used only for its
        // extras.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("g5_msg", g5msg);
    }

    @Test
    public void urlsAndPayloadsOfTheLaunchAndLaterIntentsReachTheEngine() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/1")).putExtra("g5_msg", "{\"a\":1}");
        ActivityController<KDNativeActivity> controller = Robolectric.buildActivity(KDNativeActivity.class, launch).setup();
        // Later intents reach the engine through newIntent on the running activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/2")));
        controller.newIntent(new Intent().putExtra("g5_msg", "{\"b\":2}"));
        // Carries neither a URL nor g5_msg, so nothing is reported.
        controller.newIntent(new Intent().putExtra("other", "x"));
        List<String> lines = log.take();
        lines.removeIf(line -> !line.startsWith("URLHandler") && !line.startsWith("PushNotificationService"));
        // Each URL comes before its intent's payload, and payloads that come from intents carry
        // fromIntent=1.
        assertEquals(Arrays.asList(
                "URLHandler.handleOpenURL url=game://open/1",
                "PushNotificationService.gotPushMessage g5msg={\"a\":1} fromIntent=1",
                "URLHandler.handleOpenURL url=game://open/2",
                "PushNotificationService.gotPushMessage g5msg={\"b\":2} fromIntent=1"), lines);

        // Once the activity is destroyed it passes nothing on, not even the launch intent that
        // worked before.
        controller.pause().stop().destroy();
        controller.newIntent(launch);
        assertEquals(Collections.emptyList(), engine("URLHandler"));
        assertEquals(Collections.emptyList(), engine("PushNotificationService"));
    }

    @Test
    public void theMessagingTokenReachesTheEngineAndAFailedFetchSendsNothing() throws Exception {
        // Neither ADM nor Play services: the fetch fails.
        game();
        // Waits until the failure is logged under the xpromo tag.
        idleUntil(() -> !logs("xpromo").isEmpty());
        assertEquals(Collections.singletonList("Fetching registration token failed"), logs("xpromo"));
        assertEquals(Collections.emptyList(), engine("PushNotificationService"));

        // With the manufacturer set to Amazon, a new activity gets its token from ADM.
        ShadowBuild.setManufacturer("Amazon");
        Robolectric.buildActivity(KDNativeActivity.class).setup();
        assertEquals(Collections.singletonList("PushNotificationService.gotRegistrationToken token="
                + new ADM(app).getRegistrationId()), engineLines());
    }

    @Test
    public void receivedMessagesPassOnlyTheirPayload() {
        game();
        app.sendBroadcast(adm("{\"c\":3}"));
        // No g5_msg, only another extra, so nothing reaches the engine.
        app.sendBroadcast(adm(null).putExtra("other", "x"));
        assertEquals(Collections.singletonList("PushNotificationService.gotPushMessage g5msg={\"c\":3} fromIntent=0"),
                engine("PushNotificationService"));
    }

    @Test
    public void largeIconMessagesInTheBackgroundPostTheirOwnNotification() throws Exception {
        game();
        // Background, so a large icon makes the app post its own notification.
        background(true);
        // ADM: its notification keys become FCM's; the message goes no further.
        app.sendBroadcast(adm("{\"large_icon\":\"" + png(32) + "\"}").putExtra("a3l.notification.title", "Adm")
                .putExtra("a3l.notification.channel_id", "g5_passive"));
        idleUntil(() -> notifications("").size() == 1);
        Notification posted = notifications("").get(0);
        assertEquals("Adm", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("g5_passive", posted.getChannelId());
        // The 32-pixel PNG was loaded as the large icon.
        assertEquals(32, posted.getLargeIcon().getBitmap().getWidth());
        assertEquals(Collections.emptyList(), engine("PushNotificationService"));
    }

    @Test
    public void inTheForegroundOrWithoutLargeIconTheDefaultPathRuns() throws Exception {
        game();
        // handleIntent is called directly, so the process state at the moment of each call decides
        // the path.
        PushNotificationFCM service = Robolectric.setupService(PushNotificationFCM.class);
        String withIcon = "{\"large_icon\":\"" + png(8) + "\"}";
        Intent foreground = fcm(withIcon);
        // Still in the foreground: the default path runs despite the large icon.
        service.handleIntent(foreground);
        background(true);
        Intent noIcon = fcm("{\"d\":4}");
        // Background, but without a large icon: the default path runs as well.
        service.handleIntent(noIcon);
        assertNull(foreground.getStringExtra("gcm.n.noui"));
        assertNull(noIcon.getStringExtra("gcm.n.noui"));
        assertEquals(Arrays.asList(
                "PushNotificationService.gotPushMessage g5msg=" + withIcon + " fromIntent=0",
                "PushNotificationService.gotPushMessage g5msg={\"d\":4} fromIntent=0"), engine("PushNotificationService"));
        // The app posted no notification of its own.
        assertEquals(0, notifications("").size());

        // A locked screen counts as background.
        background(false);
        // Foreground importance, but with the keyguard in restricted input mode.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        Intent locked = fcm(withIcon);
        service.handleIntent(locked);
        // Treated as background: the intent is marked gcm.n.noui=1 and the app posts its own
        // notification.
        assertEquals("1", locked.getStringExtra("gcm.n.noui"));
        idleUntil(() -> notifications("").size() == 1); // posted before the next test starts
    }

    @Test
    public void imagesTimingOutAfterFiveSecondsStillPost() throws Exception {
        game();
        background(true);
        // A loopback server with backlog 1 that never accepts or answers, so image fetches from it
        // hang.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://localhost:" + silent.getLocalPort() + "/icon.png";
            Robolectric.setupService(PushNotificationFCM.class).handleIntent(
                    fcm("{\"large_icon\":\"" + url + "\"}").putExtra("gcm.n.image", url));
            // After four seconds on the clock, nothing has been posted yet.
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            assertEquals(0, notifications("").size());
            // The fifth second passes the timeout, and the notification is then posted.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            idleUntil(() -> notifications("").size() == 1);
        }
        // The icon never loaded, so the notification has no large icon.
        assertNull(notifications("").get(0).getLargeIcon());
    }

    @Test
    public void admPushesGoToPushwooshAndTheLibrary() {
        // Paused, so the game is not on screen.
        game().pause();
        // pw_msg marks a Pushwoosh push, and title becomes its notification title.
        app.sendBroadcast(adm("{\"e\":5}").putExtra("pw_msg", "1").putExtra("title", "From ADM"));
        // The engine still gets the g5_msg payload.
        assertEquals(Collections.singletonList("PushNotificationService.gotPushMessage g5msg={\"e\":5} fromIntent=0"),
                engine("PushNotificationService"));
        assertEquals("From ADM", notifications("Pushwoosh").get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void fcmPushesAndTokensFromPlayServicesReachPushwooshTheLibraryAndTheirNotifications() throws Exception {
        game().pause();
        // With Play services installed, FirebaseMessaging yields a token.
        GooglePlayDevice.installPlayServices(app);
        String token = TestSupport.await(FirebaseMessaging.getInstance().getToken()).getResult();
        // The new token reaches Pushwoosh and the device-id broadcast.
        idleUntil(() -> logs("Pushwoosh").stream().anyMatch(line -> line.endsWith(" token=" + token)));
        // The newest broadcast is the one carrying the device id.
        Intent deviceId = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(token, deviceId.getStringExtra("DEVICE_ID"));

        // Sent through Play services with the FCM intent's extras as the message data.
        PushService.send(app, token, fcm("{\"f\":6}").putExtra("pw_msg", "1").putExtra("title", "From FCM").getExtras());
        assertEquals(Collections.singletonList("PushNotificationService.gotPushMessage g5msg={\"f\":6} fromIntent=0"),
                engineLines());
        assertEquals("From FCM", notifications("Pushwoosh").get(0).extras.getString(Notification.EXTRA_TITLE));

        // In the background a large icon's message posts its own notification, and FCM still hands the data on.
        notificationManager.cancelAll();
        background(true);
        PushService.send(app, token, fcm("{\"large_icon\":\"" + png(48) + "\"}").putExtra("gcm.n.title", "Hi")
                .putExtra("gcm.n.image", png(96)).getExtras());
        idleUntil(() -> notifications("").size() == 1);
        Notification posted = notifications("").get(0);
        assertEquals("Hi", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(48, posted.getLargeIcon().getBitmap().getWidth());
        // 96 pixels, so the picture came from gcm.n.image and not from large_icon.
        assertEquals(96, ((Bitmap) posted.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        // FCM still passed the data to the engine, exactly once.
        assertEquals(1, engineLines().size());
    }

    @Test
    public void initProviderFallsBackStartsTheLibraryAndAlwaysMakesTheSilentChannel() throws Exception {
        // At the app's start: no ADM here.
        assertEquals(1, logs("AdmFallback").size());
        // The silent channel exists, with low importance and no sound.
        NotificationChannel channel = notificationManager.getNotificationChannel("g5_passive");
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertNull(channel.getSound());

        // With ADM: no fallback, and the library registers the device.
        ShadowBuild.setManufacturer("Amazon");
        // A fresh provider, created with ADM present.
        Robolectric.setupContentProvider(PushNotificationInit.class);
        // Waits until ADM holds a registration id.
        idleUntil(() -> new ADM(app).getRegistrationId() != null);
        TestSupport.awaitAppStart(); // the registration ends with ADM's reply
        // Still only the one fallback line from the app's start.
        assertEquals(1, logs("AdmFallback").size());

        // A failing start still makes the channel.
        notificationManager.deleteNotificationChannel("g5_passive");
        PushNotificationInit failing = new PushNotificationInit();
        // A context whose application context is null makes onCreate fail.
        failing.attachInfo(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return null;
            }
        }, null);
        // onCreate returns false, yet the channel deleted above is created again.
        assertFalse(failing.onCreate());
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                notificationManager.getNotificationChannel("g5_passive").getImportance());
    }

    @Test
    public void pushwooshRegistersSendsTagsAndFollowsTheActivity() throws Exception {
        ActivityController<KDNativeActivity> controller = Robolectric.buildActivity(KDNativeActivity.class).setup();
        // The hardware id the engine received, cut out of its line.
        String hwid = engine("PushwooshBloatware").get(0).replace("PushwooshBloatware.gotHardwareID hwid=", "");
        // Pushwoosh's first call registers with that hwid; the token part is cut off before the
        // comparison.
        assertEquals("register app=00000-00000 sender=<SENDER_ID> hwid=" + hwid,
                logs("Pushwoosh").get(0).replaceAll(" token=.*", ""));

        // m_Listeners is private, so reflection is used to reach the activity's listeners and find
        // the Pushwoosh one.
        Field listeners = KDNativeActivity.class.getDeclaredField("m_Listeners");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(controller.get()))
            if (listener instanceof PushwooshBloatware)
                ((PushwooshBloatware) listener).sendTags(Map.of("level", 3));
        assertEquals("setTags app=00000-00000 hwid=" + hwid + " tags={\"level\":3}", logs("Pushwoosh").get(1));

        // Pushwoosh shows its pushes only while the game isn't on screen.
        PushNotificationFCM service = Robolectric.setupService(PushNotificationFCM.class);
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("pw_msg", "1");
        // The same push is delivered four times: while resumed, paused, resumed again, and
        // destroyed.
        service.handleIntent(push);
        controller.pause();
        service.handleIntent(push);
        controller.resume();
        service.handleIntent(push);
        controller.pause().stop().destroy();
        service.handleIntent(push);
        // Only the deliveries while paused and after destroy were shown.
        assertEquals(2, notifications("Pushwoosh").size());
    }
}
