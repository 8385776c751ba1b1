package com.lemon.labourlaw.Application;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

/**
 * This Application keeps a static reference to itself and installs a process-wide handler for
 * uncaught exceptions.
 */
public class LabourLawSupport extends Application {

    public static LabourLawSupport mInstance;

    public static synchronized LabourLawSupport getInstance() {
        return mInstance;
    }

    public void handleUncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();
        Toast.makeText(getApplicationContext(), "There is some Problem", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance() is non-null from this point of onCreate on; before that it
        // returns null.
        mInstance = this;
        MultiDex.install(this);

        // This replaces the default handler; the platform's previous handler is still called last,
        // so the process ends as it would without this one.
        final Thread.UncaughtExceptionHandler platformHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Log.e rejects a null message, so exceptions without one are logged as "null"
                Log.e("Error" + Thread.currentThread().getStackTrace()[2], "" + e.getLocalizedMessage());
                try {
                    handleUncaughtException(thread, e);
                } finally {
                    if (platformHandler != null) {
                        platformHandler.uncaughtException(thread, e);
                    }
                }
            }
        });
    }
}
