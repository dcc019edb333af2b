/*
 * Hides the soft keyboard for an activity. It asks the input method service to close it, using the
 * window token of the activity's decor view.
 */
package com.talnovex.tqny.Tools.KeyBoard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class Keyboard {

    // 隐藏键盘
    public static void hideKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
    }

}
