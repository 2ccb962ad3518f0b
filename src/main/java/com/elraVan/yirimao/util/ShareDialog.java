/*
 * A bottom-anchored share sheet, kept as one shared instance, shows a grid of share targets. On a
 * tap it either shares through ShareUtil or hands the tapped position to a caller-supplied
 * callback, and it logs analytics events. Callers first run an updateContext overload, which
 * stores the context, optional heading and mode and builds a fresh Dialog. They may then call
 * updateData for the share payload, then call show. The mode decides which grid items initView
 * adds and, read again at tap time, which action each position runs; a later mode change alters
 * only the tap handling, not the grid.
 */
package com.elraVan.yirimao.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telrofen.cmnObject.share.ImageTextListItem;
import com.telrofen.cmnObject.share.ImageTextUDGridAdapter;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ShareDialog {
    /**
     * The single instance returned by getInstance keeps the last context and dialog between uses,
     * so each caller's state replaces the previous caller's.
     */
    private static ShareDialog sInstance = null;
    private Context mContext = null;

    private Dialog mDialog = null;
    /**
     * Share payload read only when the mode is 0, by the ShareUtil calls in the grid click
     * handler; it stays empty until updateData runs.
     */
    private String mTitle = "";
    private String mContent = "";
    private String mTitleUrl = "";
    private String mContentUrl = "";
    private String mImageUrl = "";
    private String mImagePath = "";
    private TextView mTvTitle;
    /**
     * Heading for the sheet; initView shows it only when non-empty, otherwise the layout's own
     * text stays.
     */
    private String mViewTitle;
    /**
     * Receives the tapped position whenever the mode is not 0, and for positions 4 and above in
     * every mode; it is not null-checked, so it must be set before such a tap.
     */
    private DialogOnClick<Integer> onClick;
    /**
     * Mode selecting grid items and actions: 0 shares directly via ShareUtil, while 1, 2 and 3 add
     * items after Sina and route taps to onClick. Example: mode 1 yields six items: WeChat,
     * Moments, QQ, Sina, then the two custom labels.
     */
    private int type=0;

    /**
     * Lazily creates the instance; synchronized so two threads calling at once cannot each create
     * one.
     */
    public static synchronized ShareDialog getInstance() {
        if (sInstance == null) {
            sInstance = new ShareDialog();
        }
        return sInstance;
    }

    public void setOnClick(DialogOnClick<Integer> onClick) {
        this.onClick = onClick;
    }

    /**
     * Keeps the previous mode and clears the heading before rebuilding, so the grid uses whatever
     * mode an earlier call left.
     */
    public void updateContext(Context context){
        this.mContext = context;
        mViewTitle="";
        initView();
    }
    public void updateContext(Context context,int type){
        this.mContext = context;
        mViewTitle="";
        this.type=type;
        initView();
    }
    /**
     * Stores heading and mode before initView, because initView reads both while building the
     * sheet.
     */
    public void updateContext(Context context,String title,int type){
        this.mContext = context;
         mViewTitle=title;
        this.type=type;
        initView();
    }
    /**
     * Resets the mode to 0 without rebuilding the dialog, so taps then go to ShareUtil even if the
     * grid holds another mode's extra items.
     */
    public void updateData(String title, String content,String contentUrl, String imageUrl, String imagePath) {
        mTitle = title;
        mContent = content;
        mContentUrl = contentUrl;
        mImageUrl = imageUrl;
        mImagePath = imagePath;
        type=0;
    }
    /**
     * Like the five-argument form but keeps the given mode; again only tap handling changes, not
     * the items already in the grid.
     */
    public void updateData(String title, String content,String contentUrl, String imageUrl, String imagePath,int type) {
        mTitle = title;
        mContent = content;
        mContentUrl = contentUrl;
        mImageUrl = imageUrl;
        mImagePath = imagePath;
        this.type=type;
    }



    /**
     * Builds a new Dialog each time and replaces the old reference without dismissing it; the grid
     * order built here must match the position cases in the click handler.
     */
    private void initView() {
        mDialog = new Dialog(mContext, R.style.customdialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View v = inflater.inflate(R.layout.popup_share, null);
        mDialog.setContentView(v);
        // 点击外部区域是否关闭对话框
        mDialog.setCanceledOnTouchOutside(true);

        TextView dialog_tv_cancle = (TextView) v.findViewById(R.id.dialog_tv_cancle);
        dialog_tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

            }
        });

        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        if(!TextUtils.isEmpty(mViewTitle)){
            tv_title.setText(mViewTitle);
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Wrap-content height and bottom gravity anchor the sheet to the foot of the screen; show
        // later stretches its width to the display.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        GridView gridview = (GridView) v.findViewById(R.id.popup_share_gridview);

        ImageTextUDGridAdapter gridviewAdapter = new ImageTextUDGridAdapter(mContext);
        gridviewAdapter.addItem(new ImageTextListItem(mContext.getString(R.string.smssdk_wechart_title), R.drawable.ssdk_oks_skyblue_logo_wechat_checked));
        gridviewAdapter.addItem(new ImageTextListItem(mContext.getString(R.string.smssdk_WechatMoments_title), R.drawable.ssdk_oks_skyblue_logo_wechatmoments_checked));
        gridviewAdapter.addItem(new ImageTextListItem(mContext.getString(R.string.smssdk_QQ_title), R.drawable.ssdk_oks_skyblue_logo_qq_checked));
        // Modes 0 and 3 put QZone at position 3; every other mode puts Sina there instead of at 4.
        if(type==0) {
            gridviewAdapter.addItem(new ImageTextListItem(mContext.getString(R.string.smssdk_QZone_title), R.drawable.ssdk_oks_skyblue_logo_qzone_checked));
        }else if(type==3) {
            gridviewAdapter.addItem(new ImageTextListItem(mContext.getString(R.string.smssdk_QZone_title), R.drawable.ssdk_oks_skyblue_logo_qzone_checked));
        }
        gridviewAdapter.addItem(new ImageTextListItem(mContext.getString(R.string.smssdk_sina_title), R.drawable.ssdk_oks_skyblue_logo_sinaweibo_checked));
        // Extra items after Sina: mode 2 adds one, mode 1 two, mode 3 one, and mode 0 none, which
        // leaves mode 0 with five items at positions 0 to 4.
        if(type==2){
            gridviewAdapter.addItem(new ImageTextListItem("保存图片", R.drawable.ic_save_img));
        }else if (type==1){
            gridviewAdapter.addItem(new ImageTextListItem("自制猫历", R.drawable.ic_contribution_main));
            gridviewAdapter.addItem(new ImageTextListItem("保存图片", R.drawable.ic_save_img));
        }else if(type==3){
        gridviewAdapter.addItem(new ImageTextListItem("保存图片", R.drawable.ic_save_img));
    }

        gridview.setAdapter(gridviewAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The sheet closes on every tap, before the share or callback runs.
                mDialog.dismiss();

                        switch (position) {
                            case 0:
                                // Positions 0 to 3 follow one pattern: mode 0 calls ShareUtil with
                                // the stored payload, and any other mode passes the position to
                                // onClick.
                                if(type==0) {
                                    ShareUtil.shareWX(mContentUrl, mTitle, mContent, mImagePath, mImageUrl);
                                }else{
                                    onClick.onClick(0);
                                }
                                // Mode 2 tags the event with a type attribute; other modes log the
                                // bare event name.
                                if (type == 2) {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("type", "猫历");
                                    MobclickAgent.onEvent(mContext, "WXSceneSessionAndroid", hashMap);
                                } else {
                                    MobclickAgent.onEvent(mContext, "WXSceneSessionAndroid");
                                }
                                break;
                            case 1:
                                if(type==0) {
                                    ShareUtil.shareMoments(mContentUrl, mTitle, mContent, mImagePath);
                                }else{
                                    onClick.onClick(1);
                                }
                                if (type == 2) {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("type", "猫历");
                                    MobclickAgent.onEvent(mContext, "shareWXSceneTimelineAndroid", hashMap);
                                } else {
                                    MobclickAgent.onEvent(mContext, "shareWXSceneTimelineAndroid");
                                }
                                break;
                            case 2:
                                if(type==0){
                                // The cast requires the stored context to be an Activity; any
                                // other context throws ClassCastException here.
                                ShareUtil.shareQQ((Activity) mContext, mTitle, mContent, mContentUrl, mImageUrl);
                                    }else{
                                    onClick.onClick(2);
                                    }
                                if (type == 2) {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("type", "猫历");
                                    MobclickAgent.onEvent(mContext, "shareQQAndroid", hashMap);
                                } else {
                                    MobclickAgent.onEvent(mContext, "shareQQAndroid");
                                }

                                break;
                            case 3:
                                if(type==0){
                                 ShareUtil.shareQZone((Activity) mContext, mTitle, mContent, mContentUrl, mImageUrl);
                                 }else{
                                            onClick.onClick(3);
                                        }
                                // The event name follows what sits at position 3: modes 1 and 2
                                // have Sina there and log the Weibo event, and the rest log the
                                // QZone event.
                                if (type == 2) {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("type", "猫历");
                                    MobclickAgent.onEvent(mContext, "shareWeiboAndroid", hashMap);
                                } else if (type == 1) {
                                    MobclickAgent.onEvent(mContext, "shareWeiboAndroid");
                                } else {
                                    MobclickAgent.onEvent(mContext, "shareQQZoneAndroid");
                                }
                                break;
                            // Position 4 always goes to onClick, even in mode 0, where it is the
                            // Sina item; in modes 1 and 2 it is a custom item and no event is
                            // logged.
                            case 4:
                                if (type == 3) {
                                    MobclickAgent.onEvent(mContext, "shareWeiboAndroid");
                                }
                                if(type==0){
                                    onClick.onClick(4);
                                }else{
                                    onClick.onClick(4);
                                }
                                // For type 0 this logs the Weibo event; type 3 logs it at the
                                // start of the case.
                                if (type == 0) {
                                    MobclickAgent.onEvent(mContext, "shareWeiboAndroid");
                                }
                                break;
                            // Position 5 exists only in modes 1 and 3, as the last custom item,
                            // and goes straight to onClick without an event.
                            case 5:
                                onClick.onClick(5);
                                                break;
                            case 6:
                                onClick.onClick(6);
                                                break;
                        }
            }
        });
    }
       /**
        * Needs an updateContext call first, since mDialog is null until initView runs.
        */
       public void show(){
           mDialog.show();
           WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
           Display display = windowManager.getDefaultDisplay();
           WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
           // Sets the window to the full display width in pixels, e.g. 1080 on a 1080-pixel-wide
           // screen, pairing with the wrap-content height from initView.
           lp.width = display.getWidth(); //设置宽度
           mDialog.getWindow().setAttributes(lp);
    }
}
