/*
 * Two callbacks that deliver a watermark: one as an image, one as text, each with an opacity.
 */
package com.alritec.commonlib.watermask;

import android.graphics.Bitmap;

/**
 * 水印显示回调，alpha 为 0-100
 */
public interface IWaterMask {
    void imgCallBack(Bitmap bitmap, float alpha);

    void textCallBack(String text, float alpha);
}
