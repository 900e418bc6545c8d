/*
 * Registers the device with Pushwoosh when the activity initializes and passes its hardware id to
 * native code. Resume, suspend and shutdown are delegated to PWNotificationServiceExtension, and
 * callers can send tags. m_manager is null before initialization and after shutdown.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.content.Context;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.tags.TagsBundle;

import java.util.Map;

import org.json.JSONObject;

class PushwooshBloatware implements IActivityListener
{
    final String m_apiKey;
    private Context m_context;
    private Pushwoosh m_manager = null;

    PushwooshBloatware(String apiKey) {
        m_apiKey = apiKey;
    }

    @Override
    public void onInitialize(Activity activity) {
        m_context = activity;
        try {
            m_manager = Pushwoosh.getInstance();
            m_manager.setSenderId("<SENDER_ID>");
            m_manager.setAppId(m_apiKey);
            m_manager.registerForPushNotifications();
            gotHardwareID(m_manager.getHwid());
            PWNotificationServiceExtension.LoadListeners(m_context);
        } catch (Exception e) {
            // On any setup failure the manager is cleared and the failure is rethrown as an Error,
            // which escapes callers that catch only Exception.
            m_manager = null;
            throw new Error(e);
        }
    }

    @Override
    public void onResume() {
        PWNotificationServiceExtension.onResume();
    }

    @Override
    public void onSuspend() {
        PWNotificationServiceExtension.onSuspend();
    }

    @Override
    public void onShutdown() {
        // sendTags uses m_manager without a null check, so it must only be called between
        // onInitialize and onShutdown.
        m_manager = null;
        PWNotificationServiceExtension.onShutdown();
    }

    @Override
    public void onPurchase(Object o, String s, int i, String s1) {}

    @Override
    public void onShowOffer(String s) {}

    @Override
    public void onReport(String errorType, String errorMessage, String[] userInfo) {}

    public void sendTags(Map<String, Object> tags) {
        TagsBundle.Builder builder = new TagsBundle.Builder();
        // The map is wrapped in a JSONObject so the builder can take every pair in one call;
        // nested values follow JSONObject's wrapping rules.
        builder.putAll(new JSONObject(tags));
        m_manager.setTags(builder.build());
    }

    native void gotHardwareID(String hwid);
}
