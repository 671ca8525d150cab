package com.rennemex.crop.callback;

/**
 * 統一的響應接口-数据加载失败执行响应
 * 
 */
/*
 * 说明：接口关系： Callback -> SaveCallback, Callback -> CropCallback, Callback -> LoadCallback
 */

public interface Callback {

    /**
     * 当触发时，需要处理异常情况
     */
    void onError();

}
