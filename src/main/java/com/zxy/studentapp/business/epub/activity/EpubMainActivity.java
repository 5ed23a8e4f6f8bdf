/*
 * Shows an EPUB book chapter by chapter in a WebView. A path starting with "http" is first
 * downloaded to the cache on a worker thread. open unzips the book into cache/epub and parses
 * container.xml to find the OPF. It then parses the OPF's manifest and spine and builds a file URI
 * for each spine entry. show loads one chapter and sets the "n/total" title, and every finished
 * page load injects watermark JavaScript. opf, items, spine and chapters are filled in that order,
 * and only inside open.
 */
package com.zxy.studentapp.business.epub.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Window;

import com.alritec.commonlib.watermask.WaterMask;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.epub.util.JsText;
import com.zxy.studentapp.common.view.TitleView;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * epub 阅读器：解压到缓存目录，按 spine 顺序逐章显示，页面加载完成后画水印
 */
public class EpubMainActivity extends Activity {
    private TitleView titleView;
    private WebView webView;
    /**
     * Path of the OPF relative to the extraction folder, taken from the rootfile tag.
     */
    private String opf;
    /**
     * Maps each manifest id to its href, which is relative to the OPF's folder.
     */
    private final Map<String, String> items = new HashMap<>();
    /**
     * The idrefs of the spine, in reading order.
     */
    private final List<String> spine = new ArrayList<>();
    private final List<String> chapters = new ArrayList<>();
    /**
     * Index of the chapter on screen, counted from 0.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_webview_layout);
        titleView = findViewById(R.id.title);
        webView = findViewById(R.id.common_webview);
        titleView.getBackView().setOnClickListener(view -> finish());
        // 更多 = 下一章
        titleView.getMoreView().setText("下一章");
        // show ignores indexes past the end, so this button does nothing on the last chapter.
        titleView.getMoreView().setOnClickListener(view -> show(index + 1));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, so each chapter gets its watermark.
                drawWaterMask(view);
            }
        });
        String path = getIntent().getStringExtra("path");
        if (path.startsWith("http")) {
            new Thread(() -> {
                // The name is fixed, so each download overwrites the previous book.
                File file = new File(getCacheDir(), "book.epub");
                try (InputStream in = new URL(path).openStream()) {
                    copy(in, file);
                    // open drives the WebView, so it is posted to the UI thread. Download errors
                    // are only logged.
                    runOnUiThread(() -> open(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        } else {
            open(new File(path));
        }
    }

    private void open(File epub) {
        File dir = new File(getCacheDir(), "epub");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(epub))) {
            // Every entry is extracted with its archive path before any parsing starts.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory()) continue;
                File file = new File(dir, entry.getName());
                // Creates the entry's folders here because an archive can list files without
                // separate directory entries.
                file.getParentFile().mkdirs();
                copy(zip, file);
            }
            // The order matters: this parse sets opf, and the next line needs it.
            parse(new File(dir, "META-INF/container.xml"));
            File opfFile = new File(dir, opf);
            parse(opfFile);
            for (String id : spine) {
                // Resolves against the OPF's folder; an OPF at OEBPS/content.opf with href
                // text/ch1.xhtml gives cache/epub/OEBPS/text/ch1.xhtml.
                chapters.add(Uri.fromFile(new File(opfFile.getParentFile(), items.get(id))).toString());
            }
            show(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // container.xml 给出 opf 路径，opf 给出 manifest 与 spine
    private void parse(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) continue;
                // Both files go through the same switch, and a tag found in either file updates
                // the field it maps to.
                switch (parser.getName()) {
                    case "rootfile": opf = parser.getAttributeValue(null, "full-path"); break;
                    case "item": items.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href")); break;
                    case "itemref": spine.add(parser.getAttributeValue(null, "idref")); break;
                }
            }
        }
    }

    private void show(int i) {
        // Only the upper bound is checked; the callers pass 0 or index + 1.
        if (i >= chapters.size()) return;
        index = i;
        // With 12 chapters, i = 0 shows "1/12".
        titleView.setTitle((i + 1) + "/" + chapters.size());
        webView.loadUrl(chapters.get(i));
    }

    // 定义 setMask 并调用
    private void drawWaterMask(WebView view) {
        WaterMask waterMask = WaterMask.getInsatance();
        // Text wins; the image URL is used only when there is no text.
        String js = "";
        if (!TextUtils.isEmpty(waterMask.provideText())) {
            js = JsText.jsText.replace(JsText.WATER_MASK_TEXT, waterMask.provideText());
        } else if (!TextUtils.isEmpty(waterMask.provideFileUrl())) {
            js = JsText.jsImg.replace(JsText.WATER_MASK_TEXT, waterMask.provideFileUrl());
        }
        // The opacity placeholder is filled the same way for either template. With neither text
        // nor an image, no script is loaded.
        if (!js.isEmpty()) {
            view.loadUrl(js.replace(JsText.WATER_MASK_OPACITY, waterMask.provideOpacity() + "") + "setMask()");
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Closes only the output, because the ZipInputStream must stay open for the next
            // entry.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
