/*
 * Shows a popup inflated from the calendar layout, pinned to the top of the screen and given the
 * width from DeviceUtil.getWidth.
 */
package com.elraVan.yirimao.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;

/**
 * Dialog
 *
 */
public class ShowCalendarDialog extends DialogFragment {

    private AlertDialog mAlertDialog;
    private View        mView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.customdialog).create();

        // Shown before setContentView so the AlertDialog's own content setup, done on first show,
        // does not replace this view.
        mAlertDialog.show();

        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_calendar, null);

        mAlertDialog.setContentView(mView);

        initCalendar();

        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DeviceUtil.getWidth(getActivity());
        window.setAttributes(attributes);

        return mAlertDialog;
    }

    /**
     * Runs after the content view is set, so it can find views inside mView.
     */
    public void initCalendar() {


    }

}
