/*
 * Lets the user edit their nickname, prefilled from mUser, and saves it by posting the token and
 * new name to the profile endpoint. On a 2000 response code the new name goes back to the caller
 * in the "nickName" extra with RESULT_OK and the screen closes; every other outcome keeps the
 * screen open.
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
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangeNickNameActivity extends BaseActivity {
    private EditText mEtNickName;
    private ImageView mImDel;
    /**
     * Default handler on the creating thread, used here only to delay showing the keyboard.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setSystemBarColor(R.color.white);
        mEtNickName =(EditText)findViewById(R.id.et_nickName);
        mImDel=(ImageView)findViewById(R.id.im_del);

        setTitle("昵称");
        setStatusBarDarkMode();
        setTvRight("保存", R.color.color_9C79B1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog shown here is dismissed in both callbacks, whatever the
                // outcome.
                DialogUtil.showLoadDiadlog(mContext);
                Map<String,String> map=new HashMap<String,String>();
                map.put("token", mUser.getToken());
                map.put("nickname", mEtNickName.getText().toString());
                mManager.post("https://api.app-backend.example/user/modify-user-info", new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String errMsg, String data, String noJsonData) {
                        // Only code 2000 counts as saved; any other code just dismisses the dialog
                        // without a message and leaves the screen open.
                        if (code == 2000) {
                            Intent intent = new Intent();
                            // MineActivity reads this extra under request code 9 to update its
                            // stored user and label.
                            intent.putExtra("nickName", mEtNickName.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        DialogUtil.dismiss(mContext);
                        hideKeyboard(mEtNickName);
                    }
                    @Override
                    public void onFailure(String strMsg) {
                        DialogUtil.dismiss(mContext);
                        ToastOpt.createToast(mContext,"修改密码失败");
                        hideKeyboard(mEtNickName);
                    }
                },map);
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
                // The clear icon is shown only while the field has text; INVISIBLE keeps its
                // layout space.
                if(s.length() > 0){
                    mImDel.setVisibility(View.VISIBLE);
                }else{
                    mImDel.setVisibility(View.INVISIBLE);
                }
            }
        });

        mImDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtNickName.setText("");
            }
        });
    }

    private void initData() {
        // Because initView registers the watcher first, this setText also reveals the clear icon
        // when the stored nickname is non-empty.
        mEtNickName.setText(mUser.getNickname());
        // Posts the keyboard request through mHandler 100 ms later, after onCreate has returned.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(mEtNickName);
            }
        },100);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_nickname;
    }
}
