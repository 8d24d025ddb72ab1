/*
 * Fetches a URL with a GET on a new background thread. It hands the listener given at construction
 * either the body or, if an IOException stopped the request, the text of that exception.
 */
package kr.co.renbedor.android.ytnworld.common;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSimpleRequest {
    private Context context;
    private OnConnectionListener listener;

    public interface OnConnectionListener {
        public void onResponse(String response);
    }

    public HttpSimpleRequest(Context context, OnConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reads the stream to its end through a reader with a 1000-char buffer; readLine strips line
     * terminators, so a body of "a\nb" comes back as "ab".
     */
    private static String readStream(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line);
        }
        in.close();
        return sb.toString();
    }

    public void request(final String url) {
        Thread thread = new Thread() {
            public void run() {
                String result;
                try {
                    URL u = new URL(url);
                    HttpURLConnection httpUrlConnection = (HttpURLConnection) u.openConnection();

                    InputStream in = new BufferedInputStream(httpUrlConnection.getInputStream());
                    result = readStream(in);
                } catch (IOException e) {
                    result = e.toString();
                }

                // The callback runs on the worker thread, not the UI thread, so a listener that
                // touches views must move back to the UI thread itself.
                listener.onResponse(result);
            }
        };

        thread.start();
    }
}
