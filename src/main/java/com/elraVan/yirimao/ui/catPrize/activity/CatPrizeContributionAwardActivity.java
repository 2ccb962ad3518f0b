/*
 * Collects a cat owner name, a contact and a cat breed and posts them as an award-type
 * contribution. onCreate wires the back item, the copy button and the submit button, and prefills
 * the contact field from the logged-in user. The submit click reads the current user again at
 * click time: with no user it opens the login screen, otherwise it passes the user's token to
 * submitContribution. submitContribution checks the three trimmed fields, shows a loading dialog
 * and sends the request. The Retrofit callback dismisses the dialog, records a stats result and
 * finishes the screen only on an accepted response.
 */
package com.elraVan.yirimao.ui.catPrize.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.elraVan.water.bean.ResponseBean;
import com.elraVan.water.navigationBar.NavigationBar;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.catPrize.CatPrizeContributitionBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.ui.catPrize.config.NetworkAPI;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ARouter path by which other screens open this activity.
 */
@Route(path = "/catPrize/contributionAward")
public class CatPrizeContributionAwardActivity extends BaseActivity {

    private EditText mCatMasterET, mContactET, mCatBreedET;
    private TextView mCopyNumberTV, mSubmitTV;
    private String mImageUrl;

    private UserBean mUser;

    private ImmersionBar mImmersionBar;
    private NetworkAPI mNetworkApi;

    /**
     * Guards the ImmersionBar release in onDestroy.
     */
    private boolean needRelease = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_prize_contribution_award;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemBarColor(R.color.white,false,true);
        NavigationBar navigationBar = findViewById(R.id.rl_toolbar);
        navigationBar.setTitleColor(getResources().getColor(R.color.color_title_text));
        // The back item hides the keyboard for each of the three inputs before finishing, so the
        // soft keyboard does not stay up over the previous screen.
        navigationBar.setLeftItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(mCatMasterET);
                hideKeyboard(mContactET);
                hideKeyboard(mCatBreedET);
                finish();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));

        // The user read here is only used to prefill the contact field; submit reads it again at
        // click time.
        mUser = app.getUser_2();
        mNetworkApi = HttpClient.create(NetworkAPI.class);
        mCatMasterET = findViewById(R.id.et_cat_prize_contribution_cat_master);
        mContactET = findViewById(R.id.et_cat_prize_contribution_contacts);
        mCatBreedET = findViewById(R.id.et_cat_prize_contribution_cat_breed);
        mCopyNumberTV = findViewById(R.id.tv_cat_prize_contribution_cope_number);
        mSubmitTV = findViewById(R.id.tv_cat_prize_contribution_submit);

        mCopyNumberTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the fixed account string on the clipboard so the user can paste it
                // elsewhere.
                Util.copyClipboard(CatPrizeContributionAwardActivity.this, "contact_account_001");
            }
        });

        mSubmitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the user again at click time picks up a login completed after this
                // screen opened, for example after returning from the LoginActivity started below.
                mUser = app.getUser_2();
                if (null == mUser)
                    startActivity(new Intent(CatPrizeContributionAwardActivity.this, LoginActivity.class));
                else
                    submitContribution(mUser.getToken());
            }
        });

        // The contact is prefilled only when a user is logged in and has contacts; the field stays
        // editable.
        if (null != mUser && null != mUser.getContacts()) {
            mContactET.setText(mUser.getContacts());
        }
    }

    private void submitContribution(String token) {
        // Trimming makes whitespace-only input count as empty, so "  " fails the check below just
        // like "".
        String catMaster = mCatMasterET.getText().toString().trim();
        String contacts = mContactET.getText().toString().trim();
        String catBreed = mCatBreedET.getText().toString().trim();

        if (!TextUtils.isEmpty(catMaster)
                && !TextUtils.isEmpty(contacts)
                && !TextUtils.isEmpty(catBreed)) {
            // Both onResponse and onFailure dismiss this dialog.
            DialogUtil.showLoadDiadlog(CatPrizeContributionAwardActivity.this);

            // Sends the award type with a null image-author argument; contacts, cat master and
            // breed carry the trimmed form values.
            mNetworkApi.catPrizeContributeSave(token,
                    CatPrizeContributitionBean.TYPE_AWARD,
                    mImageUrl,
                    null,
                    contacts,
                    catMaster,
                    catBreed).enqueue(new Callback<ResponseBean>() {
                @Override
                public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                    // Dismissing first closes the dialog on every response path, whether accepted
                    // or not.
                    DialogUtil.dismiss(CatPrizeContributionAwardActivity.this);

                    ResponseBean body = response.body();
                    // status 2000 means the submission was accepted
                    if (body != null && 2000 == body.getStatus()) {
                        // Records the outcome in stats under this award's label: true here, false
                        // in both failure paths.
                        mStats.submitUserSubmitCard("喵斯卡", true);
                        Toast.makeText(CatPrizeContributionAwardActivity.this, "已提交申请，请等待", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        mStats.submitUserSubmitCard("喵斯卡", false);
                        Toasty.error(CatPrizeContributionAwardActivity.this, "投稿失败！").show();
                        // A response that is not accepted opens the login screen only when no
                        // user is logged in any more, in addition to showing the error toast.
                        if (null == app.getUser_2())
                            startActivity(new Intent(CatPrizeContributionAwardActivity.this, LoginActivity.class));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBean> call, Throwable t) {
                    // A network failure shows the same toast and stats as a rejected response, but
                    // never redirects to login.
                    mStats.submitUserSubmitCard("喵斯卡", false);
                    Toasty.error(CatPrizeContributionAwardActivity.this, "投稿失败！").show();
                    DialogUtil.dismiss(CatPrizeContributionAwardActivity.this);
                }
            });
        } else
            Toasty.warning(CatPrizeContributionAwardActivity.this, "请上传完整信息再提交！").show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception thrown while destroying the bar is swallowed, so teardown continues.
        if (needRelease){
            try {
                mImmersionBar.destroy();
            }catch (Exception e){
            }
        }
    }
}
