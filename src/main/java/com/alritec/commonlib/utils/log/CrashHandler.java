/*
 * Writes each uncaught exception's stack trace to a file in app-private storage, then passes the
 * exception to the handler that was installed before. init must run before a crash for anything to
 * be written. init stores the application context rather than the given one.
 */
package com.alritec.commonlib.utils.log;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 崩溃日志：未捕获异常的堆栈写入 files/crash/<时间>.txt，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Stops a repeated init from saving this handler as its own predecessor. Without it,
        // uncaughtException would call itself without end.
        if (handler != this) {
            defaultHandler = handler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        // The file is named by System.currentTimeMillis. try-with-resources closes and flushes it
        // before the exception is delegated.
        try (PrintWriter writer = new PrintWriter(new File(dir, System.currentTimeMillis() + ".txt"))) {
            ex.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            // With no earlier handler nothing more happens here, and the crashed thread just ends.
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
