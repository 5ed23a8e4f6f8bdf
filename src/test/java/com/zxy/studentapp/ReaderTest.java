/*
 * Drives the document readers as the page does. Each test opens MainActivity, sets a text
 * watermark through the AndUtil plug-in, then calls docTurnTo, pdfTurnTo or closeActivity.
 * Robolectric only records started activities, so each test builds the reader itself from the
 * captured intent. Readers are checked by walking their view tree for labels and the watermark,
 * and by what their web view last loaded. Closing a reader and passing its result back to
 * MainActivity lets the plug-in answer the waiting JS call, whose last result must then be "0".
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.watermask.WaterMask;
import com.tencent.smtt.sdk.WebView;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.pdf.SimplePDFActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    // setWaterMask's arguments: the bean's JSON and the host URL
    private static String mask(String state, String content, String key, String value) throws Exception {
        // The fourth key is put last, so it can add a text or file entry or overwrite a fixed key:
        // mask("1","1","opacity","") replaces opacity "30" with an empty string.
        JSONObject bean = new JSONObject().put("watermarkState", state).put("watermarkContent", content).put("opacity", "30").put(key, value);
        // The bean is wrapped as a string inside the array, as rawArgs come from the page: element
        // 0 is JSON text, element 1 the host that a file path is joined to.
        return new JSONArray().put(bean.toString()).put("http://host").toString();
    }

    private MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JsCall.run(main, "AndUtil", "setWaterMask", mask("1", "1", "text", "Alice"));
        return main;
    }

    /**
     * Finishing alone does not notify the caller under Robolectric. receiveResult replays the
     * reader's result code and data into MainActivity with the original intent, and that is how
     * the plug-in's pending call gets its answer.
     */
    private static void closeAndReturn(MainActivity main, Intent intent, Activity reader) {
        reader.finish();
        shadowOf(main).receiveResult(intent, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly; it
     * returns null when none matches, so callers that click or read alpha assume the label exists.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void setWaterMask() throws Exception {
        MainActivity main = start();
        WaterMask mask = WaterMask.getInsatance();
        assertEquals("Alice", mask.provideText());
        // An opacity of "30" in the bean comes out as 0.7.
        assertEquals(0.7f, mask.provideOpacity(), 1e-6);
        assertEquals("", mask.provideFileUrl());
        JsCall.run(main, "AndUtil", "setWaterMask", mask("1", "2", "file", "img/a.png"));
        // A content of "2" with a file key switches to an image: the relative path is appended to
        // the host after a slash, and the text is cleared.
        assertEquals("http://host/img/a.png", mask.provideFileUrl());
        assertEquals("", mask.provideText());
        // A state of "0" turns the watermark off, clearing both the text and the file URL.
        JsCall.run(main, "AndUtil", "setWaterMask", mask("0", "1", "text", "Alice"));
        assertEquals("", mask.provideText());
        assertEquals("", mask.provideFileUrl());
    }

    @Test
    public void docTurnToShowsFirstChapterWithWatermark() throws Exception {
        MainActivity main = start();
        File epub = new File(main.getCacheDir(), "t.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub));
        // The manifest lists b before a, while the spine orders a then b, so opening on a.xhtml
        // proves that chapters follow the spine.
        String[] entries = {
                "META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/book.opf\"/></rootfiles></container>",
                "OEBPS/book.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\"><manifest><item id=\"b\" href=\"b.xhtml\"/><item id=\"a\" href=\"a.xhtml\"/></manifest><spine><itemref idref=\"a\"/><itemref idref=\"b\"/></spine></package>",
                "OEBPS/a.xhtml", "<html><body>A</body></html>",
                "OEBPS/b.xhtml", "<html><body>B</body></html>"};
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry(entries[i]));
            zip.write(entries[i + 1].getBytes("UTF-8"));
        }
        zip.close();
        JsCall call = JsCall.run(main, "AndUtil", "docTurnTo", "[\"" + epub.getPath() + "\"]");
        Intent intent = shadowOf(main).getNextStartedActivity();
        EpubMainActivity reader = Robolectric.buildActivity(EpubMainActivity.class, intent).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((WebView) reader.findViewById(R.id.common_webview)).getView();
        String chapter = shadowOf(web).getLastLoadedUrl();
        assertTrue(chapter, chapter.startsWith("file:") && chapter.endsWith("/OEBPS/a.xhtml"));
        // Finishing the page load makes the reader inject the watermark script, which then becomes
        // the last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, chapter);
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js.startsWith("javascript:") && js.contains("fillText('Alice'") && js.contains("globalAlpha = 0.7;") && js.endsWith("setMask()"));
        findText(reader.getWindow().getDecorView(), "下一章").performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/OEBPS/b.xhtml"));
        closeAndReturn(main, intent, reader);
        assertEquals("0", call.last());
    }

    @Test
    public void pdfTurnToShowsTitleAndWatermark() throws Exception {
        MainActivity main = start();
        // The file goes in the download folder under the name at the end of the URL passed below,
        // and the intent's path extra must point to it, so pdfTurnTo resolves that URL to this
        // local file.
        File pdf = new File(PhoneUtils.getDownloadPath(main), "doc.pdf");
        FileOutputStream out = new FileOutputStream(pdf);
        out.write("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 300]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n".getBytes());
        out.close();
        JsCall call = JsCall.run(main, "AndUtil", "pdfTurnTo", "[\"http://host/files/doc.pdf\",\"My doc\"]");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(pdf.getPath(), intent.getStringExtra("path"));
        SimplePDFActivity reader = Robolectric.buildActivity(SimplePDFActivity.class, intent).setup().get();
        View root = reader.getWindow().getDecorView();
        assertNotNull(findText(root, "My doc"));
        assertEquals(0.7f, findText(root, "Alice").getAlpha(), 1e-6);
        // PdfRenderer's native part does not run under Robolectric (SDK 35): no page is drawn
        ImageView page = (ImageView) ((ViewGroup) findText(root, "Alice").getParent()).getChildAt(0);
        assertNull(page.getDrawable());
        closeAndReturn(main, intent, reader);
        assertEquals("0", call.last());
        // a watermark without opacity still opens the reader
        JsCall.run(main, "AndUtil", "setWaterMask", mask("1", "1", "opacity", ""));
        reader = Robolectric.buildActivity(SimplePDFActivity.class, intent).setup().get();
        assertNotNull(findText(reader.getWindow().getDecorView(), "My doc"));
    }

    @Test
    public void closeActivityClosesOnlyReader() throws Exception {
        MainActivity main = start();
        JsCall.run(main, "AndUtil", "closeActivity", "[]");
        assertFalse(main.isFinishing());
        // The PDF named here does not exist, yet a reader is still started, so closeActivity has
        // something to close.
        JsCall.run(main, "AndUtil", "pdfTurnTo", "[\"http://host/none.pdf\",\"t\"]");
        Intent intent = shadowOf(main).getNextStartedActivity();
        SimplePDFActivity reader = Robolectric.buildActivity(SimplePDFActivity.class, intent).setup().get();
        JsCall.run(main, "AndUtil", "closeActivity", "[]");
        assertTrue(reader.isFinishing());
        assertFalse(main.isFinishing());
    }
}
