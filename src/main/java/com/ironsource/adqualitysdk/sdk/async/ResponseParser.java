/*
 * Returns a Response with the status code and the whole body as text; I/O failures propagate as
 * IOException, while HTTP error codes do not throw.
 */
package com.ironsource.adqualitysdk.sdk.async;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches a URL over HTTP and reads what came back.
 */
final class ResponseParser {
    private ResponseParser() {
    }

    // GET of the URL.
    static Response parse(String url) throws IOException {
        return exchange(url, null);
    }

    // POST of the body to the URL as JSON (or GET when there is no body).
    static Response exchange(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Setting doOutput makes HttpURLConnection send a POST; without a body nothing is
            // written and the request stays a GET.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // The output stream is closed before the response code is read, which completes
                // the request.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // From 400 up the error stream is read; it can be null, so a 404 with no body yields
            // Response(404, "").
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new Response(code, in != null ? read(in) : "");
        } finally {
            // Disconnects on every path, including when reading throws.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        }
    }

    static String extract(Response response) {
        return response.getBody();
    }
}
