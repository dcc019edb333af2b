/*
 * Shows a dialog with three wheels for date, hour and minute, and posts the picked moment to a
 * handler as text. The date wheel has 38 slots: a fixed label at index 0, then one date per day
 * from 29 days ago to 7 days ahead, opening on today. The hour and minute wheels start at the
 * current clock time. Confirming sends arg1=flag and an obj built from the three displayed
 * choices; closing with an outside tap sends nothing.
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
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.Date.CurrentDate;
import com.talnovex.tqny.Tools.Time.CurrentTime;
import com.talnovex.tqny.Tools.Time.TimeStamp;

/**
 * 日期时间选择对话框
 */
public class DialogNumberPicker {

    private Activity activity;
    public void dialogNumberPickerFunc(final Activity activity, final Handler handler, final int flag, String title, String btnString) {
        this.activity=activity;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_number_picker, null);
        builder.setView(dialogLayout);
        TextView txtTitle = dialogLayout.findViewById(R.id.dialog_title);
        final NumberPicker pickerDate = dialogLayout.findViewById(R.id.picker_date);
        final NumberPicker pickerHour = dialogLayout.findViewById(R.id.picker_hour);
        final NumberPicker pickerMinute = dialogLayout.findViewById(R.id.picker_minute);
        final Button btn = dialogLayout.findViewById(R.id.btn);


        final    String[] dateArray = new String[38];
        final    String[] hourArray = new String[24];
        final    String[] minuteArray = new String[60];

        final CurrentDate currentDate=new CurrentDate();
        final TimeStamp timeStamp=new TimeStamp();
        // The base point is 30 days (2,592,000 seconds) before the value from
        // TimeStamp.getSecTime; adding i days below puts the current day at index 30.
        long time=Long.valueOf(timeStamp.getSecTime())-30*24*60*60;




        for(int i=0;i<38;i++){
            // Index 0 carries a resource label instead of a date.
            if(i==0) {
                dateArray[i] =
                        activity.getString(R.string.evaluate_month_ago);
            }else{
                dateArray[i]=currentDate.getDate(time+24*60*60*i);
            }
        }

        for(int i=0;i<24;i++){
            hourArray[i]=String.format("%d%s",i,activity.getString(R.string.hour));
        }

        for(int i=0;i<60;i++){
            minuteArray[i]=String.format("%d%s",i,activity.getString(R.string.minute));
        }


        CurrentTime currentTime=new CurrentTime();



        // The ranges must match the displayed-value arrays: 38, 24 and 60 entries for 0..37, 0..23
        // and 0..59.
        pickerDate.setMaxValue(37);
        pickerDate.setMinValue(0);
        // Slot 30 is today, given the base time above.
        pickerDate.setValue(30);
        // With no wrapping, the date wheel stops at the label at one end and at 7 days ahead at
        // the other.
        pickerDate.setWrapSelectorWheel(false);

        pickerHour.setMaxValue(23);
        pickerHour.setMinValue(0);
        // parseInt accepts zero-padded strings, so "09" gives 9.
        pickerHour.setValue(Integer.parseInt(currentTime.getCurrentHour()));

        pickerMinute.setMaxValue(59);
        pickerMinute.setMinValue(0);
        pickerMinute.setValue(Integer.parseInt(currentTime.getCurrentMinute()));

        pickerDate.setDisplayedValues(dateArray);
        pickerHour.setDisplayedValues(hourArray);
        pickerMinute.setDisplayedValues(minuteArray);


        txtTitle.setText(title);
        final AlertDialog dialogError = builder.create();
        Window window = dialogError.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogError.show();
        dialogError.setCanceledOnTouchOutside(true);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = handler.obtainMessage();
                // Example: index 30, hour 9 and minute 5 give "<today's date> 9:5"; the numbers
                // are not zero padded.
                msg.obj=String.format("%s %d%s%d",
                        dateArray[pickerDate.getValue()],
                        pickerHour.getValue(),
                        ":",
                        pickerMinute.getValue());
                msg.arg1 = flag;
                handler.sendMessage(msg);
                dialogError.dismiss();
            }
        });


    }

}
