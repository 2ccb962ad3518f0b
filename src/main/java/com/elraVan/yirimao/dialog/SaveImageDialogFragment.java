/*
 * Shows a bottom sheet from the save-image layout with cancel, camera and album buttons, sized and
 * placed at the bottom like the upload sheet. onCreateDialog inflates and positions it, initView
 * wires each button to onClick, and setOnClick supplies the album callback. Taps are matched
 * against the stored views by identity.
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
 * 保存图片
 */

public class SaveImageDialogFragment extends DialogFragment implements View.OnClickListener {

    private Dialog                dialog;
    private TextView              mTvCancel, mTvAlbum, mTvCarmer;
    private DialogOnClick<String> mCarmerOnClick, mAlbumOnClick;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.customdialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_save_image_upload, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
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
     * Only the album callback is set here; it is read when the album button is tapped.
     */
    public void setOnClick(DialogOnClick<String> albumOnClick) {
        mAlbumOnClick = albumOnClick;
    }

    @Override
    public void onClick(View v) {
        if (v == mTvCancel) {
            dialog.dismiss();
        } else if (v == mTvCarmer) {
            if (mCarmerOnClick != null) {
                dialog.dismiss();
                mCarmerOnClick.onClick(null);
            }
            dialog.dismiss();
        } else if (v == mTvAlbum) {
            // With a callback set, the dialog is dismissed first and null is then passed, so the
            // callback runs after dismissal; with none set, the tap leaves the dialog open.
            if (mAlbumOnClick != null) {
                dialog.dismiss();
                mAlbumOnClick.onClick(null);
            }
        }
    }
}
