package com.rennemex.crop.callback;

import android.graphics.Bitmap;

/*
 * 数据裁剪的响应
 */
public interface CropCallback extends Callback {

    /**
     * 成功后执行该响应
     * 
     * @param cropped
     *            裁剪后的图片
     */
    void onSuccess(Bitmap cropped);

    /**
     * 当触发时，执行异常处理
     */
    @Override
    void onError();
}
