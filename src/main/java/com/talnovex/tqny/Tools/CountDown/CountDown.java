/*
 * Drives a countdown shown on a button and picks its behaviour by the button's view id: the code
 * button is disabled and shows the seconds left, then re-enabled with a retry label, while the
 * jump button only shows its remaining seconds.
 */
package com.talnovex.tqny.Tools.CountDown;

import android.os.CountDownTimer;
import android.widget.Button;

import com.talnovex.tqny.R;

/**
 * 倒计时按键功能
 */
public class CountDown extends CountDownTimer {

    private Button btnCode;

    public CountDown(Button btnCode, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.btnCode = btnCode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (btnCode.getId() == R.id.btn_code) {
            btnCode.setClickable(false);
            btnCode.setEnabled(false);
            // Seconds come from integer division, so 59500 ms left shows 59.
            btnCode.setText(millisUntilFinished / 1000 + "s后重发");
        } else if (btnCode.getId() == R.id.btn_jump) {
            btnCode.setText("跳过 " + millisUntilFinished / 1000);
        }
    }

    @Override
    public void onFinish() {
        if (btnCode.getId() == R.id.btn_code) {
            btnCode.setText("重新获取");
            btnCode.setClickable(true);
            btnCode.setEnabled(true);
        } else if (btnCode.getId() == R.id.btn_jump) {

        }
        this.cancel();
    }

}
