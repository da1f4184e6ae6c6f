package com.CytaVio.crash;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to the crash-log file that init uploads next time, then lets the
 * previous handler end the process.
 */
public class LCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final LCrashHandler instance = new LCrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static LCrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Holds the application context so the handler never keeps an activity alive.
        this.context = context.getApplicationContext();
        // Registers only once, so defaultHandler can never point back at this handler and call
        // itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // The log sits in a package-named folder on external storage, which needs the write
            // permission.
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName());
            dir.mkdirs();
            // Append mode keeps adding each crash to the file until it is uploaded.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_log_file_name.log"), true));
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The previous handler runs even when writing the log failed.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
