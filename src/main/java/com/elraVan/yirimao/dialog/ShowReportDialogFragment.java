/*
 * Shows a bottom sheet that lists report reasons passed in as a Parcelable list and hands the
 * chosen ReportTypeBean to the caller. onCreate reads the list from the arguments, onCreateDialog
 * builds the window, and initView adds one centred row per reason with a thin line between rows. A
 * row tap passes its bean to the callback and closes the sheet; cancel only closes it.
 */
package com.elraVan.yirimao.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.card.ReportTypeBean;

import java.util.List;

/**
 * Dialog
 *
 */
public class ShowReportDialogFragment extends DialogFragment implements View.OnClickListener {

    private AlertDialog mAlertDialog;
    private View        mView;
    private RecyclerView           mRcvInforme;
    private LinearLayout           mLlContain;
    private DialogOnClick<ReportTypeBean> onClick;
    private List<ReportTypeBean> list;
    private TextView mTvCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // The list is read only when the arguments hold the key "list", and initView iterates it,
        // so the arguments must carry that key before the dialog is created.
        if (bundle.containsKey("list")) {
            list = bundle.getParcelableArrayList("list");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.customdialog).create();

        mAlertDialog.show();

        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_report, null);

        Window window = mAlertDialog.getWindow();
        // Content is set on the window after show so the AlertDialog's own setup on first show
        // does not replace it.
        window.setContentView(mView);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DeviceUtil.getWidth(getActivity());
        window.setAttributes(attributes);

        initView();

        return mAlertDialog;
    }

    public void setOnClick(DialogOnClick<ReportTypeBean> onClick) {
        this.onClick = onClick;
    }

    private void initView() {
        mTvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);

        mLlContain = (LinearLayout) mView.findViewById(R.id.ll_contain);

        for (int i = 0; i < list.size(); i++) {
            final TextView textView = new TextView(getActivity());

            // divider line between entries
            View view = new View(getActivity());
            // A full-width view one pixel high draws the divider.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(layoutParams);

            view.setBackgroundColor(getResources().getColor(R.color.color_DADADE));

            ReportTypeBean data = list.get(i);
            textView.setText(data.getTitle());
            textView.setGravity(Gravity.CENTER);
            // 17 dp above and below, converted with DeviceUtil.dip2px, sets each row's height.
            textView.setPadding(0, DeviceUtil.dip2px(getActivity(), 17), 0, DeviceUtil.dip2px(getActivity(), 17));
            textView.setTextColor(getResources().getColor(R.color.color_484848));
            textView.setTextSize(16);
            // The bean is kept in the view's tag so the click listener can tell which row was
            // tapped.
            textView.setTag(data);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClick != null) {
                        Object tag = v.getTag();
                        if (tag instanceof ReportTypeBean) {
                            onClick.onClick((ReportTypeBean) tag);
                        }
                    }
                    // dismiss() on the fragment closes the sheet even when no callback is set.
                    dismiss();
                }
            });
            mLlContain.addView(textView);
            // A divider follows every row but the last, so three reasons give five children: row,
            // line, row, line, row.
            if (i != list.size() - 1) {
                mLlContain.addView(view);
            }
        }

    }

    @Override
    public void onClick(View view) {
        if (view == mTvCancel) {
            mAlertDialog.dismiss();
        }
    }
}
