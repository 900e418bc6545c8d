// Stand-in for Firebase Cloud Messaging's notification image download (Firebase can't be had here).
package com.google.firebase.messaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Loads the image of a URL on an executor and decodes it into a bitmap.
 */
public class F_2 implements Closeable {

    private final URL url;
    private final TaskCompletionSource<Bitmap> result = new TaskCompletionSource<>();
    private volatile Future<?> download;

    private F_2(URL url) {
        this.url = url;
    }

    /** A download of the given URL; null when there is none or it isn't a URL. */
    public static F_2 d(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        try {
            return new F_2(new URL(url));
        } catch (MalformedURLException e) {
            Log.w("FirebaseMessaging", "Not downloading image, bad URL: " + url);
            return null;
        }
    }

    /** Starts the download on the executor. */
    public void m(ExecutorService executor) {
        download = executor.submit(() -> {
            try {
                result.trySetResult(load());
            } catch (Exception e) {
                result.trySetException(e);
            }
        });
    }

    /** The bitmap, once loaded. */
    public Task<Bitmap> f() {
        return result.getTask();
    }

    @Override
    public void close() {
        if (download != null)
            download.cancel(true);
    }

    private Bitmap load() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = url.openConnection().getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                bytes.write(buffer, 0, n);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
        if (bitmap == null)
            throw new IOException("Failed to decode image: " + url);
        return bitmap;
    }
}
