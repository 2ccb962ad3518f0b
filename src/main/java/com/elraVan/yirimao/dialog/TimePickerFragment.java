/*
 * Shows a date picker that opens on today and reports the chosen day to the caller as Unix
 * seconds.
 */
package com.elraVan.yirimao.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.DatePicker;

import com.telrofen.cmnObject.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器
 *
 */
public class TimePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

    private DialogOnClick<Long> onClick;

    public void setOnClick(DialogOnClick<Long> onClick) {
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // 创建一个DatePickerDialog实例并且返回
        return new DatePickerDialog(getActivity(),this, year, month, day);
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String format = "yyyy-MM-dd";
        // DatePicker months start at 0, so month + 1 gives the calendar month: month 0 and day 5
        // give "-1-5" after the year, parsed with the yyyy-MM-dd pattern.
        Date date = DateUtil.parseStringToDate(year + "-" + (month+1) + "-" + dayOfMonth, format);
        if (onClick != null) {
            // getTime is in milliseconds; dividing by 1000 gives whole seconds and drops any
            // remainder.
            onClick.onClick(date.getTime() / 1000);
        }
    }
}
