package com.elraVan.yirimao.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.elraVan.yirimao.R;

/**
 * A transparent dialog that shows only a spinning image while work runs.
 */
public class LoaddingDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.customdialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading_withoutmsg, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_loading_withoutmsg_image);
        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        // The rotate animation starts as soon as the dialog is built, so it is already running
        // when the dialog first appears.
        imageView.startAnimation(loadAnimation);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window attributes are set in onStart because the dialog window only exists once the
        // dialog is shown. At 0.3 the backdrop is dimmed lightly.
        params.dimAmount = 0.300f;
        window.setAttributes(params);
    }
}
