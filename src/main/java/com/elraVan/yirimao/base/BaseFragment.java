/*
 * Base fragment that gathers shared services in onCreate and inflates its view in onCreateView.
 * onCreate reads preferences and user from the application and reuses the host BaseActivity's HTTP
 * manager and stats, creating its own when the host is not a BaseActivity or left them null.
 * onCreateView inflates getLayoutId into mView and then calls init, so subclasses override both
 * and init can rely on mView.
 */
package com.elraVan.yirimao.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telrofen.cmnObject.util.SPUtil;
import com.elraVan.yirimao.BaseApplication;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.Stats;
import com.elraVan.yirimao.network.HttpManager;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    public Context mContext;
    protected BaseApplication app;
    protected SPUtil spUtil = null;
    protected UserBean mUser;
    public boolean mDisplayed = false;
    protected HttpManager manager;
    protected Stats mStats;
    protected View mView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUser = null;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be attached, since getActivity supplies both the application and
        // the context.
        app = (BaseApplication) getActivity().getApplication();
        spUtil = app.getSpUtil();
        mContext = getActivity();
        mUser = app.getUser_2();
        if (mContext instanceof BaseActivity) {
            manager = ((BaseActivity) mContext).mManager;
            mStats = ((BaseActivity) mContext).mStats;
        }
        // Fallbacks cover a host that is not a BaseActivity, or one whose fields are still null.
        if (manager == null) {
            manager = new HttpManager(getActivity());
        }
        if (mStats == null) {
            mStats = new Stats(mContext);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default getLayoutId returns 0, so a subclass must override it to return a real
        // layout for this inflation to succeed.
        mView = inflater.inflate(getLayoutId(), container, false); //关联布局id的属性值，给View实例化
        init(); //对上面的视图进行一系列的初始化
        return mView;
    }

    protected void init() {
    }

    //添加Layout资源ID属性值
    protected int getLayoutId() {
        return 0;
    }

    protected void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    //======= activity跳转======================================================
    public void startActivity(Class reference, Bundle bundle) {
        // mContext is the host activity captured in onCreate, so these helpers work only after
        // onCreate has run.
        Intent i = new Intent(mContext, reference);
        if (bundle != null)
            i.putExtras(bundle);
        startActivity(i);
    }

    protected void startActivityForResult(Class reference, Bundle bundle, int requestCode) {
        Intent i = new Intent(mContext, reference);
        if (bundle != null)
            i.putExtras(bundle);
        startActivityForResult(i, requestCode);
    }

    //设置数据传递给界面Bundle
    public void setData(Bundle bundle) {
    }

    //通过Bundle更新界面的数据
    public void updateData(Bundle bundle) {
    }

}
