/*
 * Wraps a Fresco animation backend and passes every call through to it except the loop count,
 * which is fixed at a large constant so animations keep repeating.
 */
package com.elraVan.yirimao.ui.catCircle.activity;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;

/**
 * gif动图循环次数的赋值
 */

public class PictureAnimBackend extends AnimationBackendDelegate<AnimationBackend> {


    public PictureAnimBackend(AnimationBackend animationBackend) {
        super(animationBackend);
    }

    /**
     * 重写获取循环次数的方法
     */
    @Override
    public int getLoopCount() {
        return 1000000;
    }
}
