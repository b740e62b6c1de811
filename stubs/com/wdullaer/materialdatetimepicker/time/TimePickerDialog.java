package com.wdullaer.materialdatetimepicker.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TimePicker;

/**
 * Stand-in for the material time picker library (not served under the names the app uses): a
 * dialog fragment handed to the platform's TimePickerDialog. a(boolean) and b(boolean) are only
 * kept; seconds are always 0.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second);
    }

    private OnTimeSetListener listener;
    private int hour, minute;
    private boolean is24Hour, optionA, optionB;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog picker = new TimePickerDialog();
        picker.listener = listener;
        picker.hour = hourOfDay;
        picker.minute = minute;
        picker.is24Hour = is24HourMode;
        return picker;
    }

    public void a(boolean value) {
        optionA = value;
    }

    public void b(boolean value) {
        optionB = value;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(getActivity(),
                new android.app.TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int h, int m) {
                        listener.onTimeSet(null, h, m, 0);
                    }
                }, hour, minute, is24Hour);
    }
}
