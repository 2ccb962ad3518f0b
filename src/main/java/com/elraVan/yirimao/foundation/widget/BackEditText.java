package com.elraVan.yirimao.foundation.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * EditText that reports the back key pressed while the soft keyboard is up (the key that closes
 * the keyboard, which the activity never sees).
 */
public class BackEditText extends AppCompatEditText {
    private BackListener mBackListener;

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackListener(BackListener backListener) {
        this.mBackListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mBackListener != null) {
            mBackListener.back();
        }
        // Not consumed, so the keyboard still closes.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface BackListener {
        void back();
    }
}
