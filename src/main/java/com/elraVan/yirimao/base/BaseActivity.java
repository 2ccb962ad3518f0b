/*
 * Base screen that subclasses extend to get shared services and a common navigation bar. onCreate
 * first copies the HTTP manager, stats, OSS helper, preferences helper and user from the
 * application. It then sets the layout from getLayoutId when that is non-zero, makes the status
 * and navigation bars translucent on API 19+, and wires the navbar_back view. The remaining public
 * methods look up optional title-bar views by id and style them, so each has an effect only on
 * layouts that contain those ids. setSystemBarColor also sets the needRelease flag, which tells
 * onDestroy whether it must release an ImmersionBar.
 */
package com.elraVan.yirimao.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.telrofen.cmnObject.util.SPUtil;
import com.elraVan.yirimao.BaseApplication;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.Stats;
import com.elraVan.yirimao.foundation.SystemBarTintManager;
import com.elraVan.yirimao.foundation.VariousModels;
import com.elraVan.yirimao.foundation.annotation.FindId;
import com.elraVan.yirimao.foundation.oss.OSSUtil;
import com.elraVan.yirimao.network.HttpManager;

public class BaseActivity extends AppCompatActivity {
    public HttpManager mManager;
    public Stats mStats;
    public Context mContext;
    protected BaseApplication app;
    protected OSSUtil mOSSUtil;
    protected UserBean mUser;
    protected SPUtil spUtil = null; // 引入SharedPreferences类
    private View.OnClickListener mOnLeftClick;
    private ImmersionBar mImmersionBar;
    /**
     * Cleared only when setSystemBarColor takes the special-model branch, which creates no
     * ImmersionBar; onDestroy reads it to decide whether to destroy mImmersionBar.
     */
    private boolean needRelease = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared objects are taken from the application before the layout is set, so subclass
        // code that runs later in onCreate can already use them.
        app = ((BaseApplication) getApplication());
        mContext = this;
        mOSSUtil = app.mOSSUtil;
        mStats = app.mStats;
        spUtil = app.getSpUtil();
        mUser = app.getUser_2();
        mManager = app.mManager;
        if (getLayoutId() != 0) setContentView(getLayoutId()); // 0: the screen sets its own content, or has none

        //着色状态栏（4.4以上系统有效）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Runs only after setContentView, so the layout's views already exist when it runs.
        FindId.findById(this);
        final View backBtn = findViewById(R.id.navbar_back);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mOnLeftClick is read at click time, so a subclass may call setLeftClick
                    // after super.onCreate; with none set, back simply finishes the screen.
                    if (mOnLeftClick == null) {
                        finish();
                    } else {
                        mOnLeftClick.onClick(backBtn);
                    }
                }
            });
        }
        Log.i("当前页面是", getClass().getSimpleName());
    }

    protected void onDestroy() {
        super.onDestroy();
        // Resets the shareSuccess preference each time a screen of this type is destroyed.
        spUtil.putBoolean("shareSuccess", false);
        if (needRelease) {
            // mImmersionBar stays null when setSystemBarColor was never called while needRelease
            // keeps its default true, and the empty catch absorbs the exception that destroy then
            // throws.
            try {
                mUser = null;
                mImmersionBar.destroy();
            } catch (Exception e) {

            }
        }

    }

    /**
     * Swaps the back arrow for the tv_cencel text: the text is shown in the given color resource
     * and navbar_back_btn is hidden; either view may be absent from the layout.
     */
    public void setTvLeft(int res) {
        TextView tvCencelShare = (TextView) findViewById(R.id.tv_cencel);
        if (tvCencelShare != null) {
            tvCencelShare.setTextColor(getResources().getColor(res));
            tvCencelShare.setVisibility(View.VISIBLE);
        }
        ImageView navbarBackBtn = (ImageView) findViewById(R.id.navbar_back_btn);
        if (navbarBackBtn != null) {
            navbarBackBtn.setVisibility(View.GONE);

        }

    }

    /**
     * Replaces the default back behavior (finish) of the navbar_back listener installed in
     * onCreate; passing null restores it.
     */
    public void setLeftClick(View.OnClickListener mOnLeftClick) {
        this.mOnLeftClick = mOnLeftClick;
    }

    /**
     * 右侧文字
     *
     * @param title
     * @param onClickListener
     */
    public void setTvRight(final String title, View.OnClickListener onClickListener) {
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        if (tvRight != null) {
            // Uses a fixed text color, unlike the overloads that take a color resource.
            tvRight.setTextColor(getResources().getColor(R.color.color_50_484848));
            tvRight.setText(title);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(onClickListener);
        }

    }

    public void setTvRight(String title, int color, View.OnClickListener onClickListener) {

        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        if (tvRight != null) {
            // Clicks are re-enabled here because the three-argument overload below may have turned
            // them off.
            tvRight.setClickable(true);
            tvRight.setText(title);
            tvRight.setTextColor(getResources().getColor(color));
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(onClickListener);
        }

    }

    public void hideTvRight() {
        final TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets text and color without a listener; isclick only toggles clickability, so a listener set
     * earlier stays attached.
     */
    public void setTvRight(final String title, boolean isclick, int color) {
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        if (tvRight != null) {
            tvRight.setClickable(isclick);
            tvRight.setText(title);
            tvRight.setTextColor(getResources().getColor(color));
            tvRight.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 右侧图片
     *
     * @param res
     * @param onClickListener
     */
    public void setImRightClick(int res, View.OnClickListener onClickListener) {
        ImageView imRight = (ImageView) findViewById(R.id.im_right);
        if (imRight != null) {
            imRight.setVisibility(View.VISIBLE);
            imRight.setEnabled(true);
            imRight.setImageResource(res);
            imRight.setOnClickListener(onClickListener);
        }

    }

    /**
     * Display-only variant: the image is shown but disabled, so it does not react to taps.
     */
    public void setImRightClick(int res) {
        ImageView imRight = (ImageView) findViewById(R.id.im_right);
        if (imRight != null) {
            imRight.setVisibility(View.VISIBLE);
            imRight.setEnabled(false);
            imRight.setImageResource(res);
        }

    }

    /**
     * Shows iv_cat_prize_slogon, disables it and plays the release_loading animation with a linear
     * interpolator, so the motion runs at constant speed.
     */
    public void releaseLoading() {
        ImageView iv_cat_prize_slogon = (ImageView) findViewById(R.id.iv_cat_prize_slogon);
        if (iv_cat_prize_slogon != null) {
            iv_cat_prize_slogon.setVisibility(View.VISIBLE);
            iv_cat_prize_slogon.setEnabled(false);

            Animation operatingAnim = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.release_loading);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            iv_cat_prize_slogon.startAnimation(operatingAnim);

        }
    }

    /**
     * 设置自定义返回事件
     *
     * @param listener
     */
    public void setBackOnClick(View.OnClickListener listener) {
        // Overwrites the listener set in onCreate, so after this call setLeftClick no longer
        // affects navbar_back.
        View backBtn = findViewById(R.id.navbar_back);
        if (backBtn != null) {
            backBtn.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题颜色
     *
     * @param color
     */
    @Override
    public void setTitleColor(int color) {
        // Looks the title up inside the navbar view and treats color as a resource id, unlike
        // setTitle(String, int), which takes a color value.
        View v = findViewById(R.id.navbar);
        TextView tv = (TextView) v.findViewById(R.id.navbar_title);
        tv.setTextColor(getResources().getColor(color));
    }

    public void setTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.navbar_title);
        tv.setText(title);
    }

    public void setTitle(String title, int color) {
        TextView tv = (TextView) findViewById(R.id.navbar_title);
        // color is applied directly as a color value, not as a resource id.
        tv.setTextColor(color);
        tv.setText(title);
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorResId
     * @param isNeedTransparentGuide 是否需要沉浸式
     * @param darkFont               状态栏字体是否为深色
     */
    public void setSystemBarColor(int colorResId, boolean isNeedTransparentGuide, boolean darkFont) {
        // Branches in order: listed device models get a fixed tint through SystemBarTintManager
        // and no ImmersionBar; otherwise ImmersionBar either leaves the bar transparent and sets
        // only font darkness, or also applies colorResId.
        if (VariousModels.compareModels(android.os.Build.MODEL)) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.SpecialModelsStatusBar);
            // No ImmersionBar exists on this path, so onDestroy is told to skip releasing it.
            needRelease = false;
        } else if (isNeedTransparentGuide) {
            mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(darkFont);
            mImmersionBar.init();
            needRelease = true;

        } else {
            mImmersionBar = ImmersionBar.with(this).statusBarColor(colorResId).statusBarDarkFont(darkFont);
            mImmersionBar.init();
            needRelease = true;
        }
    }

    /**
     * 仅提供Android5.0设置底部导航栏颜色
     *
     * @param resColor
     */
    public void setVirtualKeyColor(int resColor) {
        //底部虚拟按键颜色设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the call is skipped and the navigation bar keeps its color.
            getWindow().setNavigationBarColor(getResources().getColor(resColor));
        }
    }

    /**
     * Subclasses override this to supply their layout resource.
     */
    protected int getLayoutId() {
        return 0;
    }

    //============打开activity====================
    protected void startActivity(Class reference) {
        startActivity(new Intent(this, reference));
    }

    protected void startActivity(Class reference, Bundle bundle) {
        Intent i = new Intent(this, reference);
        // A null bundle starts the screen with no extras.
        if (bundle != null) {
            i.putExtras(bundle);
        }
        startActivity(i);
    }

    protected void startActivityForResult(Class reference, Bundle bundle, int requestCode) {
        Intent i = new Intent(this, reference);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        startActivityForResult(i, requestCode);
    }

    //===================键盘editText 显示隐藏操作============================
    protected void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    protected void showKeyboard(EditText editText) {
        // Focus and enabled state are set first so the field can take input; toggleSoftInput then
        // flips the keyboard, hiding it if it was already visible.
        editText.setFocusable(true);
        editText.setEnabled(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //当屏幕切换的时候会调用此方法
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit, leaving every other window flag as
            // it was.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 字体大小不会跟随系统更改
     */
    @Override
    public Resources getResources() {
        // A fresh default Configuration is applied on each call, so the font scale is reset every
        // time resources are read, including by the getColor lookups in this class.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


}
