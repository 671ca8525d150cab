package com.rennemex.crop.animation;

/**
 * 动画执行回调监听器
 *
 */
public interface SimpleValueAnimatorListener {
    /**
     * 动画开始触发
     */
    void onAnimationStarted();

    /**
     * 动画执行过程触发
     * @param value 动画当前值
     */
    void onAnimationUpdated(float value);

    /**
     * 动画结束时触发
     */
    void onAnimationFinished();
}
