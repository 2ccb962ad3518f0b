/*
 * Shows a full-width action sheet at the bottom of the screen, with one centred text row per
 * string from the "list" argument and one-pixel dividers between rows. onCreate reads the
 * arguments, then onCreateDialog inflates the layout and calls initView, which needs the list to
 * be set already. Tapping a row passes its string to the DialogOnClick given through setOnClick,
 * then dismisses the sheet. The cancel text only dismisses.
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

import java.util.List;

public class DialogFragment extends android.app.DialogFragment implements View.OnClickListener{

    private AlertDialog mAlertDialog;
    private TextView    mTvCancel;
    private View        mView;
    private RecyclerView          mRcvInforme;
    private DialogOnClick         onClick;
    /**
     * Row labels taken from the arguments. initView builds one row per entry.
     */
    private List<String>          list;
    private LinearLayout          mLlContain;
    private TextView mDialogTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set before the fragment is created. initView iterates list with no
        // null check, so the "list" key is required too.
        if (bundle.containsKey("list")) {
            list = bundle.getStringArrayList("list");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 弹窗
        mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.customdialog).create();
        // The dialog is shown before its window content and attributes change. The custom layout
        // then goes straight onto the window.
        mAlertDialog.show();
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_report, null);
        Window window = mAlertDialog.getWindow();
        window.setContentView(mView);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Window width is set to the device width, so the sheet spans the screen.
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
        mDialogTitle = (TextView) mView.findViewById(R.id.dialog_title);
        mDialogTitle.setText("选择操作");
        // With three labels the container gets text, divider, text, divider, text: five children
        // and no trailing divider.
        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(getActivity());
            View view = new View(getActivity());
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            view.setBackgroundColor(getResources().getColor(R.color.color_DADADE));

            String s = list.get(i);
            textView.setText(s);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, DeviceUtil.dip2px(getActivity(), 17), 0, DeviceUtil.dip2px(getActivity(), 17));
            textView.setTextColor(getResources().getColor(R.color.color_484848));
            textView.setTextSize(16f);
            // The tag keeps the label so the click listener can read it back from the clicked
            // view.
            textView.setTag(s);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClick != null) {
                        String tag = (String) v.getTag();
                        onClick.onClick(tag);
                    }
                    // Dismisses even when no listener is set.
                    dismiss();
                }
            });
            mLlContain.addView(textView);
            if (i != list.size() - 1) {
                mLlContain.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text uses this listener. Rows have their own anonymous listeners.
        if (v == mTvCancel) {
            mAlertDialog.dismiss();
        }
    }

}
