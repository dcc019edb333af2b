package com.talnovex.tqny.Tools.Http.Urlencoded;

import android.os.Handler;
import android.os.Message;

import com.talnovex.tqny.Tools.Http.HttpJson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 第三方实名认证：表单POST身份证号与已URL编码的姓名，回复文本以msg.obj交给handler(失败为"")
 */
public class ConnectThread extends Thread {

    private Handler handler;
    private String url;
    private String idCardNum;
    private String urlEncodedName;

    public ConnectThread(Handler handler, String url, String idCardNum, String urlEncodedName) {
        this.handler = handler;
        this.url = url;
        this.idCardNum = idCardNum;
        this.urlEncodedName = urlEncodedName;
    }

    @Override
    public void run() {
        String reply = "";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(("idcard=" + URLEncoder.encode(idCardNum, "UTF-8") + "&name=" + urlEncodedName).getBytes("UTF-8"));
            out.close();
            reply = HttpJson.readText(conn.getInputStream());
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Message msg = handler.obtainMessage();
        msg.obj = reply;
        handler.sendMessage(msg);
    }
}
