/*
 * Three wheels for year, month and day. Turning the year or month wheel recomputes the length of
 * that month and sets it as the day wheel's maximum. The picker starts on January 1 of the current
 * year, with years from 1900 up to the current year; setRange and setSelectedItem change these. On
 * confirm only a listener that implements OnYearMonthDayPickListener is called, and it gets the
 * values as strings.
 */
package com.cydezo.lib.widget.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date with year, month and day wheels; the years span the set range.
 */
public class DatePicker extends WheelPicker {
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private int startYear = 1900;
    private int endYear = Calendar.getInstance().get(Calendar.YEAR);
    private OnDatePickListener listener;

    /** A listener of picked dates; see OnYearMonthDayPickListener. */
    public interface OnDatePickListener {
    }

    /** Gets the year, and the month and day zero-padded to two digits ("1995", "03", "07"). */
    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public DatePicker(Activity activity) {
        super(activity);
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        dayWheel.setMinValue(1);
        yearWheel.setOnValueChangedListener((wheel, old, value) -> updateDays());
        monthWheel.setOnValueChangedListener((wheel, old, value) -> updateDays());
        setRange(startYear, endYear);
        setSelectedItem(endYear, 1, 1);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
        yearWheel.setMinValue(startYear);
        yearWheel.setMaxValue(endYear);
        updateDays();
    }

    /** Selects the date, with the year kept within the range. */
    public void setSelectedItem(int year, int month, int day) {
        yearWheel.setValue(Math.max(startYear, Math.min(year, endYear)));
        monthWheel.setValue(month);
        // Days are recomputed before the day is set, so day 31 of January is not held to a 28-day
        // maximum left over from February.
        updateDays();
        dayWheel.setValue(day);
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the current time fields. Calendar months start at 0, hence the -1: wheel
        // value 2 in 2024 means February and gives 29 days.
        calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        dayWheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onConfirm() {
        // A plain OnDatePickListener has no method, so it receives nothing.
        if (listener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) listener).onDatePicked(String.valueOf(yearWheel.getValue()),
                    String.format(Locale.US, "%02d", monthWheel.getValue()), String.format(Locale.US, "%02d", dayWheel.getValue()));
        }
    }
}
