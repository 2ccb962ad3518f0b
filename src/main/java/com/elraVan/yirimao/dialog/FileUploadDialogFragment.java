/*
 * Shows a bottom sheet with cancel, camera and album buttons and hands the choice back through two
 * callbacks. onCreateDialog builds and places the window and wires each button to onClick,
 * setOnClick stores the callbacks, and onClick matches the tapped view by identity. The callbacks
 * are read at tap time, so setOnClick may run before or after the sheet is shown.
 */
package com.elraVan.yirimao.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;

/**
 * 文件上传
 */

public class FileUploadDialogFragment extends DialogFragment implements View.OnClickListener {

    private Dialog                 dialog;
    private TextView               mTvCancel, mTvAlbum, mTvCarmer;
    private DialogOnClick<String> mCarmerOnClick, mAlbumOnClick;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.customdialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_file_upload, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Gravity pins the sheet to the bottom edge, and its width is set from
        // DeviceUtil.getWidth.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DeviceUtil.getWidth(getActivity());
        window.setAttributes(attributes);

        initView(view);

        return dialog;
    }

    private void initView(View view) {
        mTvCancel = view.findViewById(R.id.update_tv_cancel);
        mTvCarmer = view.findViewById(R.id.update_tv_camera);
        mTvAlbum = view.findViewById(R.id.update_tv_from_album);

        mTvCancel.setOnClickListener(this);
        mTvCarmer.setOnClickListener(this);
        mTvAlbum.setOnClickListener(this);
    }

    /**
     * Either callback may be null; that button then only closes the dialog.
     */
    public void setOnClick(DialogOnClick<String> carmerOnClick, DialogOnClick<String> albumOnClick) {
        mCarmerOnClick = carmerOnClick;
        mAlbumOnClick = albumOnClick;
    }

    @Override
    public void onClick(View v) {
        if (v == mTvCancel) {
            dialog.dismiss();
        } else if (v == mTvCarmer) {
            if(mCarmerOnClick != null){
                // The callbacks carry no value, so null is passed. The dialog closes after the
                // callback, whether or not one is set.
                mCarmerOnClick.onClick(null);
            }
            dialog.dismiss();
        } else if (v == mTvAlbum) {
            if(mAlbumOnClick != null){
                mAlbumOnClick.onClick(null);
            }
            dialog.dismiss();
        }
    }
}
