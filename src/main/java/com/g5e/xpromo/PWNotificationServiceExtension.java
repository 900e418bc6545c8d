package com.g5e.xpromo;

import android.content.Context;
import android.os.Bundle;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.notification.NotificationServiceExtension;

/**
 * Pushwoosh's notification-service extension: while the game is on screen its pushes are not shown
 * over it (the game gets them through the messaging library); otherwise Pushwoosh shows them.
 */
public class PWNotificationServiceExtension extends NotificationServiceExtension
{
    private static volatile boolean m_resumed;

    // installs the extension as Pushwoosh's listener for the pushes it receives
    static void LoadListeners(Context context) {
        Pushwoosh.getInstance().setNotificationServiceExtension(new PWNotificationServiceExtension());
    }

    static void onResume() {
        m_resumed = true;
    }

    static void onSuspend() {
        m_resumed = false;
    }

    static void onShutdown() {
        m_resumed = false;
        Pushwoosh.getInstance().setNotificationServiceExtension(null);
    }

    @Override
    public boolean onMessageReceived(Bundle push) {
        return m_resumed;
    }
}
