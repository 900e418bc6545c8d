// Stand-in for the Play Store's in-app review service (a store app's service that can't be had here).
package com.android.vending;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Answers an in-app review request for the package that the request names with that package's
 * review flow: the store's page of the app (market://details?id=package).
 */
public class InAppReviewService extends Service {

    private static final String SERVICE = "com.google.android.play.core.inappreview.protocol.IInAppReviewService";
    private static final String CALLBACK = "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback";
    /** The transaction of a review request and of its answer. */
    private static final int REQUEST_IN_APP_REVIEW = 2, ON_GET_LAUNCH_REVIEW_FLOW_INFO = 2;

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != REQUEST_IN_APP_REVIEW) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(SERVICE);
            String packageName = data.readString();
            if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data); // the library's versions
            IBinder callback = data.readStrongBinder();

            Bundle flow = new Bundle();
            flow.putParcelable("confirmation_intent", PendingIntent.getActivity(InAppReviewService.this, 0,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)),
                    PendingIntent.FLAG_IMMUTABLE));
            Parcel answer = Parcel.obtain();
            try {
                answer.writeInterfaceToken(CALLBACK);
                answer.writeInt(1);
                flow.writeToParcel(answer, 0);
                callback.transact(ON_GET_LAUNCH_REVIEW_FLOW_INFO, answer, null, IBinder.FLAG_ONEWAY);
            } finally {
                answer.recycle();
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
