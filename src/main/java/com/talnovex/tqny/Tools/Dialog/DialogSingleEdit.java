/*
 * Shows a dialog with one text field and two buttons. The confirm button posts the entered text to
 * a handler with arg1 set to flag and closes the dialog; the cancel button only closes it. The
 * view fields are reassigned on each call.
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
import android.widget.EditText;
import android.widget.TextView;

import com.talnovex.tqny.R;

/**
 * 单输入框对话框
 */
public class DialogSingleEdit {
    private Button btnCancel;
    private Button btnConfirm;
    private EditText edit;
    public void dialogSingleEditFunc(Activity activity,final Handler handler,final int flag, String title, String editTextFirst, String txtCancel, String txtConfirm) {


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View dialogSingleView = LayoutInflater.from(activity).inflate(R.layout.dialog_single_edit, null);
        builder.setView(dialogSingleView);
        TextView txtTitle = dialogSingleView.findViewById(R.id.txt_title);
        txtTitle.setText(title);
        edit = dialogSingleView.findViewById(R.id.edit);
        // editTextFirst becomes the hint, not prefilled text, so the field starts empty.
        edit.setHint(editTextFirst);

        btnCancel = dialogSingleView.findViewById(R.id.btn_cancel);
        btnConfirm = dialogSingleView.findViewById(R.id.btn_confirm);

        btnCancel.setText(txtCancel);
        btnConfirm.setText(txtConfirm);


        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Outside taps do not close the dialog; only the buttons or the back key do.
        dialog.setCanceledOnTouchOutside(false);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does nothing while the field is empty, and the dialog stays open. A
                // field holding only spaces counts as not empty here and is sent as it is.
                if(!edit.getText().toString().equals("")) {
                    Message msg = handler.obtainMessage();
                    msg.arg1=flag;
                    msg.obj=edit.getText().toString();
                    handler.sendMessage(msg);
                    dialog.dismiss();
                }
            }
        });


    }
}
