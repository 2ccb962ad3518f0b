/*
 * Shows a popup with answer, copy and report actions and turns a tap into an int code for the
 * caller: 0 reply, 1 copy, 2 report, 3 delete. setId supplies an id that initData compares with
 * the signed-in user's id, and on a match it relabels the first action as delete. onClick reads
 * that label to choose 0 or 3, so setId must be called before the dialog is created.
 */
package com.elraVan.yirimao.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraVan.yirimao.BaseApplication;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.user.UserBean;

import eightbitlab.com.blurview.BlurView;

/**
 * 回答, 删除等操作弹窗
 *
 */
public class ShowAnswerDialogFragment extends DialogFragment implements View.OnClickListener {

    private AlertDialog mAlertDialog;
    private View        mView;
    private BlurView               mBlurView;
    private RecyclerView           mRcvInforme;
    private LinearLayout           mLlContain;
    private RelativeLayout         mRlAnswer;
    private RelativeLayout         mRlCopy;
    private RelativeLayout         mRlReport;
    private DialogOnClick<Integer> onClick;
    private ImageView mImAnswer;
    private TextView  mTvAnswer;
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.customdialog).create();

        // setContentView comes after show so the AlertDialog's own layout, installed when it is
        // first shown, does not replace this view.
        mAlertDialog.show();

        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_answer, null);

        mAlertDialog.setContentView(mView);

        initView();
        initData();

        return mAlertDialog;
    }

    public void setOnClick(DialogOnClick<Integer> onClick) {
        this.onClick = onClick;
    }

    private void initView() {
        mRlAnswer = (RelativeLayout) mView.findViewById(R.id.rl_answer);
        mRlCopy = (RelativeLayout) mView.findViewById(R.id.rl_copy);
        mRlReport = (RelativeLayout) mView.findViewById(R.id.rl_report);
        mImAnswer = (ImageView) mView.findViewById(R.id.im_answer);
        mTvAnswer = (TextView) mView.findViewById(R.id.tv_answer);

        mRlAnswer.setOnClickListener(this);
        mRlCopy.setOnClickListener(this);
        mRlReport.setOnClickListener(this);
    }

    private void initData() {
        // getUser_2 may return null; then only reply is offered.
        UserBean user = ((BaseApplication) getActivity().getApplication()).getUser_2();
        if (user != null) {
            // The user id is turned into a string for the match: an id of 42 matches setId("42").
            // A null or empty id never matches.
            if (!TextUtils.isEmpty(id) && id.equals(user.getId() + "")) {
                mTvAnswer.setText("删除");
                mImAnswer.setBackgroundResource(R.drawable.ic_card_comment_del);
            } else {
                mTvAnswer.setText("回复");
                mImAnswer.setBackgroundResource(R.drawable.ic_comment_answer);
            }
        } else {
            mTvAnswer.setText("回复");
            mImAnswer.setBackgroundResource(R.drawable.ic_comment_answer);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mRlAnswer) {
            if (onClick != null) {
                // The label set in initData is the only record of which mode is shown, so this
                // literal must stay the same as the one used there.
                if(mTvAnswer.getText().toString().equals("删除")){
                    onClick.onClick(3);
                } else {
                    onClick.onClick(0);
                }
            }

            // Every action closes the popup after calling back, including when no callback is set.
            mAlertDialog.dismiss();
        } else if (v == mRlCopy) {
            if (onClick != null) {
                onClick.onClick(1);
            }
            mAlertDialog.dismiss();
        } else if (v == mRlReport) {
            if (onClick != null) {
                onClick.onClick(2);
            }
            mAlertDialog.dismiss();
        }
    }
}
