/*
 * Checks FCMMessagingHelper's conversions from Firebase types. A notification built from "gcm.n."
 * extras must map every field into an A3L Notification, and absent fields must come back null or
 * false. A message must become an intent tagged with its platform. It also checks that
 * isFCMAvailable follows whether Play services are installed on the Robolectric device.
 */
package com.amazon.A3L.messaging.FCM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.A3L.messaging.Notification;
import com.g5e.GooglePlayDevice;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCMMessagingHelperTest {

    @Test
    public void transformCopiesEveryFieldAndKeepsNulls() {
        Bundle extras = new Bundle();
        extras.putString("gcm.n.e", "1"); // the message carries a notification
        // Each pair becomes a "gcm.n."-prefixed extra, the key form that RemoteMessage reads
        // notification fields from. All values are strings, so the checks below show which fields
        // the transform parses.
        String[][] fields = {{"title", "T"}, {"body", "B"}, {"icon", "ic"}, {"sound", "s.ogg"},
                {"visibility", "1"}, {"title_loc_key", "tk"}, {"title_loc_args", "[\"a\",\"b\"]"},
                {"body_loc_key", "bk"}, {"body_loc_args", "[\"c\"]"}, {"tag", "tg"}, {"sticky", "1"},
                {"image", "https://example.com/i.png"}, {"color", "#ff0000"}, {"android_channel_id", "ch"},
                {"click_action", "OPEN"}, {"default_sound", "true"}, {"event_time", "1700000000000"},
                {"notification_count", "3"}, {"notification_priority", "2"}, {"local_only", "1"}};
        for (String[] field : fields)
            extras.putString("gcm.n." + field[0], field[1]);
        Notification n = FCMMessagingHelper.transformFCMNotificationToA3LNotification(new RemoteMessage(extras).getNotification());
        assertEquals("T", n.getTitle());
        assertEquals("B", n.getBody());
        assertEquals("ic", n.getIcon());
        assertEquals("s.ogg", n.getSound());
        // Numeric strings come back as Integer or Long objects, which is why a missing one can be
        // null.
        assertEquals(Integer.valueOf(1), n.getVisibility());
        assertEquals("tk", n.getTitleLocKey());
        // Localisation args arrive as JSON array text and are checked as String arrays.
        assertArrayEquals(new String[]{"a", "b"}, n.getTitleLocArgs());
        assertEquals("bk", n.getBodyLocKey());
        assertArrayEquals(new String[]{"c"}, n.getBodyLocArgs());
        assertEquals("tg", n.getTag());
        // The flag strings "1" and "true" both read as true here.
        assertTrue(n.isSticky());
        // The image string comes back parsed into a Uri.
        assertEquals(Uri.parse("https://example.com/i.png"), n.getImage());
        assertEquals("#ff0000", n.getColor());
        assertEquals("ch", n.getChannelId());
        assertEquals("OPEN", n.getClickAction());
        assertTrue(n.isDefaultSound());
        assertEquals(Long.valueOf(1700000000000L), n.getEventTime());
        assertEquals(Integer.valueOf(3), n.getNotificationCount());
        assertEquals(Integer.valueOf(2), n.getNotificationPriority());
        assertTrue(n.isLocalOnly());

        // Only the notification marker is set, so RemoteMessage still yields a notification, but
        // with every field absent.
        Bundle empty = new Bundle();
        empty.putString("gcm.n.e", "1");
        n = FCMMessagingHelper.transformFCMNotificationToA3LNotification(new RemoteMessage(empty).getNotification());
        assertNull(n.getTitle());
        assertNull(n.getVisibility());
        assertNull(n.getTitleLocArgs());
        assertNull(n.getImage());
        assertNull(n.getEventTime());
        // An absent boolean flag reads as false rather than null.
        assertFalse(n.isSticky());
        // A null notification maps to null rather than failing.
        assertNull(FCMMessagingHelper.transformFCMNotificationToA3LNotification(null));
    }

    @Test
    public void messageIntentCarriesTheMessageAndServicesAreAskedOfTheDevice() {
        RemoteMessage message = new RemoteMessage(new Bundle());
        Intent intent = new FCMMessagingHelper().transformFCMMessageIntoIntent(message);
        assertEquals("FCM_REMOTE_MESSAGE", intent.getStringExtra("MESSAGE_PLATFORM_TYPE"));
        // assertSame requires the very object that was passed in, not a rebuilt copy.
        assertSame(message, intent.getParcelableExtra("ORIGINAL_FCM_REMOTE_MESSAGE"));
        // Play services aren't on this host (the check answers SERVICE_INVALID) until installed.
        assertFalse(new FCMMessagingHelper().isFCMAvailable(RuntimeEnvironment.getApplication()));
        // The second answer turning true shows that availability follows the device's state.
        GooglePlayDevice.installPlayServices(RuntimeEnvironment.getApplication());
        assertTrue(new FCMMessagingHelper().isFCMAvailable(RuntimeEnvironment.getApplication()));
    }
}
