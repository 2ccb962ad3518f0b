/*
 * Shows a confirm dialog with the "msg" argument, an OK button and an optional cancel button. The
 * isCancel flag is given through the constructor and kept across recreation through saved state.
 * It decides whether the dialog can be cancelled and whether cancel shows; when it is false, the
 * back key finishes the host activity. OK dismisses and passes null to the DialogOnClick.
 */
package com.elraVan.yirimao.foundation.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elraVan.yirimao.R;

@SuppressLint("ValidFragment")
public class TipCheckDialogFragment extends android.app.DialogFragment implements View.OnClickListener {

	private AlertDialog mAlertDialog;
	private View mView;
	private TextView mTvCancel;
	private TextView mTvOk;
	private DialogOnClick onClick;
	private TextView mTvTitle;
	private String mMsg;
	private boolean isCancel = true;

	public TipCheckDialogFragment() {
	}

	@SuppressLint("ValidFragment")
	public TipCheckDialogFragment(boolean isCancel) {
		Log.d("TipCheckDialogFragment", "TipCheckDialogFragment().isCancel = " + isCancel);
		this.isCancel = isCancel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// After recreation, the restored flag replaces the default of true.
			isCancel = savedInstanceState.getBoolean("isCancel", true);
		}
		Bundle bundle = getArguments();
		// Arguments must be set. Without a "msg" key, the title text stays null.
		if (bundle.containsKey("msg")) {
			mMsg = bundle.getString("msg");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isCancel", isCancel);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.customdialog).create(); // 创建一个自定义样式dialog
		mAlertDialog.show();
		mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_check_simple_alert, null);
		mAlertDialog.getWindow().setContentView(mView);
		initView();
		// Must follow initView, because setCancel changes the visibility of mTvCancel.
		setCancel();
		return mAlertDialog;
	}

	/**
	 * 点选
	 */
	public void setOnClick(DialogOnClick onClick) {
		this.onClick = onClick;
	}

	public void setCancel() {
		Log.d("TipCheckDialogFragment", "isCancel = " + isCancel);
		// The flag is applied to both the fragment and its dialog.
		setCancelable(isCancel);
		mAlertDialog.setCancelable(isCancel);
		if (isCancel) {
			mTvCancel.setVisibility(View.VISIBLE);
		} else {
			mTvCancel.setVisibility(View.GONE);
			// 不可取消时，返回键关闭当前页面
			mAlertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						getActivity().finish();
					}
					// Returns true for every key, so all keys are consumed while the dialog is not
					// cancellable, not just back.
					return true;
				}
			});
		}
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
			// OK dismisses only when a callback is set. Without one, the dialog stays open.
			if (onClick != null) {
				mAlertDialog.dismiss();
				onClick.onClick(null);
			}
		}
	}
}
