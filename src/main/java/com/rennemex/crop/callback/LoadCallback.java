package com.rennemex.crop.callback;

/**
 * 统一的加载数据记载响应
 * 
 * 
 */
/*
 * 说明：接口关系： Callback -> LoadCallback
 * 关于：public abstract interface Callback: 定义加载异常时的响应接口
 */
public interface LoadCallback extends Callback {

    /**
     * 图片加载成功的响应响应
     */
    void onSuccess();

    /**
     * 当触发时提供异常处理
     */
    @Override
    void onError();
}
