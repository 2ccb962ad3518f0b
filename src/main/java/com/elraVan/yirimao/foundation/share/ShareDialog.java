/*
 * Builds and shows a bottom sheet of share targets, then routes a tap either to a direct link
 * share through ShareUtil or to the caller's DialogOnClick listener. The one instance from
 * getInstance keeps the data set by updateData, shareTitleContent and setmTarget between uses.
 * shareSocialMedia or updateContext stores the host context and builds the dialog. show must come
 * after one of them, since it uses mDialog and mContext. A lifecycle callback drops the context,
 * dialog and listener when the host activity is destroyed.
 */
package com.elraVan.yirimao.foundation.share;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telrofen.cmnObject.share.ImageTextListItem;
import com.telrofen.cmnObject.share.ImageTextUDGridAdapter;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;

public class ShareDialog
{
    /**
     * Created lazily under the class lock. Fields set on it persist across dialogs until they are
     * replaced, or cleared in releaseOnDestroy.
     */
    private static ShareDialog sInstance;

    private DialogOnClick<Integer> onClick;
    private Context mContext = null;
    private Dialog mDialog = null;
    private String mViewTitle;
    private String mTitle = "";
    private String mContent = "";
    private String mContentUrl = "";
    private String mImagePath = "";
    private int type = 0;
    private int imageOrUrl = 0;// 0 url   1 image
    private boolean isLike = false;
    /**
     * Passed to shareMomentsUrl. The Moments branch resets it to true after each link share, so a
     * shareTitleContent(false) call affects only the next one.
     */
    private boolean titleOrContent = true;
    private String mTarget = "";


    public static synchronized ShareDialog getInstance()
    {
        if (sInstance == null)
            sInstance = new ShareDialog();
        return sInstance;
    }

    public ShareDialog()
    {
    }

    public void setOnClick(DialogOnClick<Integer> onClick){
        this.onClick = onClick;
    }

    public void setmTarget(String mTarget) {
        this.mTarget = mTarget;
    }

    public void shareSocialMedia(Context context, String mViewTitle, final int type)
    {

        this.mContext = context;
        this.mViewTitle = mViewTitle;
        this.type = type ;
        showDialog();
    }

    /**
     * Same as shareSocialMedia but also sets isLike, which picks the favourite item's label and
     * icon. shareSocialMedia leaves isLike at its last value.
     */
    public void updateContext(Context context, String mViewTitle, final int type, boolean isLike)
    {
        this.mContext = context;
        this.mViewTitle = mViewTitle;
        this.type = type;
        this.isLike = isLike;
        showDialog();
    }

    public void shareTitleContent(boolean isTitle){
        this.titleOrContent = isTitle;
    }

    /**
     * The last argument sets imageOrUrl (0 url, 1 image).
     */
    public void updateData (String mTitle,String mContent,String mContentUrl,String mImagePath,int imageOrUrl){
        this.mTitle = mTitle;
        this.mContent = mContent;
        this.mContentUrl = mContentUrl;
        this.mImagePath = mImagePath;
        this.imageOrUrl = imageOrUrl;
    }

    private void showDialog()
    {
        // Each build registers a new lifecycle callback for the host before the dialog is created
        // with it.
        releaseOnDestroy(mContext);
        mDialog = new Dialog(mContext, R.style.customdialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_share, null);
        mDialog.setContentView(view);

        TextView tv_cancle = (TextView) view.findViewById(R.id.dialog_tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View arg0)
            {
                mDialog.dismiss();
            }
        });

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(mViewTitle)){
            tv_title.setText(mViewTitle);
        }

        GridView gridView = (GridView) view.findViewById(R.id.popup_share_gridview);
        ImageTextUDGridAdapter imageTextGridAdapter = new ImageTextUDGridAdapter(mContext);
        imageTextGridAdapter.addItem(new ImageTextListItem(mContext.getString(R.string.smssdk_wechart_title), R.drawable.ssdk_oks_skyblue_logo_wechat_checked));
        imageTextGridAdapter.addItem(new ImageTextListItem(mContext.getString(R.string.smssdk_WechatMoments_title), R.drawable.ssdk_oks_skyblue_logo_wechatmoments_checked));
        imageTextGridAdapter.addItem(new ImageTextListItem(mContext.getString(R.string.smssdk_QQ_title), R.drawable.ssdk_oks_skyblue_logo_qq_checked));
        imageTextGridAdapter.addItem(new ImageTextListItem(mContext.getString(R.string.smssdk_QZone_title), R.drawable.ssdk_oks_skyblue_logo_qzone_checked));
        imageTextGridAdapter.addItem(new ImageTextListItem(mContext.getString(R.string.smssdk_sina_title), R.drawable.ssdk_oks_skyblue_logo_sinaweibo_checked));

        // Grid positions 0 to 4 are always the five social targets, and what follows depends on
        // type. Type 1 gives 5 = "自制猫历", 6 = "保存猫历", 7 = favourite. Type 3 gives 5 = "保存图片", 6 =
        // favourite. Type 4 gives 5 = favourite. Type 2 gives 5 = "保存猫历". Any other type adds
        // nothing.
        if (type == 1 || type== 3 || type == 4){
            if (type== 1){
                imageTextGridAdapter.addItem(new ImageTextListItem("自制猫历", R.drawable.ic_contribution_main));
                imageTextGridAdapter.addItem(new ImageTextListItem("保存猫历", R.drawable.ic_save_img));
            }else if (type== 3){

                imageTextGridAdapter.addItem(new ImageTextListItem("保存图片", R.drawable.ic_save_img));
            }
            if (isLike){
                imageTextGridAdapter.addItem(new ImageTextListItem("已收藏", R.drawable.ic_card_calendar_like));
            }else {

                imageTextGridAdapter.addItem(new ImageTextListItem("收藏", R.drawable.ic_card_calendar_unlike));
            }

        }else if (type == 2){
            imageTextGridAdapter.addItem(new ImageTextListItem("保存猫历", R.drawable.ic_save_img));
        }


        gridView.setAdapter(imageTextGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                mDialog.dismiss();
                // The host context must be a BaseActivity, because its mStats records the shares
                // below. Any other context ends this tap in a ClassCastException.
                BaseActivity activity = (BaseActivity) mContext;

                // The listener gets the raw position, so for positions 5 to 7 it must know the
                // type to tell what was tapped. In image mode (imageOrUrl 1), positions 0 to 3
                // also go to it instead of ShareUtil, and onClick must be set for all of these.
                switch (position) {

                    case 0:// 微信

                        // If WeChat is not installed the tap does nothing more: no share, no stats
                        // and no callback.
                        if (!ShareUtil.checkWXIsInstall(mContext)) return;

                        if (imageOrUrl == 0){


                            ShareUtil.shareWXUrl(mContentUrl,mTitle,mContent,mImagePath);
                            activity.mStats.share(mTarget, "微信" );



                        }else {
                            onClick.onClick(0);

                        }



                        break;
                    case 1://朋友圈




                        if (!ShareUtil.checkWXIsInstall(mContext)) return;
                        if (imageOrUrl == 0) {

                            activity.mStats.share(mTarget, "朋友圈" );
                            ShareUtil.shareMomentsUrl(mContentUrl,mTitle,mContent,mImagePath,titleOrContent);

                            titleOrContent = true;


                        }else{
                            onClick.onClick(1);
                        }


                        break;

                    case 2:// QQ






                        // QQ and QQ Zone have no install check here. ShareUtil gets the host cast
                        // to Activity.
                        if (imageOrUrl == 0) {
                            activity.mStats.share(mTarget, "QQ" );
                            ShareUtil.shareQQUrl((Activity) mContext,mTitle,mContent,mContentUrl,mImagePath);
                        }else {
                            onClick.onClick(2);

                        }


                        break;

                    case 3:// QQ空间


                        if (imageOrUrl == 0){
                            activity.mStats.share(mTarget, "QQ空间" );
                            ShareUtil.shareQZoneUrl((Activity) mContext,mTitle,mContent,mContentUrl,mImagePath);
                        }else {

                            onClick.onClick(3);

                        }




                        break;

                    case 4://新浪微博
                        // Weibo always goes through the listener, in both link and image mode, and
                        // is recorded in stats either way.
                        onClick.onClick(4);
                        activity.mStats.share(mTarget, "新浪微博" );

                        break;

                    case 5:
                        onClick.onClick(5);

                     break;
                    case 6:

                        onClick.onClick(6);
                           break;
                    case 7:
                        onClick.onClick(7);
                            break;


                }
            }
        });
    }

    private void releaseOnDestroy(Context context)
    {
        // A non-Activity context has no lifecycle to follow, so nothing is registered and the
        // fields are kept.
        if (!(context instanceof Activity)) return;
        final Activity owner = (Activity) context;
        owner.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity a, Bundle b) {}
            @Override
            public void onActivityStarted(Activity a) {}
            @Override
            public void onActivityResumed(Activity a) {}
            @Override
            public void onActivityPaused(Activity a) {}
            @Override
            public void onActivityStopped(Activity a) {}
            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override
            public void onActivityDestroyed(Activity a)
            {
                // Application-level callbacks fire for every activity, so events from other
                // activities are ignored.
                if (a != owner) return;
                owner.getApplication().unregisterActivityLifecycleCallbacks(this);
                // The fields are cleared only if the dialog has not since been rebuilt for another
                // host, so a newer context is not wiped.
                if (mContext == owner) {
                    mContext = null;
                    mDialog = null;
                    onClick = null;
                }
            }
        });
    }

    public void show()
    {
        // Layout attributes are applied after show(). The window then spans the display width,
        // sits at the bottom and is as tall as its content.
        mDialog.show();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = display.getWidth();
        lp.gravity = Gravity.BOTTOM;
        mDialog.getWindow().setAttributes(lp);
    }
}
