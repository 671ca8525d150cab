package com.rennemex.crop.animation;

/**
 * 动画处理接口：供各类动画实现
 *
 */
public interface SimpleValueAnimator {
    /**
     * 执行动画,并指定动画执行时间段
     * @param duration 动画执行时间段
     */
    void startAnimation(long duration);

    /**
     * 动画是否已开始
     * @return 开始/停止
     */
    boolean isAnimationStarted();

    /**
     * 取消动画执行
     */
    void cancelAnimation();

    /**
     * 设置动画执行回调监听器
     * @param l 回调监听器
     */
    void addAnimatorListener(SimpleValueAnimatorListener l);
}
