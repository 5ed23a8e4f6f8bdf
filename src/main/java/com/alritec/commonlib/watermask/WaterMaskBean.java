/*
 * The field names are the JSON keys, and the class has only getters. Every value, opacity
 * included, stays a String, so callers must parse it themselves.
 */
package com.alritec.commonlib.watermask;

/**
 * setWaterMask 的 JSON：watermarkState "1" 显示，watermarkContent "1" 文字 / "2" 图片
 */
public class WaterMaskBean {
    private String watermarkState;
    private String watermarkContent;
    private String opacity;
    private String text;
    private String file;

    public String getWatermarkState() {
        return watermarkState;
    }

    public String getWatermarkContent() {
        return watermarkContent;
    }

    public String getOpacity() {
        return opacity;
    }

    public String getText() {
        return text;
    }

    public String getFile() {
        return file;
    }
}
