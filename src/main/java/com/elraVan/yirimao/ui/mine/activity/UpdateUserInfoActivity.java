/*
 * Lets the signed-in user edit their nickname: the field is prefilled from mUser and the keyboard
 * opened shortly after, a clear icon follows whether the field has text, and Save posts the
 * cleaned name to the server. On success the new name goes back to the caller as the nickName
 * extra with RESULT_OK and the screen closes; a rejected or failed request shows a toast and the
 * screen stays open. Each exit path hides the keyboard.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.network.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserInfoActivity extends BaseActivity {
    private EditText mEtNickName;
    private String mNickName;
    private ImageView mImDel;

    /**
     * Adds nothing to the base Handler; it is used only to delay showKeyboard in initData.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_nickname;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setSystemBarColor(R.color.white, false,true);
        setVirtualKeyColor(R.color.white);
        mEtNickName = findViewById(R.id.et_nickName);
        mImDel = findViewById(R.id.im_del);
        setTitle("昵称", getResources().getColor(R.color.color_title_text));
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(mEtNickName);
                finish();
            }
        });

        setTvRight("保存", R.color.color_9C79B1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showLoadDiadlog(UpdateUserInfoActivity.this);
                Map<String, String> map = new HashMap<>();
                // Every hyphen and space is stripped before sending, so " a-b c " becomes "abc";
                // mNickName keeps this cleaned value, so the success callback returns exactly what
                // was sent. An empty result is still posted.
                mNickName = mEtNickName.getText().toString().replace("-", "");
                mNickName = mNickName.replace(" ", "");
                // Requires mUser to be non-null; its token goes with the nickname in the update
                // request.
                map.put("token", mUser.getToken());
                map.put("nickname", mNickName);
                mManager.post("https://m.api.app.example/v1/user/user/update", new HttpCallback() {
                    @Override
                    public void onSuccess(int resultCode, String msg, String data, String otherData) {
                        // Any code other than 2000 is reported as the nickname containing
                        // disallowed text, whatever the server's reason.
                        if (resultCode == 2000) {
                            Intent intent = new Intent();
                            intent.putExtra("nickName", mNickName);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastOpt.createToast(UpdateUserInfoActivity.this, "您的昵称包含不合规则的文字");
                        }
                        // On success these still run after finish, since finish does not end this
                        // method.
                        DialogUtil.dismiss(UpdateUserInfoActivity.this);
                        hideKeyboard(mEtNickName);
                    }

                    @Override
                    public void onFailure(String msg) {
                        DialogUtil.dismiss(UpdateUserInfoActivity.this);
                        ToastOpt.createToast(UpdateUserInfoActivity.this, msg);
                        hideKeyboard(mEtNickName);
                    }
                }, map);
            }
        });

        mEtNickName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's layout space when the field is
                // empty.
                if (s.length() > 0) {
                    mImDel.setVisibility(View.VISIBLE);
                } else {
                    mImDel.setVisibility(View.INVISIBLE);
                }
            }
        });

        mImDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this icon again.
                mEtNickName.setText("");
            }
        });

    }

    private void initData() {
        // The watcher is already attached by initView, so this prefill shows the clear icon
        // whenever the saved nickname is non-empty.
        mEtNickName.setText(mUser.getNickname());

        // Showing the keyboard is posted with a 100 ms delay instead of being called directly from
        // onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(mEtNickName);
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the keyboard is dismissed on every way out, including the
        // system back key.
        hideKeyboard(mEtNickName);
    }
}
