// Stand-in for the Play in-app review manager (a Play service that can't be had here). The review
// dialog can't be shown here: launching the flow opens the store's page of the app the review info
// was made for, where a review can be written.
package V;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.review.ReviewInfo;

public class ReviewManager {
    private final Handler m_Main = new Handler(Looper.getMainLooper());
    private final String m_Package;

    public ReviewManager(Context context) {
        m_Package = context.getPackageName();
    }

    /** Completes on the main looper with the review info of this app. */
    public Task<ReviewInfo> requestReviewFlow() {
        TaskCompletionSource<ReviewInfo> result = new TaskCompletionSource<>();
        m_Main.post(() -> result.setResult(new ReviewInfo(m_Package)));
        return result.getTask();
    }

    /** Opens the store's page of the reviewed app and completes once it is started. */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        m_Main.post(() -> {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + info.getPackageName())));
            result.setResult(null);
        });
        return result.getTask();
    }
}
