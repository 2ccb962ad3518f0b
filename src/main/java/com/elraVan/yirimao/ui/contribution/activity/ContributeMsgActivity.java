/*
 * Collects the contribution text, an optional source and a date, and returns them to the caller.
 * Optional extras prefill the fields, title and hint. The "完成" right button starts disabled and is
 * turned on by clickFinish whenever the content field is non-empty. Tapping it returns "content",
 * "from" and "date" with RESULT_OK. The date is held in epoch seconds, defaults to now and can be
 * changed through a picker.
 */
package com.elraVan.yirimao.ui.contribution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;

/**
 * Describe:猫历投稿的内容和来源
 */
public class ContributeMsgActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtContent;
    private EditText mEtFrom;
    private TextView mTvNum;
    private String mContentStr;
    private String mFromStr;
    /**
     * Epoch seconds, not millis; every display multiplies it by 1000.
     */
    private long mDate;
    private RelativeLayout mRlDate;
    private TextView mTvDate;
    private String mTitle;
    private String mHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribution_msg;
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mRlDate = (RelativeLayout) findViewById(R.id.rl_date);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mEtFrom = (EditText) findViewById(R.id.et_from);
        mRlDate.setOnClickListener(this);
        // Starts disabled, and the text watchers below switch it on or off.
        setTvRight("完成", false, R.color.color_e5e5e5);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, even whitespace, enables finishing, although the value is trimmed
                // when returned. The counter shows 50 minus the length, so 12 characters shows
                // "38".
                if (s.length() > 0) {
                    clickFinish();
                } else {
                    setTvRight("完成", false, R.color.color_e5e5e5);
                }
                mTvNum.setText(50 - s.length() + "");
            }
        });
        mEtFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Source edits enable finish only while the content is also non-empty; clearing
                // the source keeps it enabled then too, since the source is optional.
                if (s.length() > 0) {
                 if (!TextUtils.isEmpty(mEtContent.getText().toString())){
                     clickFinish();
                 }else {
                     setTvRight("完成", false, R.color.color_e5e5e5);
                 }

                } else if (!TextUtils.isEmpty(mEtContent.getText().toString())) {
                    clickFinish();
                } else {
                    setTvRight("完成", false, R.color.color_e5e5e5);
                }
            }
        });

        // Hides the keyboard before finishing without a result.
        setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(mEtContent);
                finish();
            }
        });

        // The Runnable runs on the main thread after this delay, so it runs after onCreate has
        // also called initData.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(mEtContent);
            }
        }, 100);


    }

    /**
     * Used only for the postDelayed above, since handleMessage adds nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Sets the button enabled in the accent color with a new click listener each time it is
     * called.
     */
    private void clickFinish() {
        setTvRight("完成", R.color.color_8D5FA9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // Content and source are trimmed, and the date goes back in seconds.
                intent.putExtra("content", mEtContent.getText().toString().trim());
                intent.putExtra("from", mEtFrom.getText().toString().trim());
                intent.putExtra("date", mDate);
                hideKeyboard(mEtContent);
                hideKeyboard(mEtFrom);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {

        Intent intent = getIntent();
        if (intent != null) {

            if (intent.hasExtra("content")) {
                mContentStr = intent.getStringExtra("content");
            }
            if (intent.hasExtra("from")) {
                mFromStr = intent.getStringExtra("from");
            }
            if (intent.hasExtra("date")) {
                // Defaults to 0 if the value cannot be read as a long, and the check below treats
                // that as missing.
                mDate = intent.getLongExtra("date", 0);
            }
            if (intent.hasExtra("title")) {
                mTitle = intent.getStringExtra("title");
            }
            if (intent.hasExtra("hint")) {
                mHint = intent.getStringExtra("hint");
            }
        }
        mEtContent.setHint(mHint);
        setTitle(mTitle);
        // Zero or negative means no date was given, so now is used, in seconds.
        if (mDate <= 0){//默认今天
            mDate = System.currentTimeMillis() / 1000;
        }
        // initData runs after the watchers are attached, so prefilled content fires them and
        // enables finishing straight away.
        if (!TextUtils.isEmpty(mContentStr)) {//内容
            mEtContent.setText(mContentStr);
        }
        if (!TextUtils.isEmpty(mFromStr)) {//来源
            mEtFrom.setText(mFromStr);
        }
        // Shows only month and day.
        mTvDate.setText(DateUtil.transferLongToDate("MM月dd", mDate*1000));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_date) {
            DialogUtil.showTimePick(this, new DialogOnClick<Long>() {
                @Override
                public void onClick(Long data) {
                    // The picked value is stored unchanged and multiplied by 1000 for display, so
                    // it is handled as seconds like mDate.
                    mDate = data;
                    mTvDate.setText(DateUtil.transferLongToDate("MM月dd", data * 1000));
                }
            });
        }
    }
}
