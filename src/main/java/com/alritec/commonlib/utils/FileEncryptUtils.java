/*
 * Encrypts files in the download directory in place with AES/CBC, decrypts them to the cache
 * directory for reading, and uploads a record of each encrypted file. encryptThread lists the
 * directory and skips APKs and files that already start with MAGIC. It encrypts each remaining
 * file and inserts the file's name, original size and time into UploadDownloadInfoDao.
 * uploadDownloadInfo later sends those rows and deletes the sent ones on success. decryptFile
 * reads the header that encrypt wrote to recover each file's IV.
 */
package com.alritec.commonlib.utils;

import android.app.Activity;
import android.content.Context;

import com.zxy.studentapp.business.db.dao.UploadDownloadInfoDao;
import com.zxy.studentapp.common.constants.GlobalConstants;

import org.json.JSONArray;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 下载文件加密与下载记录上传。
 * 加密文件格式：MAGIC(8 字节) + IV(16 字节) + AES/CBC/PKCS5 密文。
 * 上传：POST JSON 数组 [{id, name, size, time}] 到 GlobalConstants.backendUrl，token 放在请求头 "token"。
 */
public class FileEncryptUtils {
    /**
     * isEncrypted compares a file's first 8 bytes with this marker, so a file is never encrypted
     * twice.
     */
    private static final byte[] MAGIC = "ZXYENC01".getBytes();
    /**
     * Its 16 bytes make a 128-bit AES key.
     */
    private static final byte[] KEY = "zxy.studentapp.k".getBytes();

    // 子线程中加密下载目录里尚未加密的文件（APK 除外），并记录到数据库
    public static void encryptThread(Activity activity) {
        File dir = new File(PhoneUtils.getDownloadPath(activity));
        UploadDownloadInfoDao dao = new UploadDownloadInfoDao(activity);
        new Thread(() -> {
            // The class lock makes a second concurrent run wait. When it gets the lock it sees the
            // MAGIC headers and skips the files that are already done.
            synchronized (FileEncryptUtils.class) {
                File[] files = dir.listFiles();
                // listFiles returns null if the directory is missing or cannot be read.
                if (files == null) return;
                for (File file : files) {
                    try {
                        if (file.isFile() && !file.getName().endsWith(".apk") && !isEncrypted(file)) {
                            // Read before encrypting, so the record holds the plaintext length,
                            // not the larger ciphertext length.
                            long size = file.length();
                            encrypt(file);
                            dao.insert(file.getName(), size, System.currentTimeMillis());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    // 子线程中上传下载记录，服务器返回 2xx 后删除已上传的记录，失败则保留
    public static void uploadDownloadInfo(Activity activity, UploadDownloadInfoDao dao) {
        new Thread(() -> {
            try {
                JSONArray rows = dao.queryAll();
                // With no rows, no request is made at all.
                if (rows.length() == 0) return;
                HttpURLConnection conn = (HttpURLConnection) new URL(GlobalConstants.backendUrl).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("token", GlobalConstants.token);
                OutputStream out = conn.getOutputStream();
                out.write(rows.toString().getBytes("UTF-8"));
                out.close();
                // Any 2xx code counts as success; for example, 201 / 100 == 2.
                if (conn.getResponseCode() / 100 == 2) {
                    // Rows come in ascending id order, so the last row has the largest id sent.
                    // Rows inserted during the upload have larger ids and survive the delete.
                    dao.deleteUpTo(rows.getJSONObject(rows.length() - 1).getLong("id"));
                }
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    // 可读的明文文件：加密文件解密到缓存目录，未加密则返回原文件
    public static File decryptFile(Context context, String path) {
        File file = new File(path);
        try {
            if (!isEncrypted(file)) return file;
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            // The header is 8 bytes of MAGIC plus a 16-byte IV, 24 bytes in all. readFully throws
            // if the file is shorter.
            byte[] head = new byte[MAGIC.length + 16];
            in.readFully(head);
            // Keeps the source file name, so an earlier decrypted copy with the same name is
            // overwritten.
            File plain = new File(context.getCacheDir(), file.getName());
            copy(new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, Arrays.copyOfRange(head, MAGIC.length, head.length))),
                    new FileOutputStream(plain));
            return plain;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller gets the original, still-encrypted file.
            return file;
        }
    }

    private static boolean isEncrypted(File file) throws Exception {
        byte[] head = new byte[MAGIC.length];
        InputStream in = new FileInputStream(file);
        // An empty file (-1) or one shorter than 8 bytes counts as not encrypted.
        int n = in.read(head);
        in.close();
        return n == head.length && Arrays.equals(head, MAGIC);
    }

    // 写成临时文件后替换原文件
    private static void encrypt(File file) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        // Writes the ciphertext to a temporary file first. The original is replaced only after the
        // whole ciphertext has been written.
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        out.write(MAGIC);
        out.write(iv);
        // copy closes the CipherOutputStream, which writes the final padded block and closes out.
        copy(new FileInputStream(file), new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, iv)));
        tmp.renameTo(file);
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the same for every file; only the IV, stored in each header, differs.
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }
}
