/*
 * Lets the user enter the text, author and date of a contribution and returns them to the caller.
 * Values passed in as content, from and date extras prefill the form. Text watchers keep the
 * title-bar finish button grey and inactive until the content is non-empty. clickFinish installs
 * the handler that returns content, from and date with result code -1. The date is kept in seconds
 * throughout and converted to milliseconds only for display.
 */
package com.elraVan.yirimao.ui.cricle.activity;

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
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.util.DialogUtil;

public class ContributionMsgActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtContent;

    private TextView mTvNum;

    private String mContentStr;

    private String mFromStr;

    /**
     * 作者
     */
    private EditText mEtFrom;

    /**
     * Seconds since the epoch; initData falls back to the current time when no positive value came
     * in, and the date picker replaces it.
     */
    private long mDate;

    /**
     * 日期
     */
    private TextView mTvDate;
    private RelativeLayout mRlDate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribution_msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView registers the text watchers before initData prefills the fields, so prefilled
        // content fires afterTextChanged and enables the finish button.
        initView();
        initData();
    }

    private void initView() {
        setTitle("猫历信息");
        setStatusBarDarkMode();
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mRlDate = (RelativeLayout) findViewById(R.id.rl_date);
        mEtContent = (EditText) findViewById(R.id.et_content);

        mEtFrom = (EditText) findViewById(R.id.et_from);
        mRlDate.setOnClickListener(this);

        // Starts disabled, so nothing can be returned until content is typed.
        setTvRight("完成", false, R.color.color_e5e5e5);

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit calls clickFinish again, which replaces the button's
                // listener; an empty field greys it out.
                if (s.length() > 0) {
                    clickFinish();
                } else {
                    setTvRight("完成", false, R.color.color_e5e5e5);
                }

                // Shows how many of 50 characters remain: 12 typed characters show 38.
                mTvNum.setText("" + (50 - s.length()));
            }
        });

        mEtFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An author change enables finish only while the content is also non-empty.
                // Clearing the author keeps finish enabled while the content is non-empty, since the
                // author is optional.
                if (s.length() > 0) {
                    String contentStr = mEtContent.getText().toString();
                    if (!TextUtils.isEmpty(contentStr)) {
                        clickFinish();
                    } else {
                        setTvRight("完成", false, R.color.color_e5e5e5);
                    }

                } else if (!TextUtils.isEmpty(mEtContent.getText().toString())) {
                    clickFinish();
                } else {
                    setTvRight("完成", false, R.color.color_e5e5e5);
                }

            }
        });

        setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving this way sets no result, so the caller receives RESULT_CANCELED.
                hideKeyboard(mEtContent);
                finish();
            }
        });

        // Opens the keyboard 100 ms after setup so the field is attached and can take focus.
        // mHandler is created by a field initializer, so it already exists when initView runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(mEtContent);
            }
        }, 100);
    }

    private void clickFinish() {
        // Content and author are trimmed before they are returned, and the date is the seconds
        // value in mDate; -1 equals Activity.RESULT_OK.
        setTvRight("完成", R.color.color_8D5FA9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("content", mEtContent.getText().toString().trim());
                intent.putExtra("from", mEtFrom.getText().toString().trim());
                intent.putExtra("date", mDate);
                hideKeyboard(mEtContent);
                hideKeyboard(mEtFrom);
                setResult(-1, intent);
                finish();
            }
        });
    }

    /**
     * Handles no messages of its own; it serves only as the queue for the delayed keyboard call.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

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
                mDate = intent.getLongExtra("date", 0);
            }
        }

        // A missing or non-positive date becomes now; dividing by 1000 turns the milliseconds into
        // the seconds used everywhere else.
        if (mDate <= 0) {
            mDate = System.currentTimeMillis() / 1000;
        }

        if (!TextUtils.isEmpty(mContentStr)) {
            mEtContent.setText(mContentStr);
        }

        if (!TextUtils.isEmpty(mFromStr)) {
            mEtFrom.setText(mFromStr);
        }

        // Only the month and day are shown; the value is multiplied by 1000 because DateUtil takes
        // milliseconds.
        mTvDate.setText(DateUtil.transferLongToDate("MM月dd", mDate * 1000));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_date:
                DialogUtil.showTimePick(mContext, new DialogOnClick<Long>() {
                    @Override
                    public void onClick(Long aLong) {
                        // The picked value is stored in mDate as it comes and multiplied by 1000
                        // for display, the same units as the incoming extra.
                        mDate = aLong;
                        mTvDate.setText(DateUtil.transferLongToDate("MM月dd", aLong * 1000));
                    }
                });
                break;
        }
    }
}
