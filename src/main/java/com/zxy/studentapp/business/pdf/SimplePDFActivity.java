/*
 * Shows an encrypted PDF one page at a time. onCreate builds a title bar above a frame, decrypts
 * the file at the intent's path and opens it in a PdfRenderer, then show draws page 0 as a bitmap
 * as wide as the screen. The title bar's right button moves forward one page, and show ignores
 * indexes past the last page. WaterMask calls back into imgCallBack or textCallBack, which stack a
 * full-size translucent view over the page in the same frame. The renderer is closed in onDestroy.
 */
package com.zxy.studentapp.business.pdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.watermask.IWaterMask;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.studentapp.common.view.TitleView;

import java.io.File;

/**
 * pdf 阅读器：解密后用 PdfRenderer 逐页显示，叠加水印
 */
public class SimplePDFActivity extends Activity implements IWaterMask {
    private FrameLayout content;
    private ImageView pageView;
    private PdfRenderer renderer;
    /**
     * Index of the page on screen; the next-page button asks for index + 1.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TitleView titleView = new TitleView(this, null);
        titleView.setTitle(getIntent().getStringExtra("title"));
        titleView.getBackView().setOnClickListener(view -> finish());
        // 更多 = 下一页
        titleView.getMoreView().setText("下一页");
        titleView.getMoreView().setOnClickListener(view -> show(index + 1));
        content = new FrameLayout(this);
        pageView = new ImageView(this);
        content.addView(pageView);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView);
        // Width -1 matches the parent, and height 0 with weight 1 gives the page frame all the
        // height left below the title bar.
        root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        // The watermark request is made before the PDF is opened, so it still happens when
        // decryption or opening throws.
        WaterMask.getInsatance().disPlayOrNot(this);
        try {
            File file = FileEncryptUtils.decryptFile(this, getIntent().getStringExtra("path"));
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            show(0);
        } catch (Throwable e) {
            // 打不开时只显示标题和水印
            e.printStackTrace();
        }
    }

    private void show(int i) {
        // A null renderer means the file never opened. There is no wrap-around, so on the last
        // page the button does nothing.
        if (renderer == null || i >= renderer.getPageCount()) return;
        index = i;
        PdfRenderer.Page page = renderer.openPage(i);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The height keeps the page's aspect ratio at full screen width: a 600x800 page on a 1080
        // px screen gives a 1080x1440 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
        // Only the page content is drawn into the bitmap, so it is filled white first and blank
        // areas are not left transparent.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // A renderer allows only one open page at a time, so the page is closed before the next
        // show call opens another.
        page.close();
        pageView.setImageBitmap(bitmap);
    }

    @Override
    public void imgCallBack(Bitmap bitmap, float alpha) {
        ImageView mask = new ImageView(this);
        mask.setImageBitmap(bitmap);
        addMask(mask, alpha);
    }

    @Override
    public void textCallBack(String text, float alpha) {
        TextView mask = new TextView(this);
        mask.setText(text);
        mask.setTextSize(30);
        mask.setTextColor(Color.GRAY);
        mask.setGravity(Gravity.CENTER);
        mask.setRotation(-40);
        addMask(mask, alpha);
    }

    private void addMask(View mask, float alpha) {
        // Divides by 100, so an alpha of 50 gives a view alpha of 0.5.
        mask.setAlpha(alpha / 100);
        // The mask is added after pageView, so it draws on top of it, and -1, -1 makes it fill the
        // frame.
        content.addView(mask, -1, -1);
    }

    @Override
    protected void onDestroy() {
        if (renderer != null) renderer.close();
        super.onDestroy();
    }
}
