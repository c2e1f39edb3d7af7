/*
 * Collects options through setters; show() then builds a fresh dialog from them each time, so
 * setters called after show() affect only the next show. Confirming reads the wheels into a
 * Calendar, stores the result as the next starting time and passes it to the listener. Cancelling
 * changes nothing.
 */
package com.dg11185.carkeeper.ui.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog of number wheels for a date (year, month, day) or a time of day (hour, minute). A
 * picked date is kept between the minimum and maximum time; any time of day can be picked.
 */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY, HOURS_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Type type;
    private String title;
    /**
     * The defaults leave the date unbounded; show() pulls them into a range that Calendar can
     * hold.
     */
    private long minTime = Long.MIN_VALUE;
    private long maxTime = Long.MAX_VALUE;
    private Date time;
    /**
     * Applied to every wheel: it decides whether scrolling past the last value wraps to the first.
     */
    private boolean cyclic = true;
    private boolean cancelable = true;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    /**
     * The time shown first; null shows the current time.
     */
    public void setTime(Date time) {
        this.time = time;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Starts from now or from the set time. Fields not on the wheels, such as the time of day
        // in date mode, are kept from it.
        final Calendar calendar = Calendar.getInstance();
        if (time != null) {
            calendar.setTime(time);
        }
        LinearLayout wheels = new LinearLayout(context);
        final NumberPicker first;
        final NumberPicker second;
        final NumberPicker third;
        if (type == Type.YEAR_MONTH_DAY) {
            Calendar min = Calendar.getInstance();
            // Both bounds are pulled into a range Calendar can hold before their years are read.
            min.setTimeInMillis(Math.max(minTime, 0));
            Calendar max = Calendar.getInstance();
            max.setTimeInMillis(Math.min(maxTime, Long.MAX_VALUE / 2));
            // The year wheel runs from the minimum's year to the maximum's, and never ends below
            // its start even if maxTime is earlier than minTime.
            first = wheel(wheels, min.get(Calendar.YEAR), Math.max(max.get(Calendar.YEAR), min.get(Calendar.YEAR)),
                    calendar.get(Calendar.YEAR));
            // Calendar months count from 0, so the wheel shows the month plus 1.
            second = wheel(wheels, 1, 12, calendar.get(Calendar.MONTH) + 1);
            // Every month offers 31 days; days that don't exist in the chosen month are corrected
            // on confirm.
            third = wheel(wheels, 1, 31, calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            first = wheel(wheels, 0, 23, calendar.get(Calendar.HOUR_OF_DAY));
            second = wheel(wheels, 0, 59, calendar.get(Calendar.MINUTE));
            third = null;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheels)
                .setCancelable(cancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (third != null) {
                            // Setting day 1 first stops a leftover day from rolling the month
                            // over. Starting on Jan 31 and picking Feb 30 in 2023 would otherwise
                            // become Mar 3, which gives a maximum of 31 and the date Mar 30. With
                            // day 1 the maximum is 28, and the result is Feb 28.
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            calendar.set(Calendar.YEAR, first.getValue());
                            calendar.set(Calendar.MONTH, second.getValue() - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Math.min(third.getValue(),
                                    calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                            // The picked date, with its kept time of day, is then clamped into
                            // minTime..maxTime. Time mode has no such clamp.
                            calendar.setTimeInMillis(Math.min(Math.max(calendar.getTimeInMillis(), minTime), maxTime));
                        } else {
                            calendar.set(Calendar.HOUR_OF_DAY, first.getValue());
                            calendar.set(Calendar.MINUTE, second.getValue());
                        }
                        // Saved so the next show() opens on this value.
                        time = calendar.getTime();
                        if (listener != null) {
                            listener.onTimeSelect(time);
                        }
                    }
                })
                .show();
    }

    private NumberPicker wheel(LinearLayout wheels, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
        // Width 0 with weight 1 gives each wheel an equal share of the row.
        wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }
}
