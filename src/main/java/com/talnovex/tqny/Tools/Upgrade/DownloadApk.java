/*
 * Downloads an installer package from url into the app's cache directory as tqny.apk, while a
 * non-cancelable horizontal progress dialog shows the percentage. The transfer runs on a new
 * thread, and every UI change (progress updates, closing the dialog, launching the installer) is
 * posted back with runOnUiThread. At the end one final step closes the dialog, opens the system
 * installer only if the download succeeded, and then sends "FINISH" or "FAILED" as msg.obj to the
 * handler.
 */
package com.talnovex.tqny.Tools.Upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 带进度条下载安装包到缓存目录，完成后告知handler "FINISH"并交给系统安装；失败告知 "FAILED"
 */
public class DownloadApk {

    private Activity activity;
    private Handler handler;
    private String url;

    public DownloadApk(Activity activity, Handler handler, String url) {
        this.activity = activity;
        this.handler = handler;
        this.url = url;
    }

    public void loadNewVersionProgress() {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                // The file name is the same every time, so FileOutputStream overwrites the
                // previous download.
                final File apk = new File(activity.getCacheDir(), "tqny.apk");
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    // getContentLength returns -1 when the server sends no length; clamping to at
                    // least 1 keeps the division below from dividing by zero.
                    final int total = Math.max(conn.getContentLength(), 1);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    int done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // 100L makes the product a long. For example, 30,000,000 of 60,000,000
                        // bytes gives 3,000,000,000 before the division, which is beyond int, and
                        // the result is 50.
                        final int percent = (int) (100L * done / total);
                        // The progress dialog may only be updated on the UI thread; percent is
                        // final so the Runnable can capture it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(percent);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // ok is reassigned above, so the anonymous Runnable needs a final copy to capture.
                final boolean finished = ok;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (finished) {
                            // The installer is launched before the handler receives FINISH.
                            installApk(apk);
                        }
                        Message msg = handler.obtainMessage();
                        msg.obj = finished ? "FINISH" : "FAILED";
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    //交给系统安装程序，7.0及以上经FileProvider提供content地址
    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            // Gives the installer temporary read access to that content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
