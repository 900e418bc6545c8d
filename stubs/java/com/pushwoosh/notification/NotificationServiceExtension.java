// Stand-in for Pushwoosh's notification-service extension (Pushwoosh can't be had here).
package com.pushwoosh.notification;

import android.os.Bundle;

/**
 * The app's hook that Pushwoosh asks about each push it receives before showing it.
 */
public abstract class NotificationServiceExtension {

    /** True when the app handles the push itself and Pushwoosh shows nothing. */
    public abstract boolean onMessageReceived(Bundle push);
}
