/*
 * Shows the calendar layout in a full-width dialog at the top of the screen. initCalendar has no
 * body, so the dialog only shows the inflated layout.
 */
package com.elraVan.yirimao.foundation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;

// 时间选择
public class ShowCalendarDialog extends android.app.DialogFragment {

    private AlertDialog 		mAlertDialog;
    private View 				mView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // 弹窗
        mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.customdialog).create();
        mAlertDialog.show();
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_calendar, null);
        mAlertDialog.setContentView(mView);

        // Called after the content view is set, so code here could look up views in mView.
        initCalendar();
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.TOP);//显示位置为顶部
        WindowManager.LayoutParams lp = window.getAttributes(); //获取window的LayoutParams
        // Device width, so the dialog spans the screen along its top edge.
        lp.width = DeviceUtil.getWidth(getActivity());
        window.setAttributes(lp); //设置生效
        return mAlertDialog;
    }

    public void initCalendar(){

    }

}
