/*
 * Lets the user edit a short message with an optional source line and a day, then hands the three
 * values back to the caller as an activity result. onCreate wires the views and text watchers
 * first, then initData fills the fields from the launching intent's content, from, date and title
 * extras, so prefilled text already runs through the watchers. The right-hand 完成 action stays grey
 * until the content field has text; clickFinish then attaches the handler that returns the trimmed
 * content and from texts plus the date. The date is kept in seconds in mDate and multiplied by
 * 1000 only for display.
 */
package com.elraVan.yirimao.ui.contribution.activity;

import android.content.Intent;
import android.os.Build;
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

import com.gyf.barlibrary.ImmersionBar;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;

public class ContributionMsgActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvNum;
    private TextView mTvDate;
    private EditText mEtContent;
    private EditText mEtFrom;
    private RelativeLayout mRlDate;
    /**
     * Chosen day as a Unix timestamp in seconds, not milliseconds; this is the value returned in
     * the date extra.
     */
    private long mDate;

    private ImmersionBar mImmersionBar;
    private String mTitle;
    private boolean needRelease = true;
    /**
     * Only used to post the delayed keyboard request; handleMessage adds nothing beyond the
     * default.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private String mContentStr;
    private String mFromStr;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribution_msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        }
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mRlDate = (RelativeLayout) findViewById(R.id.rl_date);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mEtFrom = (EditText) findViewById(R.id.et_from);
        mRlDate.setOnClickListener(this);
        // Starts disabled in grey; the content watcher below is what enables it.
        setTvRight("完成",false,R.color.color_e5e5e5);

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty content, even spaces only, enables 完成 by reinstalling its click
                // handler; clearing the field greys it out again.
                if (s.length() > 0) {
                    clickFinish();
                } else {
                    setTvRight("完成",false,R.color.color_e5e5e5);
                }
                // remaining characters out of 50
                mTvNum.setText("" + (50 - s.length()));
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
                // Every branch reduces to one rule: 完成 is enabled exactly when the content field
                // is non-empty, whatever the source field holds, so this watcher only refreshes
                // that state on source edits.
                if (s.length() > 0) {
                    if (!TextUtils.isEmpty(mEtContent.getText().toString())) {
                        clickFinish();
                    } else {
                        setTvRight("完成",false,R.color.color_e5e5e5);
                    }
                } else if (!TextUtils.isEmpty(mEtContent.getText().toString())) {
                    clickFinish();
                } else {
                    setTvRight("完成",false,R.color.color_e5e5e5);
                }
            }
        });
        setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(mEtContent);
                finish();
            }
        });
        // Posted 100 ms later instead of called directly, so it runs after onCreate and initData
        // have finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(mEtContent);
            }
        }, 100);
    }

    /**
     * Called on every qualifying text change and replaces the right-hand action each time; the
     * handler reads the fields only when tapped, so it returns the latest text, sets RESULT_OK
     * with content, from and date, then finishes.
     */
    private void clickFinish() {
        setTvRight("完成",R.color.color_8D5FA9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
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
            // Each extra is read only if present, so a missing one keeps the field default: null
            // for the strings, 0 for the date.
            if (intent.hasExtra("content")) {
                mContentStr = intent.getStringExtra("content");
            }
            if (intent.hasExtra("from")) {
                mFromStr = intent.getStringExtra("from");
            }
            if (intent.hasExtra("date")) {
                mDate = intent.getLongExtra("date", 0);
            }
            if (intent.hasExtra("title")) {
                mTitle = intent.getStringExtra("title");
            }
        }
        // An empty or absent title falls back to the 猫历信息 heading.
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        } else {
            setTitle("猫历信息", getResources().getColor(R.color.color_title_text));
        }
        // A missing, zero or negative date becomes now in seconds, e.g. a clock of 1,234,567,890
        // ms gives 1,234,567.
        if (mDate <= 0) {
            mDate = System.currentTimeMillis() / 1000;
        }
        // setText here fires the watchers attached in initView, so prefilled content enables 完成
        // and updates the counter.
        if (!TextUtils.isEmpty(mContentStr)) {
            mEtContent.setText(mContentStr);
        }
        if (!TextUtils.isEmpty(mFromStr)) {
            mEtFrom.setText(mFromStr);
        }
        mTvDate.setText(DateUtil.transferLongToDate("MM月dd", mDate * 1000));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_date:
                // The picked value is treated as seconds like mDate, so confirming changes both
                // the label and the date that is returned.
                DialogUtil.showTimePick( this, new DialogOnClick<Long>(){
                    @Override
                    public void onClick(Long val) {
                        mDate= val;
                        mTvDate.setText(DateUtil.transferLongToDate("MM月dd", val * 1000));
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // needRelease starts true and nothing here changes it, so release is attempted on each
        // destroy; any exception from it is swallowed and onDestroy still completes.
        if (needRelease) {
            try {
                mImmersionBar.destroy();
            } catch (Exception e) {
            }
        }
    }
}
