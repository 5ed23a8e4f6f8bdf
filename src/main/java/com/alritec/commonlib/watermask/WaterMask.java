/*
 * Holds one app-wide watermark setting, parsed from JSON, and hands it out as either an image or a
 * text. init must be called before the other methods: it stores the JSON, the host used to resolve
 * relative file paths and the context. It then starts a Picasso load on the UI thread into a
 * Target that stores the result in maskBitmap. disPlayOrNot and the provide methods read the
 * parsed bean, where watermarkState "1" turns the watermark on and watermarkContent "2" means
 * image and "1" means text. The bitmap loads asynchronously, so disPlayOrNot may pass a null
 * bitmap if it runs before the load ends or after it fails.
 */
package com.alritec.commonlib.watermask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class WaterMask {

    private Bitmap maskBitmap = null;
    private String value,hostUrl;
    private Context context;
    private WaterMaskBean waterMaskBean;

    private WaterMask(){}

    /**
     * The instance is created when SingletonHolder is first loaded, which happens on the first
     * call here.
     */
    public static final WaterMask getInsatance(){
        return WaterMask.SingletonHolder.instance;
    }

    private static class SingletonHolder{
        private static final WaterMask instance = new WaterMask();
    }

    /**
     * context is cast to Activity, so any other Context type throws ClassCastException.
     */
    public void init(String content, String hostUrl, Context context){
        this.value = content;
        this.hostUrl = hostUrl;
        this.context = context;
        waterMaskBean  = new Gson().fromJson(value , WaterMaskBean.class);
        ((Activity)this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadBimap();
            }
        });
    }

    public void disPlayOrNot(IWaterMask iWaterMask) {
        if (!TextUtils.isEmpty(value) ) {
            if ("1".equals(waterMaskBean.getWatermarkState())) {
                // Only these two content values lead to a callback; with any other value, or with
                // a disabled state, nothing is called.
                if ("2".equals(waterMaskBean.getWatermarkContent())) {
                    // Opacity is a percentage and is inverted here: "30" gives alpha 70. This
                    // alpha stays on the 0-100 scale, unlike provideOpacity, and like it is 0 when
                    // opacity is unset.
                    float alpha = TextUtils.isEmpty(waterMaskBean.getOpacity()) ? 0 : 100 - Float.parseFloat(waterMaskBean.getOpacity());
                    iWaterMask.imgCallBack(maskBitmap, alpha);
                }else if("1".equals(waterMaskBean.getWatermarkContent())){
                    float alpha = TextUtils.isEmpty(waterMaskBean.getOpacity()) ? 0 : 100 - Float.parseFloat(waterMaskBean.getOpacity());
                    iWaterMask.textCallBack(waterMaskBean.getText(), alpha);
                }
            }
        }
    }

    /**
     * A file value containing "http" is used as it is; otherwise it is joined to the host, so host
     * "H" and file "w.png" give "H/w.png". With no bean or no file the result is "".
     */
    private String completeHttp() {
        String url = "";
        if (waterMaskBean != null && !TextUtils.isEmpty(waterMaskBean.getFile())) {
            if (waterMaskBean.getFile().contains("http")) {
                url = waterMaskBean.getFile();
            } else {
                url = hostUrl + "/" + waterMaskBean.getFile();
            }
        }
        return url;
    }

    public String provideFileUrl() {
        if (waterMaskBean != null && "1".equals(waterMaskBean.getWatermarkState()) && "2".equals(waterMaskBean.getWatermarkContent())) return completeHttp();
        return "";
    }

    public float provideOpacity() {
        // Gives a 0-1 fraction: opacity "30" gives 0.7, and an unset opacity gives 0.
        if (waterMaskBean != null && !TextUtils.isEmpty(waterMaskBean.getOpacity())) return (100-Float.parseFloat(waterMaskBean.getOpacity())) / 100;
        return 0;
    }

    public String provideText(){
        if (waterMaskBean != null && "1".equals(waterMaskBean.getWatermarkState()) && "1".equals(waterMaskBean.getWatermarkContent())) return waterMaskBean.getText();
        return "";
    }

    /**
     * Kept in a field so that the target stays strongly referenced while Picasso loads into it.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            maskBitmap = bitmap;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed load also clears any bitmap loaded earlier.
            maskBitmap = null;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    public void loadBimap() {
        try {
            // An empty URL from completeHttp makes Picasso throw; the catch prints the exception
            // and leaves maskBitmap unchanged.
            Picasso.with(this.context).load(completeHttp()).into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
