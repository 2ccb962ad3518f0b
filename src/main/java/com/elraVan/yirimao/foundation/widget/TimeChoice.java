/*
 * A DatePickerDialog subclass whose constructors pass straight through to the framework dialog.
 * The last constructor takes only a year and a month and fixes the day to 1.
 */
package com.elraVan.yirimao.foundation.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class TimeChoice extends DatePickerDialog {


    public TimeChoice(@NonNull Context context) {
        super(context);
    }

    public TimeChoice(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * monthOfYear follows DatePickerDialog's zero-based months, so 0 is January and 11 is
     * December.
     */
    public TimeChoice(@NonNull Context context, @Nullable OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    public TimeChoice(@NonNull Context context, int themeResId, @Nullable OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
    }

    /** A month without a day starts on its first day. */
    public TimeChoice(@NonNull Context context, int themeResId, @Nullable OnDateSetListener listener, int year, int monthOfYear) {
        // For example, a monthOfYear of 4 opens the picker on the 1st of May of the given year.
        super(context, themeResId, listener, year, monthOfYear, 1);
    }


}
