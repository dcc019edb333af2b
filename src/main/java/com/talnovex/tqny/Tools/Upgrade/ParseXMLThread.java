/*
 * Fetches a version XML file and scans it with a pull parser for the platform, version_code,
 * apk_url and upgrade_info elements, keeping the last value found for each. It sends one message
 * to the handler. On success obj joins the platform, the absolute installer URL and the update
 * text with "#", and arg1 holds the version code. Any exception, including a version_code that is
 * not a number, makes obj "FAILED".
 */
package com.talnovex.tqny.Tools.Upgrade;

import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 读取版本文件，回传 "平台#安装包地址#更新内容"，arg1为版本号；失败回传 "FAILED"
 */
public class ParseXMLThread extends Thread {

    private Handler handler;
    private String url;

    public ParseXMLThread(Handler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        // Obtained before the try so the success and failure paths fill and send the same message.
        Message msg = handler.obtainMessage();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(conn.getInputStream(), "UTF-8");
            // A missing platform or upgrade_info stays null and appears as "null" in the joined
            // text; a missing version_code leaves 0.
            String platform = null, apkUrl = null, upgradeInfo = null;
            int versionCode = 0;
            // Only start tags are examined; nextText moves the parser to the element's end tag,
            // which the loop then skips.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "platform": platform = parser.nextText().trim(); break;
                    case "version_code": versionCode = Integer.parseInt(parser.nextText().trim()); break;
                    case "apk_url": apkUrl = parser.nextText().trim(); break;
                    case "upgrade_info": upgradeInfo = parser.nextText().trim(); break;
                }
            }
            conn.disconnect();
            //安装包地址可为相对版本文件的地址
            msg.obj = platform + "#" + new URL(new URL(url), apkUrl) + "#" + upgradeInfo;
            msg.arg1 = versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            msg.obj = "FAILED";
        }
        handler.sendMessage(msg);
    }
}
