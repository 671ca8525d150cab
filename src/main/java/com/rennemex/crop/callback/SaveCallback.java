package com.rennemex.crop.callback;

import android.net.Uri;

/**
 * 保存响应
 * 
 * 
 */
public interface SaveCallback extends Callback {
    /**
     * 成功时对应处理操作
     *
     * @param uri
     *            图片路径
     */
    void onSuccess(Uri uri);

    /**
     * 异常处理触发
     */
    @Override
    void onError();
}
