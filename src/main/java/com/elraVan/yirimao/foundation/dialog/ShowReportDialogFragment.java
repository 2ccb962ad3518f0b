/*
 * Shows a full-width sheet at the bottom of the screen listing report types from the parcelable
 * "list" argument. It builds one centred row per ReportTypeBean, with one-pixel dividers between
 * rows. onCreate must read the list before onCreateDialog calls initView. Tapping a row hands its
 * ReportTypeBean to the DialogOnClick and dismisses the sheet. The cancel text only dismisses.
 */
package com.elraVan.yirimao.foundation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.report.ReportTypeBean;

import java.util.List;

public class ShowReportDialogFragment extends android.app.DialogFragment implements View.OnClickListener{

    private AlertDialog        mAlertDialog;
    private TextView           mTvCancel;
    private View               mView;
    private RecyclerView       mRcvInforme;
    private DialogOnClick      onClick;
    /**
     * Report types to list. initView iterates this list with no null check.
     */
    private List<ReportTypeBean> list;
    private LinearLayout       mLlContain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is dereferenced directly, so arguments holding "list" must be set before
        // the fragment is created.
        if (bundle.containsKey("list")) {
            list = bundle.getParcelableArrayList("list");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 弹窗
        mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.customdialog).create();
        // Shown before the window content and attributes change, so the custom layout goes
        // straight onto the window.
        mAlertDialog.show();
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_report, null);
        Window window = mAlertDialog.getWindow();
        window.setContentView(mView);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DeviceUtil.getWidth(getActivity());
        window.setAttributes(attributes);
        initView();
        return mAlertDialog;
    }

    /**
     * 点选
     */
    public void setOnClick(DialogOnClick onClick) {
        this.onClick = onClick;
    }

    private void initView() {
        mTvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);

        mLlContain = (LinearLayout) mView.findViewById(R.id.ll_contain);
        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(getActivity());
            View view = new View(getActivity());
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            view.setBackgroundColor(getResources().getColor(R.color.color_DADADE));

            ReportTypeBean reportTypeBean = list.get(i);
            textView.setText(reportTypeBean.getTitle());
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, DeviceUtil.dip2px(getActivity(),17),0,DeviceUtil.dip2px(getActivity(),17));
            textView.setTextColor(getResources().getColor(R.color.color_484848));
            textView.setTextSize(16f);
            // The whole bean is tagged, not just its title, so the callback receives the full
            // ReportTypeBean.
            textView.setTag(reportTypeBean);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClick != null) {
                        Object tag = v.getTag();
                        // The instanceof check guards the cast from the untyped tag.
                        if(tag instanceof ReportTypeBean){
                            onClick.onClick((ReportTypeBean)tag);
                        }
                    }
                    dismiss();
                }
            });
            mLlContain.addView(textView);
            // A divider goes after each row except the last, so n rows get n-1 dividers.
            if (i != list.size() - 1) {
                mLlContain.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text uses this listener. Rows have their own.
        if (v == mTvCancel) {
            mAlertDialog.dismiss();
        }
    }

}
