/*
 * Shows a bottom popup where the user rates a repair and sends the rating to the server. Three
 * listeners write the shared fields isSolved, satisfaction and arriveTime as the user picks an
 * answer, a star rating and an arrival time. The arrival time comes back from a number picker
 * dialog through DialogHandler. The confirm click checks those fields, posts them as JSON to the
 * caller's handler and closes the popup. showPopWindow must run first, because it creates every
 * view the listeners use.
 */
package com.talnovex.tqny.Tools.PopWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.Dialog.DialogNumberPicker;
import com.talnovex.tqny.Tools.Dialog.DialogSingleText;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.Values.ConstantValue;

import org.json.JSONException;
import org.json.JSONObject;

import per.wsj.library.AndRatingBar;

public class PopWindowEvaluate {

    private Activity activity;
    private Handler handler;

    private int flag;
    private String uniqueId;
    private String deviceId;
    private String reportTime;
    /**
     * arriveTime and isSolved start empty, so confirming is refused until the user picks an
     * arrival time and a solved state.
     */
    private String arriveTime = "";
    private String isSolved = "";
    /**
     * satisfaction starts at the middle grade, the same one a rating of 3 gives, so the user need
     * not touch the stars.
     */
    private String satisfaction = "一般";

    private View popWindowView;
    private PopupWindow popupWindow;
    private RadioGroup radioGroup;
    private AndRatingBar ratingBar;
    private TextView txtArriveTime;
    private EditText editEvaluate;
    private Button btnConfirm;

    public PopWindowEvaluate(Activity activity, Handler handler, int flag, String uniqueId, String deviceId, String reportTime) {

        this.activity = activity;
        this.handler = handler;
        this.flag = flag;
        this.uniqueId = uniqueId;
        this.deviceId = deviceId;
        this.reportTime = reportTime;

    }

    public void showPopWindow() {

        // The layout is inflated again on each call, so the view fields always point at the latest
        // popup.
        popWindowView = activity.getLayoutInflater().inflate(R.layout.layout_pop_window_evaluate, null);
        radioGroup = popWindowView.findViewById(R.id.radio_group);
        ratingBar = popWindowView.findViewById(R.id.rating_bar);
        txtArriveTime = popWindowView.findViewById(R.id.txt_time_arrived);
        editEvaluate = popWindowView.findViewById(R.id.edit_evaluate);
        btnConfirm = popWindowView.findViewById(R.id.btn_confirm);

        RadioGroupListener radioGroupListener = new RadioGroupListener();
        radioGroup.setOnCheckedChangeListener(radioGroupListener);

        RatingBarListener ratingBarListener = new RatingBarListener();
        ratingBar.setOnRatingBarChangeListener(ratingBarListener);

        ClickListener clickListener = new ClickListener();
        btnConfirm.setOnClickListener(clickListener);
        txtArriveTime.setOnClickListener(clickListener);

        // The last argument makes the popup focusable, which lets the evaluation EditText take
        // focus and keyboard input.
        popupWindow = new PopupWindow(popWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(popWindowView);
        popupWindow.setAnimationStyle(R.style.pop_window_bottom_style);
        PaintDrawable emptyDrawable = new PaintDrawable(Color.TRANSPARENT);
        emptyDrawable.setCornerRadius(200f);
        popupWindow.setBackgroundDrawable(emptyDrawable);
        // The activity is dimmed to half opacity while the popup shows. The dismiss listener
        // restores full opacity, whether the popup closes by confirm or by a touch outside.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
        // A touch outside the popup dismisses it, and that also runs the opacity restore above.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(popWindowView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Receives the result of the number picker started with code 32. It stores the chosen time in
     * arriveTime and shows it in txtArriveTime.
     */
    @SuppressLint("HandlerLeak")
    class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other arg1, such as the 13 sent from the error dialog, is ignored.
            if (msg.arg1 == 32) {
                arriveTime = msg.obj.toString();
                txtArriveTime.setText(arriveTime);
            }
        }
    }

    class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Unknown ids leave isSolved unchanged. It stays empty until one of the two buttons is
            // chosen.
            switch (checkedId) {
                case R.id.solved:
                    isSolved = "YES";
                    break;
                case R.id.unsolved:
                    isSolved = "NO";
                    break;
                default:
                    break;
            }
        }
    }

    class RatingBarListener implements RatingBar.OnRatingBarChangeListener {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // setRating below fires this listener again with fromUser false, and this check stops
            // that from looping.
            if (fromUser) {
                // The rating is rounded to the nearest whole star: 3.4 gives 3 and 3.5 gives 4.
                // The bar is then snapped to that value.
                int curRating = (int) (rating + 0.5f);
                ratingBar.setRating(curRating);

                switch (curRating) {
                    case 1:
                        satisfaction = "非常差";
                        break;
                    case 2:
                        satisfaction = "较差";
                        break;
                    case 3:
                        satisfaction = "一般";
                        break;
                    case 4:
                        satisfaction = "良好";
                        break;
                    case 5:
                        satisfaction = "非常好";
                        break;
                    // A rating that rounds to 0 (below 0.5) leaves the previous satisfaction in
                    // place.
                    default:
                        break;
                }

            }
        }
    }

    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int btnId = v.getId();
            // A fresh handler is created on each click and passed to whichever dialog is opened
            // below.
            DialogHandler dialogHandler = new DialogHandler();
            switch (btnId) {
                case R.id.btn_confirm:
                    // satisfaction is always set to a grade, so this check in effect needs a
                    // solved choice and an arrival time. The evaluation text may be empty.
                    if (!isSolved.equals("") && !satisfaction.equals("") && !arriveTime.equals("")) {
                        String evaluate = editEvaluate.getText().toString();
                        JSONObject jsonPara = new JSONObject();
                        HttpJson httpJson = new HttpJson();
                        try {
                            jsonPara.put("flag", "EVALUATE_REPAIR");
                            jsonPara.put("unique_id", uniqueId);
                            jsonPara.put("device_id", deviceId);
                            jsonPara.put("report_time", reportTime);
                            jsonPara.put("repair_time", arriveTime);
                            jsonPara.put("satisfaction", satisfaction);
                            jsonPara.put("is_finished", isSolved);
                            jsonPara.put("evaluation", evaluate);
                            // The server reply goes to the caller's handler, not to this class.
                            // The popup closes straight after sending, without waiting for that
                            // reply.
                            httpJson.asyncPost(handler, ConstantValue.URL_EVALUATE_REPAIR, jsonPara.toString());
                            popupWindow.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        // The error dialog uses code 13, which DialogHandler ignores.
                        dialogSingleText.dialogSingleTextFunc(activity, dialogHandler, 13, activity.getString(R.string.dialog_error_info), activity.getString(R.string.evaluate_input_right_info), activity.getString(R.string.cancel));
                    }
                    break;
                case R.id.txt_time_arrived:
                    DialogNumberPicker dialogNumberPicker = new DialogNumberPicker();
                    // The picker reports the chosen time back with code 32, which DialogHandler
                    // handles.
                    dialogNumberPicker.dialogNumberPickerFunc(activity, dialogHandler, 32, activity.getString(R.string.repair_content_arrived_time), activity.getString(R.string.confirm));
                    break;
                default:
                    break;
            }
        }
    }

}
