/*
 * Holds one integer setting in an Android preference, picked with a NumberPicker dialog limited to
 * 100–400. onSetInitialValue loads the stored or default value into pickedNumber and the summary.
 * onCreateDialogView starts the picker at pickedNumber, and onDialogClosed saves the picked value
 * through setValue when the user confirms.
 */
package com.cyvilio.notepad.notepad;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

public class NumberPickerPreference extends DialogPreference {
    /**
     * Holds the current value; 0 is also the fallback for getPersistedInt when nothing is stored.
     */
    private int pickedNumber=0;
    private NumberPicker numPicker;
    public NumberPickerPreference(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPositiveButtonText("ok");
        setNegativeButtonText("cancel");
    }

    @Override
    protected View onCreateDialogView() {
        numPicker=new NumberPicker(getContext());
        numPicker.setMinValue(100);
        numPicker.setMaxValue(400);
        numPicker.setValue(pickedNumber);
        return numPicker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if(positiveResult){
            // Clearing focus commits a number typed into the picker's text field before getValue
            // reads it.
            numPicker.clearFocus();
            int newValue=numPicker.getValue();
            // A registered change listener can reject the value by returning false, leaving the
            // stored value and summary unchanged.
            if(callChangeListener(newValue)){
                setValue(numPicker.getValue());
                setSummary(Integer.toString(numPicker.getValue()));
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index,0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, it reads the stored int; otherwise it uses the default from
        // onGetDefaultValue, which is 0 when the attribute holds no integer.
        setValue(restoreValue?getPersistedInt(pickedNumber):(int) defaultValue);
        setSummary(restoreValue?Integer.toString(getPersistedInt(pickedNumber))
                :Integer.toString((int) defaultValue));
    }
    /**
     * Persists on every call when persistence is enabled, but calls notifyChanged only when the
     * value really differs.
     */
    public void setValue(int value){
        if(shouldPersist())
            persistInt(value);
        if(value!=pickedNumber){
            pickedNumber=value;
            notifyChanged();
        }
    }
}
