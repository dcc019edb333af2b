/*
 * When started, posts an ID number and a name as a form body on its own thread and reuses
 * HttpJson.post, so the reply ("" on failure) reaches the handler as msg.obj.
 */
package com.talnovex.tqny.Tools.Http.Urlencoded;

import android.os.Handler;

import com.talnovex.tqny.Tools.Http.HttpJson;

import java.io.UnsupportedEncodingException;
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
        try {
            HttpJson.post(handler, url, "application/x-www-form-urlencoded; charset=utf-8",
                    "idcard=" + URLEncoder.encode(idCardNum, "UTF-8") + "&name=" + urlEncodedName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
