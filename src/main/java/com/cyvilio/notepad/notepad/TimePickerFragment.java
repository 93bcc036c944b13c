package com.cyvilio.notepad.notepad;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Shows a time picker preset to the current time, in the device's 12/24-hour format. The hosting
 * activity must implement TimePickerDialog.OnTimeSetListener, because it is cast to that type and
 * receives the chosen time.
 */
public class TimePickerFragment extends DialogFragment {

    // Use the current time as the default values for the picker
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getActivity(), hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

}
