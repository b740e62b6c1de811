package com.wdullaer.materialdatetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Stand-in for the material date picker library (not served under the names the app uses): a
 * dialog fragment handed to the platform's DatePickerDialog. b(Calendar) is the latest date that
 * can be picked, a(Calendar) the earliest; a(boolean) is only kept.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year, month, day;
    private Calendar earliest, latest;
    private boolean option;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog picker = new DatePickerDialog();
        picker.listener = listener;
        picker.year = year;
        picker.month = monthOfYear;
        picker.day = dayOfMonth;
        return picker;
    }

    public void a(Calendar earliestDate) {
        earliest = earliestDate;
    }

    public void b(Calendar latestDate) {
        latest = latestDate;
    }

    public void a(boolean value) {
        option = value;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        listener.onDateSet(DatePickerDialog.this, y, m, d);
                    }
                }, year, month, day);
        if (latest != null) {
            dialog.getDatePicker().setMaxDate(latest.getTimeInMillis());
        }
        if (earliest != null) {
            dialog.getDatePicker().setMinDate(earliest.getTimeInMillis());
        }
        return dialog;
    }
}
