// Stand-in for the Play in-app review info (a Play service that can't be had here).
package com.google.android.play.core.review;

/** Made by a review request: the app to be reviewed. */
public final class ReviewInfo {
    private final String m_Package;

    public ReviewInfo(String packageName) {
        m_Package = packageName;
    }

    public String getPackageName() { return m_Package; }
}
