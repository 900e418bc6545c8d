/*
 * Collects the notification's values in a NotificationBuilder, whose setters each store one value
 * and return the same builder so calls can be chained. createNotification then passes the builder
 * to the private constructor, which copies every field into a final field of a new Notification.
 * The Notification has only getters, so once built its fields can't be reassigned. The two String
 * arrays and the Uri are kept as the references given, not copied, so whoever holds them shares
 * them with the Notification. A builder can be reused: each createNotification call takes a
 * snapshot of the values set so far.
 */
package com.amazon.A3L.messaging;

import android.net.Uri;

import androidx.annotation.Keep;

/**
 * The notification part of a push message, the same for every platform. Built with
 * {@link NotificationBuilder}; a field the platform didn't send is null (false for the flags).
 */
@Keep
public class Notification {
    /**
     * Each field holds what the builder had when createNotification ran; a later setter call on
     * that builder leaves this object unchanged.
     */
    private final String title;
    private final String body;
    private final String icon;
    private final String sound;
    /**
     * Boxed so that an unset visibility stays null and can be told apart from an explicit 0; the
     * same holds for eventTime, notificationCount and notificationPriority.
     */
    private final Integer visibility;
    private final String titleLocKey;
    /**
     * The same array the builder was given, which getTitleLocArgs hands out as is; bodyLocArgs is
     * kept the same way.
     */
    private final String[] titleLocArgs;
    private final String bodyLocKey;
    private final String[] bodyLocArgs;
    private final String tag;
    /**
     * Plain booleans, unlike the boxed fields, so an unset sticky, defaultSound or localOnly reads
     * as false and can't be told from an explicit false.
     */
    private final boolean sticky;
    private final Uri image;
    private final String color;
    private final String channelId;
    private final String clickAction;
    private final boolean defaultSound;
    private final Long eventTime;
    private final Integer notificationCount;
    private final Integer notificationPriority;
    private final boolean localOnly;

    /**
     * Private, so a Notification only comes from NotificationBuilder.createNotification; it reads
     * the builder's private fields directly, which the nested class allows.
     */
    private Notification(NotificationBuilder builder) {
        title = builder.title;
        body = builder.body;
        icon = builder.icon;
        sound = builder.sound;
        visibility = builder.visibility;
        titleLocKey = builder.titleLocKey;
        titleLocArgs = builder.titleLocArgs;
        bodyLocKey = builder.bodyLocKey;
        bodyLocArgs = builder.bodyLocArgs;
        tag = builder.tag;
        sticky = builder.sticky;
        image = builder.image;
        color = builder.color;
        channelId = builder.channelId;
        clickAction = builder.clickAction;
        defaultSound = builder.defaultSound;
        eventTime = builder.eventTime;
        notificationCount = builder.notificationCount;
        notificationPriority = builder.notificationPriority;
        localOnly = builder.localOnly;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getIcon() {
        return icon;
    }

    public String getSound() {
        return sound;
    }

    public Integer getVisibility() {
        return visibility;
    }

    public String getTitleLocKey() {
        return titleLocKey;
    }

    public String[] getTitleLocArgs() {
        return titleLocArgs;
    }

    public String getBodyLocKey() {
        return bodyLocKey;
    }

    public String[] getBodyLocArgs() {
        return bodyLocArgs;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSticky() {
        return sticky;
    }

    public Uri getImage() {
        return image;
    }

    public String getColor() {
        return color;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getClickAction() {
        return clickAction;
    }

    public boolean isDefaultSound() {
        return defaultSound;
    }

    public Long getEventTime() {
        return eventTime;
    }

    public Integer getNotificationCount() {
        return notificationCount;
    }

    public Integer getNotificationPriority() {
        return notificationPriority;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    /**
     * Starts with every reference field null and every flag false; nothing has to be set before
     * createNotification.
     */
    @Keep
    public static class NotificationBuilder {
        private String title;
        private String body;
        private String icon;
        private String sound;
        private Integer visibility;
        private String titleLocKey;
        private String[] titleLocArgs;
        private String bodyLocKey;
        private String[] bodyLocArgs;
        private String tag;
        private boolean sticky;
        private Uri image;
        private String color;
        private String channelId;
        private String clickAction;
        private boolean defaultSound;
        private Long eventTime;
        private Integer notificationCount;
        private Integer notificationPriority;
        private boolean localOnly;

        /**
         * Every setter overwrites the earlier value, so the last call wins, and passing null to a
         * reference setter puts the field back to unset.
         */
        public NotificationBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NotificationBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public NotificationBuilder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public NotificationBuilder setSound(String sound) {
            this.sound = sound;
            return this;
        }

        public NotificationBuilder setVisibility(Integer visibility) {
            this.visibility = visibility;
            return this;
        }

        public NotificationBuilder setTitleLocKey(String titleLocKey) {
            this.titleLocKey = titleLocKey;
            return this;
        }

        /**
         * Stores the array reference without copying it, so filling the array after this call
         * still changes what the built Notification reports.
         */
        public NotificationBuilder setTitleLocArgs(String[] titleLocArgs) {
            this.titleLocArgs = titleLocArgs;
            return this;
        }

        public NotificationBuilder setBodyLocKey(String bodyLocKey) {
            this.bodyLocKey = bodyLocKey;
            return this;
        }

        public NotificationBuilder setBodyLocArgs(String[] bodyLocArgs) {
            this.bodyLocArgs = bodyLocArgs;
            return this;
        }

        public NotificationBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Passing false here is the same as never calling setSticky, since the field starts false.
         */
        public NotificationBuilder setSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        public NotificationBuilder setImage(Uri image) {
            this.image = image;
            return this;
        }

        public NotificationBuilder setColor(String color) {
            this.color = color;
            return this;
        }

        public NotificationBuilder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public NotificationBuilder setClickAction(String clickAction) {
            this.clickAction = clickAction;
            return this;
        }

        public NotificationBuilder setDefaultSound(boolean defaultSound) {
            this.defaultSound = defaultSound;
            return this;
        }

        /**
         * Accepts null, unlike setSticky, and null leaves eventTime unset in the built object.
         */
        public NotificationBuilder setEventTime(Long eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        public NotificationBuilder setNotificationCount(Integer notificationCount) {
            this.notificationCount = notificationCount;
            return this;
        }

        public NotificationBuilder setNotificationPriority(Integer notificationPriority) {
            this.notificationPriority = notificationPriority;
            return this;
        }

        public NotificationBuilder setLocalOnly(boolean localOnly) {
            this.localOnly = localOnly;
            return this;
        }

        /**
         * Builds a new object on each call; two calls with no setter calls between them give
         * separate Notifications with the same values.
         */
        public Notification createNotification() {
            return new Notification(this);
        }
    }
}
