/*
 * Shows a waiting dialog with a message on a transparent background, then hides it.
 * dialogWaitingFunc must run before disappear, because disappear dismisses the dialog that the
 * earlier call stored.
 */
package com.talnovex.tqny.Tools.Dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talnovex.tqny.R;

public class DialogWaitNarrow {

    private AlertDialog alertDialog;

    public void dialogWaitingFunc(Activity activity, String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams") View dialogWaitView = LayoutInflater.from(activity).inflate(R.layout.dialog_wait_narrow, null);
        builder.setView(dialogWaitView);
        TextView txtDialogWait = dialogWaitView.findViewById(R.id.txt_dialog_wait);
        txtDialogWait.setText(info);
        alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        // The window background is made transparent so that only the inflated layout shows, not
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // This only blocks taps outside the dialog. The back key can still cancel it, because
        // setCancelable is never called.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Each dialogWaitingFunc call replaces alertDialog, so this dismisses only the most recently
     * shown dialog.
     */
    public void disappear() {
        alertDialog.dismiss();
    }

}
