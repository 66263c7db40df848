// Stand-in for Android-PickerView's time picker (com.bigkoo.pickerview; the library is not
// served): a dialog holding the platform DatePicker and TimePicker; "确定" hands the chosen
// time to the OnTimeSelectListener and closes the dialog.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public enum Type { ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /** The wheels: date and time pickers shown in the dialog. */
    public static class WheelTime {
        public final DatePicker datePicker;
        public final TimePicker timePicker;

        WheelTime(Context context) {
            datePicker = new DatePicker(context);
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
        }

        /** month counts from 0, as in Calendar. */
        public void setPicker(int year, int month, int day, int hour, int minute) {
            datePicker.updateDate(year, month, day);
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }

        public Date getTime() {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            return c.getTime();
        }
    }

    public final WheelTime wheelTime;
    public OnTimeSelectListener timeSelectListener;
    private final Dialog dialog;

    /**
     * The type is ignored: the date and time pickers are always both shown, whereas in the library
     * the Type decides which wheels appear, such as only hours and minutes for HOURS_MINS.
     */
    public TimePickerView(Context context, Type type) {
        wheelTime = new WheelTime(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(wheelTime.datePicker);
        layout.addView(wheelTime.timePicker);
        Button ok = new Button(context);
        ok.setText("确定");
        layout.addView(ok);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(wheelTime.getTime());
                }
            }
        });
    }

    /** Shows the picker set to the given time; the anchor only marks where it was opened from. */
    public void show(View anchor, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        wheelTime.setPicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
