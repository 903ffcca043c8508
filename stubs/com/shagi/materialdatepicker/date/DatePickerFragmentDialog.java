// Stand-in for the material DatePickerFragmentDialog: a support DialogFragment around DatePickerDialog.
package com.shagi.materialdatepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragmentDialog extends DialogFragment {
    private OnDateSetListener listener;
    private int year, monthOfYear, dayOfMonth;
    private Calendar minDate, maxDate;

    public static DatePickerFragmentDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerFragmentDialog d = new DatePickerFragmentDialog();
        d.listener = listener;
        d.year = year;
        d.monthOfYear = monthOfYear;
        d.dayOfMonth = dayOfMonth;
        return d;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog d = new DatePickerDialog(getActivity(), (view, y, m, day) -> {
            if (listener != null) listener.onDateSet(this, y, m, day);
        }, year, monthOfYear, dayOfMonth);
        if (minDate != null) d.getDatePicker().setMinDate(minDate.getTimeInMillis());
        if (maxDate != null) d.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        return d;
    }

    public Calendar getMinDate() {
        return minDate;
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    public Calendar getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate;
    }

    public interface OnDateSetListener {
        // monthOfYear is 0-based, as in Calendar
        void onDateSet(DatePickerFragmentDialog view, int year, int monthOfYear, int dayOfMonth);
    }
}
