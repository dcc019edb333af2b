package com.talnovex.tqny.Tools.Dialog;

import android.app.Activity;
import android.os.Handler;

import com.talnovex.tqny.R;

/**
 * 红包对话框
 */
public class DialogGift {

    /**
     * Gift dialog; the button closes it and sends arg1 = flag with no obj.
     */
    public void dialogGiftFunc(Activity activity, Handler handler, int flag, String title, String content, String txtBtn) {
        new DialogSingleText().show(R.layout.dialog_gift, activity, handler, flag, title, content, txtBtn);
    }
}
