/*
 * Shows a full-width sheet at the bottom of the screen with camera, album, optional video and
 * cancel rows. The optional "fileUploadOne" and "fileUploadTwo" arguments relabel the first two
 * rows. setAddGif decides whether the video row and its divider show. Both must be set before the
 * dialog is built, because initView reads them once. Each row click calls its DialogOnClick with
 * null, since no value is chosen, and then dismisses the dialog.
 */
package com.elraVan.yirimao.foundation.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;

public class FileUploadDialogFragment extends android.app.DialogFragment implements View.OnClickListener{
    private Dialog dialog;
    private TextView mTvCarmer;
    private TextView mTvAlbum;
    private TextView mTvCancel;
    private DialogOnClick<String> mCarmerOnClick;
    private DialogOnClick<String> mAlbumOnClick;
    private DialogOnClick<String> mVideoOnClick;
    /**
     * Row titles from the arguments. When they are empty, the layout's own labels stay.
     */
    private String                fileUploadOneTitle;
    private String                fileUploadTwoitle;
    private TextView              mTvVideo;
    /**
     * Read only in initView, so changing it after the dialog is created does not change
     * visibility.
     */
    private boolean               isAddGif = false;
    private View                  mViewLine;
    private View                  mViewLineSecond;

    public void setAddGif(boolean addGif) {
        isAddGif = addGif;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are optional here. Without them, both rows keep their layout text.
        if (bundle != null) {
            if(bundle.containsKey("fileUploadOne")){
                fileUploadOneTitle = bundle.getString("fileUploadOne");
            }
            if(bundle.containsKey("fileUploadTwo")){
                fileUploadTwoitle = bundle.getString("fileUploadTwo");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Plain Dialog with the custom style. The view is inflated with a null parent, so its
            // root layout params are not applied; the width is set on the window instead.
            dialog = new Dialog(getActivity(), R.style.customdialog);
            //自定义dialog的布局
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_file_upload, null);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);//底部显示
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = DeviceUtil.getWidth(getActivity());
            window.setAttributes(wl);
            initView(view);
            return dialog;
    }


    private void initView(View view) {
        mViewLine = view.findViewById(R.id.view_line);
        mViewLineSecond = view.findViewById(R.id.view_line_second);

        mTvCancel = (TextView) view.findViewById(R.id.update_tv_cancel);
        mTvCarmer = (TextView) view.findViewById(R.id.update_tv_camera);
        mTvAlbum = (TextView) view.findViewById(R.id.update_tv_from_album);
        mTvVideo = (TextView) view.findViewById(R.id.update_tv_video);
        mTvCancel.setOnClickListener(this);
        mTvCarmer.setOnClickListener(this);
        mTvAlbum.setOnClickListener(this);
        mTvVideo.setOnClickListener(this);
        // The video row and the second divider toggle together, so no stray line shows when video
        // is hidden.
        if(isAddGif){
            mTvVideo.setVisibility(View.VISIBLE);
            mViewLineSecond.setVisibility(View.VISIBLE);
        }else {
            mTvVideo.setVisibility(View.GONE);
            mViewLineSecond.setVisibility(View.GONE);
        }
        // 设置名称
        if(!TextUtils.isEmpty(fileUploadOneTitle)&&!TextUtils.isEmpty(fileUploadTwoitle)){
            mTvCarmer.setText(fileUploadOneTitle);
            mTvAlbum.setText(fileUploadTwoitle);
        }else if(!TextUtils.isEmpty(fileUploadOneTitle)){
            mTvCarmer.setText(fileUploadOneTitle);
            mTvAlbum.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
    }

    /**
     * 点选
     */
    public void setOnClick(DialogOnClick<String> carmerOnClick,DialogOnClick<String> albumOnClick) {
        // Replaces both the camera and album callbacks. Passing null for one makes that row only
        // dismiss.
        this.mCarmerOnClick = carmerOnClick;
        this.mAlbumOnClick = albumOnClick;
    }
    public void setOnClick(DialogOnClick<String> carmerOnClick) {
        // Sets only the camera callback. The album callback keeps any earlier value.
        this.mCarmerOnClick = carmerOnClick;
    }

    @Override
    public void onClick(View v) {
        // Every row dismisses the dialog whether or not its callback is set.
        if (v == mTvCancel) {
            dialog.dismiss();
        }else if(v == mTvCarmer){
            // Here the callback runs before dismissal, so it executes while the dialog is still
            // showing.
            if (mCarmerOnClick != null) {
                mCarmerOnClick.onClick(null);
            }
            dialog.dismiss();
        }else if(v == mTvAlbum){
            if (mAlbumOnClick != null) {
                mAlbumOnClick.onClick(null);
            }
            dialog.dismiss();
        }else if(v == mTvVideo){
            if (mVideoOnClick != null) {
                mVideoOnClick.onClick(null);

            }
            dialog.dismiss();
        }

    }

}
