/*
 * Shows a confirm-or-cancel dialog with a title and message text. Confirm closes the dialog and
 * then posts a message with arg1 set to flag; cancel only closes it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovex.tqny.R;

/**
 * 错误提示
 */
public class DialogTwoButton {

    /**
     * These fields hold the widgets of the latest dialog built by this instance.
     */
    private Button btnCancel;
    private Button btnConfirm;
    private TextView txtTitle;
    private TextView txtContent;
    private ImageView imgLogo;
    public void dialogErrorFunc(Activity activity, final Handler handler, final int flag, String title, String content, String txtCancel, String txtConfirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_two_btn, null);
        builder.setView(view);
        txtTitle = view.findViewById(R.id.title);
        txtContent = view.findViewById(R.id.content);

        btnCancel= view.findViewById(R.id.btn_cancel);
        btnConfirm= view.findViewById(R.id.btn_confirm);

        txtTitle.setText(title);
        txtContent.setText(content);
        btnCancel.setText(txtCancel);
        btnConfirm.setText(txtConfirm);

        final AlertDialog dialogError = builder.create();
        Window window = dialogError.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogError.show();
        // Outside taps do not dismiss the dialog; the back key still can, and then no message is
        // sent.
        dialogError.setCanceledOnTouchOutside(false);

        // Cancel sends nothing, so the caller hears only about confirmation.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogError.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before sending works because sendMessage only queues the message for
                // the handler; obj is left unset.
                dialogError.dismiss();
                Message msg = handler.obtainMessage();
                msg.arg1=flag;
                handler.sendMessage(msg);
            }
        });

    }
}
