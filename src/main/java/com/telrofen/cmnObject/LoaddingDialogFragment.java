/*
 * Shows a transparent loading dialog with a rotating image, optionally followed by a line of text
 * saying a video is being compressed. showCompressVideo sets a flag that onCreateDialog reads once
 * while building the content, so it must be called before the dialog is created. onStart then sets
 * how much the screen behind the dialog is dimmed.
 */
package com.telrofen.cmnObject;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraVan.yirimao.R;

public class LoaddingDialogFragment extends DialogFragment {
    private boolean compressVideo;

    /** Shows a line under the spinner telling that the video is being compressed. */
    public void showCompressVideo(boolean compressVideo) {
        this.compressVideo = compressVideo;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.customdialog);
        // A transparent window background means only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading_withoutmsg, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_loading_withoutmsg_image);
        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        imageView.startAnimation(loadAnimation);
        // With the flag set, the inflated view and a white text line are stacked in a vertical
        // layout centred horizontally, and that layout becomes the content.
        if (compressVideo) {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(view);
            TextView textView = new TextView(getActivity());
            textView.setText("视频压缩中，请稍候...");
            textView.setTextColor(Color.WHITE);
            layout.addView(textView);
            view = layout;
        }
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, so attributes set here take effect; 0.3 on the 0
        // to 1 scale gives a light dim.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.300f;
        window.setAttributes(params);
    }
}
