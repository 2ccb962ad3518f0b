/*
 * Watches layout passes of one View's tree and compares the visible window frame with the root
 * view's height to guess when the soft keyboard opens or closes. It keeps a single open or closed
 * flag, so listeners hear each change only once, not on every layout.
 */
package com.elraVan.yirimao.foundation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过窗口可见区域的变化判断软键盘的弹出与收起
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View view;
    /**
     * Starts false, so the first qualifying layout reports an opening.
     */
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View view) {
        this.view = view;
        // Registers itself in the constructor, so listeners added later miss nothing that happens
        // after they are added. The listener is never removed here.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int rootHeight = view.getRootView().getHeight();
        // 可见区域比窗口矮出四分之一以上，认为键盘弹出
        int heightDiff = rootHeight - r.bottom;
        // With a root height of 2000 the threshold is 500. A visible bottom at 1200 gives a
        // difference of 800 and reports an opening with 800 px.
        if (!isSoftKeyboardOpened && heightDiff > rootHeight / 4) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < rootHeight / 4) {
            // Closes only when the difference falls strictly below a quarter. A difference exactly
            // equal to it changes nothing in either direction.
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    /**
     * Duplicates are not checked. A listener added twice is called twice.
     */
    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
