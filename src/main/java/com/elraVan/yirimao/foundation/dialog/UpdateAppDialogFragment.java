/*
 * Shows a custom-styled AlertDialog from the dialog_update_app layout, titled with the "msg"
 * argument read in onCreate, while onCreateDialog inflates the view and initView wires it. Cancel
 * only dismisses; OK dismisses and then calls the listener set through setOnClick.
 */
package com.elraVan.yirimao.foundation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elraVan.yirimao.R;

public class UpdateAppDialogFragment extends android.app.DialogFragment implements View.OnClickListener {


    private String mMsg;

    private View mView;
    private TextView mTvCancel;
    private TextView mTvOk;
    private AlertDialog mAlertDialog;
    private TextView mTvTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set before creation, as the bundle is not null-checked; a
        // missing "msg" key leaves the title text null.
        Bundle bundle = getArguments();
        if (bundle.containsKey("msg")) {
            mMsg = bundle.getString("msg");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.customdialog).create();
        // Must precede setContentView, because the AlertDialog lays out its default content on
        // first show and would overwrite an earlier custom view.
        mAlertDialog.show();
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update_app, null);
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
            // OK has an effect only when a listener was set; dismissal happens before the
            // callback, which always receives null.
            if (onClick != null) {
                mAlertDialog.dismiss();
                onClick.onClick(null);
            }
        }
    }
}
