/*
 * Shows a full-width sheet at the bottom of the screen with camera, album and cancel rows from its
 * own layout. setOnClick supplies only the album callback. In onClick, a tapped row dismisses the
 * dialog first and then passes null to that row's callback.
 */
package com.elraVan.yirimao.foundation.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;

public class SaveImageDialogFragment extends android.app.DialogFragment implements View.OnClickListener{
    private Dialog dialog;
    private TextView mTvCarmer;
    private TextView mTvAlbum;
    private TextView mTvCancel;
    private DialogOnClick<String> mCarmerOnClick;
    private DialogOnClick<String> mAlbumOnClick;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public SaveImageDialogFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.customdialog);
        //自定义dialog的布局
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_save_image_upload, null);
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
        mTvCancel = (TextView) view.findViewById(R.id.update_tv_cancel);
        mTvCarmer = (TextView) view.findViewById(R.id.update_tv_camera);
        mTvAlbum = (TextView) view.findViewById(R.id.update_tv_from_album);
        mTvCancel.setOnClickListener(this);
        mTvCarmer.setOnClickListener(this);
        mTvAlbum.setOnClickListener(this);
    }

    /**
     * 点选
     */
    public void setOnClick(DialogOnClick<String> albumOnClick) {
        // This method sets only the album callback.
        this.mAlbumOnClick = albumOnClick;
    }

    @Override
    public void onClick(View v) {
        if (v == mTvCancel) {
            dialog.dismiss();
        }else if(v == mTvCarmer){
            // The camera row dismisses whether or not its callback is set.
            if (mCarmerOnClick != null) {
                dialog.dismiss();
                mCarmerOnClick.onClick(null);
            }
            dialog.dismiss();
        }else if(v == mTvAlbum){
            // The album row dismisses only when a callback is set. Otherwise the sheet stays open.
            if (mAlbumOnClick != null) {
                dialog.dismiss();
                mAlbumOnClick.onClick(null);
            }
        }

    }

}
