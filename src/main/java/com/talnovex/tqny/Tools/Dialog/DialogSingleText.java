/*
 * Builds a one-button dialog from a layout that holds title, content and btn_confirm views, and
 * reports the button press through a Handler. The window background is made transparent so only
 * the inflated layout's own drawing shows, and touches outside the dialog do not close it. On a
 * press the dialog closes first, and then a message carrying only arg1 = flag is sent, so one
 * handler can tell several dialogs apart by their flags.
 */
package com.talnovex.tqny.Tools.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talnovex.tqny.R;

/**
 * 单按钮文字提示
 */
public class DialogSingleText {

    /**
     * One-button dialog; the button closes it and sends arg1 = flag with no obj.
     */
    public void dialogSingleTextFunc(Activity activity, Handler handler, int flag, String title, String content, String txtBtn) {
        show(R.layout.dialog_single_text, activity, handler, flag, title, content, txtBtn);
    }

    /**
     * Shows the given layout, which holds title, content and btn_confirm.
     */
    void show(int layout, Activity activity, final Handler handler, final int flag, String title, String content, String txtBtn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Inflated without a parent because setView gives the view to the dialog's window.
        View view = LayoutInflater.from(activity).inflate(layout, null);
        builder.setView(view);
        TextView txtTitle = view.findViewById(R.id.title);
        TextView txtContent = view.findViewById(R.id.content);
        Button btn = view.findViewById(R.id.btn_confirm);

        txtTitle.setText(title);
        txtContent.setText(content);
        btn.setText(txtBtn);

        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Only outside touches are disabled; Back can still cancel the dialog, and that path sends
        // no message.
        dialog.setCanceledOnTouchOutside(false);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = handler.obtainMessage();
                msg.arg1 = flag;
                handler.sendMessage(msg);
            }
        });
    }
}
