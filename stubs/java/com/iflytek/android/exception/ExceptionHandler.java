// Stand-in for com.iflytek.android.exception.ExceptionHandler (iFlytek crash handler): becomes the
// default uncaught-exception handler; it logs the crash, appends it to files/crash.log when asked
// to save, then hands the crash on to the handler that was there before.
package com.iflytek.android.exception;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ExceptionHandler";
    private static final ExceptionHandler INSTANCE = new ExceptionHandler();

    private Context context;
    private boolean saveToFile;
    private Thread.UncaughtExceptionHandler previous;

    public static ExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean saveToFile) {
        this.context = context;
        this.saveToFile = saveToFile;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        if (saveToFile && context != null) {
            File file = new File(context.getFilesDir(), "crash.log");
            try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                out.println(new Date() + " " + thread.getName());
                ex.printStackTrace(out);
            } catch (IOException e) {
                Log.e(TAG, "cannot write " + file, e);
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
