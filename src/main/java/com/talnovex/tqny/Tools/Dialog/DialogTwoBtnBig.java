/*
 * Shows a two-button dialog with a title and a description. The second button posts a message
 * carrying only arg1=flag to the handler and then closes the dialog, while the first button only
 * closes it.
 */
package com.talnovex.tqny.Tools.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talnovex.tqny.R;

public class DialogTwoBtnBig {

    private AlertDialog dialog;

    public void dialogTwoBtnBigFunc(Activity activity,
                                      final Handler handler, final int flag,
                                      String title, String description, String txtBtnCancel, String txtBtnUpdate) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);


        View dialogWaitView = LayoutInflater.from(activity).inflate(R.layout.dialog_twobtn_big, null);
        builder.setView(dialogWaitView);
        TextView dialogTitle = dialogWaitView.findViewById(R.id.txt_dialog_title);
        dialogTitle.setText(title);

        TextView dialogContent = dialogWaitView.findViewById(R.id.txt_dialog_description);
        // Flag 11 centres the description and every other flag aligns it left; the same flag also
        // goes out as arg1.
        if (flag == 11) {
            dialogContent.setGravity(Gravity.CENTER);
        } else {
            dialogContent.setGravity(Gravity.LEFT);
        }

        dialogContent.setText(description);

        Button btnCancel = dialogWaitView.findViewById(R.id.btn_dialog_cancel);
        Button btnUpdate = dialogWaitView.findViewById(R.id.btn_dialog_update);
        btnCancel.setText(txtBtnCancel);
        btnUpdate.setText(txtBtnUpdate);

        // Kept in a field so disappear() can close it; calling this again replaces it, and
        // disappear() then reaches only the newest dialog. The buttons close their own dialog.
        dialog = builder.create();
        // The listeners capture this local, which keeps each button's dismiss tied to this dialog
        // after the field moves on.
        final AlertDialog shown = dialog;
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shown.dismiss();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = handler.obtainMessage();
                msg.arg1 = flag;
                // obj is not set, so the receiver can tell the action apart only by arg1.
                handler.sendMessage(msg);
                shown.dismiss();
            }
        });

    }

    /**
     * Needs at least one earlier dialogTwoBtnBigFunc call, since dialog is null until then;
     * dismissing a dialog that is already closed is allowed by AlertDialog.
     */
    public void disappear() {
        dialog.dismiss();
    }

}
