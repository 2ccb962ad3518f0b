/*
 * Prepares a two-sided card flip. It sets a large camera distance on the front and back views and
 * loads two animator sets whose listeners switch visibility and clickability between the two
 * sides.
 */
package com.elraVan.yirimao.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import com.elraVan.yirimao.R;

public class CardAnimtionUtil {

    private static void setCameraDistance(Context context, final View fontView, final View backView) {
        int distance = 16000;
        // The distance is scaled by screen density so perspective looks alike across screens; at
        // density 3.0 it is 48000. Camera distance matters only for rotations about the X or Y
        // axis, where a large value limits distortion.
        float scale = context.getResources().getDisplayMetrics().density * distance;
        fontView.setCameraDistance(scale);
        backView.setCameraDistance(scale);

        final AnimatorSet setRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator
                .anim_font_out);
        final AnimatorSet setLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator
                .anim_font_in);

        // Out animation: the back side is shown as soon as it starts, and the front stops taking
        // clicks when it ends.
        setRightOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                backView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationStart(animation);
                fontView.setClickable(false);
            }
        });

        // In animation: the front is shown at the start and hidden at the end, after which the
        // back accepts clicks.
        setLeftIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                fontView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                fontView.setVisibility(View.GONE);
                backView.setClickable(true);
            }
        });
    }
}
