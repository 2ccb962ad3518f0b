/*
 * Shows a custom-styled AlertDialog titled with the "msg" argument, which onCreate reads before
 * onCreateDialog inflates the layout and initView sets the title. Cancel only closes it, while OK
 * closes it and notifies the listener given through setOnClick.
 */
package com.elraVan.yirimao.foundation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elraVan.yirimao.R;

public class TipDialogFragment extends android.app.DialogFragment implements View.OnClickListener {


    private String mMsg;

    private View mView;
    private TextView mTvCancel;
    private TextView mTvOk;
    private AlertDialog mAlertDialog;
    private TextView mTvTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set beforehand, since the bundle is used without a null check;
        // without a "msg" key mMsg stays null.
        Bundle bundle = getArguments();
        if (bundle.containsKey("msg")) {
            mMsg = bundle.getString("msg");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.customdialog).create();
        // show() comes first because the AlertDialog builds its own content when first shown, and
        // that would replace a view set before it.
        mAlertDialog.show();
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_simple_alert, null);
        mAlertDialog.getWindow().setContentView(mView);
        initView();
        return mAlertDialog;

    }


    private DialogOnClick onClick;
    public void setOnClick(DialogOnClick onClick){
        this.onClick = onClick;
    }


    private void initView() {
        mTvCancel = (TextView) mView.findViewById(R.id.dialog_tv_cancle);
        mTvOk = (TextView) mView.findViewById(R.id.dialog_tv_ok);
        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mTvTitle.setText(mMsg);


    }



    @Override
    public void onClick(View v) {
        if (v == mTvCancel) {
            mAlertDialog.dismiss();
        } else if (v == mTvOk) {
            // Without a listener, OK leaves the dialog open; the listener is always passed null.
            if (onClick != null) {
                mAlertDialog.dismiss();
                onClick.onClick(null);
            }
        }
    }
}
