/*
 * Sends a POST body and hands the reply text to a Handler as a Message's obj. asyncPost runs post
 * on a new thread with a JSON content type, while post itself blocks the calling thread and is
 * also used by the form sender. An IOException, including one from an HTTP error status when the
 * input stream is read, leaves the reply as "" and still sends the message, so a failed request
 * produces one message too.
 */
package com.talnovex.tqny.Tools.Http;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 子线程POST JSON，回复文本以msg.obj交给handler；失败时为""(接收方JSON解析失败即忽略)
 */
public class HttpJson {

    public void asyncPost(final Handler handler, final String url, final String json) {
        new Thread() {
            @Override
            public void run() {
                post(handler, url, "application/json; charset=utf-8", json);
            }
        }.start();
    }

    //在当前线程POST，回复文本(失败为"")以msg.obj交给handler
    public static void post(Handler handler, String url, String contentType, String body) {
        String reply = "";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Timeouts are in milliseconds: 5 s to connect and 10 s per read. Going past either
            // one raises an IOException and gives an empty reply.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            // The body is encoded as UTF-8 to match the charset declared in contentType.
            out.write(body.getBytes("UTF-8"));
            out.close();
            reply = readText(conn.getInputStream());
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // obtainMessage takes a pooled Message bound to handler. Sending from this worker thread
        // is allowed, and handleMessage runs on the handler's own thread.
        Message msg = handler.obtainMessage();
        msg.obj = reply;
        handler.sendMessage(msg);
    }

    //读取UTF-8文本
    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 and collects raw bytes first, so a multibyte UTF-8 character
        // split across two 4096-byte chunks still decodes correctly.
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
