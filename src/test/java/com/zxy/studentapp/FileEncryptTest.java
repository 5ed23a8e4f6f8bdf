/*
 * Tests two background jobs through the rows of UploadDownloadInfoDao. The first sets a token and
 * a backend URL through AndUtil, then checks on a local HTTP server that the stored rows are
 * posted with a token header, kept after a 500 answer and deleted after a 200. The second writes
 * plain PDFs to the download folder and runs encryptThread. It then checks that each file is
 * encrypted once, decrypts back to the original bytes and gets one row.
 */
package com.zxy.studentapp;

import static org.junit.Assert.*;

import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.sun.net.httpserver.HttpServer;
import com.zxy.studentapp.business.db.dao.UploadDownloadInfoDao;
import com.zxy.studentapp.common.constants.GlobalConstants;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The download records go to the backend with the token; encryptThread encrypts the downloads once. */
@RunWith(RobolectricTestRunner.class)
public class FileEncryptTest {

    /**
     * Polls up to 200 × 50 ms = 10 s because the rows change on another thread; the final assert
     * reports the count actually reached.
     */
    private static void waitRows(UploadDownloadInfoDao dao, int n) throws Exception {
        for (int i = 0; i < 200 && dao.queryAll().length() != n; i++) {
            Thread.sleep(50);
        }
        assertEquals(n, dao.queryAll().length());
    }

    @Test
    public void backendUrlSendsRowsWithTokenAndKeepsThemOnError() throws Exception {
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Records each request as the token header, a space, then the body, the same shape as
            // the expected string sent.
            requests.add(ex.getRequestHeaders().getFirst("token") + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            // Path /fail answers 500 and any other path 200; a length of -1 means no response
            // body.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, -1);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setToken is given a token=value string and keeps only the value.
        JsCall.run(a, "AndUtil", "setToken", "[\"token=abc\"]");
        assertEquals("abc", GlobalConstants.token);
        UploadDownloadInfoDao dao = new UploadDownloadInfoDao(a);
        // One row to upload; the expected body below shows it as id, name, size and time.
        dao.insert("a.pdf", 123, 1000);

        JsCall.run(a, "AndUtil", "setBackendUrl", "[\"" + url + "/fail\"]");
        String sent = "abc [{\"id\":1,\"name\":\"a.pdf\",\"size\":123,\"time\":1000}]";
        assertEquals(sent, requests.poll(10, TimeUnit.SECONDS));
        // The error kept the row: the next upload sends it again, and once accepted it is gone.
        JsCall.run(a, "AndUtil", "setBackendUrl", "[\"" + url + "/ok\"]");
        assertEquals(sent, requests.poll(10, TimeUnit.SECONDS));
        waitRows(dao, 0);
        server.stop(0);
    }

    @Test
    public void encryptThreadEncryptsOnceAndRecords() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        File dir = new File(PhoneUtils.getDownloadPath(a));
        File first = new File(dir, "a.pdf");
        byte[] plain = "%PDF-1.4 a plain file".getBytes("UTF-8");
        Files.write(first.toPath(), plain);
        UploadDownloadInfoDao dao = new UploadDownloadInfoDao(a);
        FileEncryptUtils.encryptThread(a);
        waitRows(dao, 1);
        byte[] encrypted = Files.readAllBytes(first.toPath());
        // ISO-8859-1 maps every byte to one char, so the plain text can be searched for in
        // arbitrary bytes.
        assertFalse(new String(encrypted, "ISO-8859-1").contains("plain"));
        // decryptFile returns a file holding the original bytes, and a.pdf itself stays encrypted.
        assertArrayEquals(plain, Files.readAllBytes(FileEncryptUtils.decryptFile(a, first.getPath()).toPath()));

        // The run that encrypts the new b.pdf goes over a.pdf too and leaves it as it is.
        Files.write(new File(dir, "b.pdf").toPath(), plain);
        FileEncryptUtils.encryptThread(a);
        waitRows(dao, 2);
        // Byte equality with the first run's output shows that a.pdf was not encrypted a second
        // time.
        assertArrayEquals(encrypted, Files.readAllBytes(first.toPath()));
        JSONArray rows = dao.queryAll();
        assertEquals("a.pdf", rows.getJSONObject(0).getString("name"));
        // size is the plain file's length.
        assertEquals(plain.length, rows.getJSONObject(0).getLong("size"));
        assertEquals("b.pdf", rows.getJSONObject(1).getString("name"));
    }
}
