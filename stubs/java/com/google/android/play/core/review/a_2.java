// Stand-in for the Play in-app review factory (a Play service that can't be had here).
package com.google.android.play.core.review;

import android.content.Context;

import V.ReviewManager;

/** Makes the review manager for an app's context. */
public final class a_2 {
    public static ReviewManager a(Context context) {
        return new ReviewManager(context);
    }
}
