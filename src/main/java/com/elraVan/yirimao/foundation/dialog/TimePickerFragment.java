/*
 * Opens a date picker on today's date. It turns the chosen date into a Unix time in seconds and
 * passes it to the DialogOnClick<Long> set through setOnClick.
 */
package com.elraVan.yirimao.foundation.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.telrofen.cmnObject.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends android.app.DialogFragment implements
        DatePickerDialog.OnDateSetListener {

    private DialogOnClick<Long> onClick;
    public void setOnClick(DialogOnClick<Long> onClick) {
        this.onClick = onClick;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month arrives zero-based, so it gets +1. For example, month 2 with day 5 gives "-3-5" in
        // the text, which is parsed with pattern yyyy-MM-dd.
        String dateText = year + "-" + (month + 1) + "-" + dayOfMonth;
        Date date = DateUtil.parseStringToDate(dateText, "yyyy-MM-dd");
        if(onClick != null){
            // getTime returns milliseconds. Dividing by 1000 gives whole seconds.
            onClick.onClick(date.getTime()/1000);
        }
    }

}
