/*
 * Stand-in for the camera QR scanner com.yzq.zxinglibrary.android.CaptureActivity, whose library
 * is not published on the registries this build can reach. The user types the scanned text into
 * the field (id android.R.id.edit); the confirm button (id android.R.id.button1) returns RESULT_OK
 * with the text in extra "codedContent", as the scanner does. Back returns RESULT_CANCELED.
 */
package com.yzq.zxinglibrary.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class CaptureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText edit = new EditText(this);
        edit.setId(android.R.id.edit);
        edit.setHint("扫描内容");
        Button btn = new Button(this);
        btn.setId(android.R.id.button1);
        btn.setText("确定");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("codedContent", edit.getText().toString()));
                finish();
            }
        });
        layout.addView(edit);
        layout.addView(btn);
        setContentView(layout);
    }
}
