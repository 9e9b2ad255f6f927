/*
 * Wraps a DatePickerDialog opened on today's date and forwards the picked date to a
 * caller-supplied listener. setPast only affects dialogs created after it is set, while the
 * listener is read when a date is picked, so both must be set before those points.
 */
package com.landedex.android.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    onSelected listner;
    DatePickerDialog dialog;
    boolean isPast = false;
    public void setPast(boolean isPast)
    {
        this.isPast = isPast;
    }

    public void setListner(onSelected listner)
    {
        this.listner = listner;
    }

    public DatePickerDialog getDialog()
    {
        return dialog;
    }

    public interface onSelected
    {
        void populateSetDate(int Year, int Month, int Day);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // Past dates are blocked unless explicitly allowed
        if(!isPast)
        {
            // The minimum is one second before now, so today stays selectable while earlier days
            // are disabled.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // Calendar months are zero-based, so the listener gets a 1-based month. For example,
        // picking 5 March arrives as monthOfYear 2 and is passed on as 3.
        populateSetDate(year, monthOfYear + 1, dayOfMonth);
    }

    public void populateSetDate(int Year, int Month, int Day)
    {
        if(listner!=null)
        {
            listner.populateSetDate(Year, Month, Day);
        }
    }
}
