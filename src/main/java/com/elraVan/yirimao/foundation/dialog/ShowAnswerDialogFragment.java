/*
 * Shows a centred action dialog for a comment, with reply-or-delete, copy and report rows. setId
 * should be called before the dialog is built. initData compares that id with the logged-in user's
 * id from BaseApplication and turns the first row into delete when they match. Each row click
 * sends an int code to the DialogOnClick and then dismisses.
 */
package com.elraVan.yirimao.foundation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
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

public class ShowAnswerDialogFragment extends android.app.DialogFragment implements View.OnClickListener{

    private AlertDialog      mAlertDialog;
    private RelativeLayout   mRlAnswer;
    private RelativeLayout   mRlCopy;
    private RelativeLayout   mRlReport;
    private View             mView;
    private RecyclerView     mRcvInforme;
    private DialogOnClick    onClick;
    private ImageView        mImAnswer;
    private TextView         mTvAnswer;
    /**
     * Compared against the current user's id in initData. A null or empty id makes the first row
     * show reply.
     */
    private String           id;
    private LinearLayout     mLlContain;

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 弹窗
        mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.customdialog).create();
        mAlertDialog.show();
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_answer, null);
        // Unlike the bottom sheets, no gravity or width is set on the window here.
        mAlertDialog.setContentView(mView);
        initView();
        // Runs after initView because it writes to mTvAnswer and mImAnswer.
        initData();
        return mAlertDialog;
    }

    /**
     * 点选
     */
    public void setOnClick(DialogOnClick onClick) {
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
        UserBean user = ((BaseApplication) getActivity().getApplication()).getUser_2();
        // 用户是评论人 可删除
        if (user != null) {
            // user.getId()+"" turns the id into a string for the comparison. For example, id "42"
            // and user id 42 match, so the row reads delete.
            if (!TextUtils.isEmpty(id) && id.equals(user.getId()+"")) {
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
                // The mode is read back from the row's label rather than stored. The codes sent
                // are 0 reply, 1 copy, 2 report and 3 delete.
                if (mTvAnswer.getText().toString().equals("删除")) {
                    onClick.onClick(3);
                } else {
                    onClick.onClick(0);
                }
            }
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
