package fallback;

import android.util.Log;

/**
 * Runs where the device has no Amazon Device Messaging, before the messaging library starts: the
 * app's pushes then come through Firebase alone.
 */
public final class AdmFallback
{
    private AdmFallback() {}

    public static void run() {
        Log.i("AdmFallback", "Amazon Device Messaging is not available: pushes come through Firebase only");
    }
}
