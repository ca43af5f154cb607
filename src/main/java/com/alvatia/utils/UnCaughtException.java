/*
 * Chains onto whatever default handler existed when it was built. Callers install it with
 * Thread.setDefaultUncaughtExceptionHandler.
 */
package com.alvatia.utils;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception's stack trace in the error log (Constant.writeAFile), then hands
 * the exception on to the handler that was the default before, so the crash goes on as usual.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

    /**
     * Never an UnCaughtException itself. It is null when the chain held no other handler.
     */
    private final Thread.UncaughtExceptionHandler mPrevious;

    public UnCaughtException(Context context) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A screen installs one each time it is created; hand on past the earlier ones, so each
        // crash is recorded once.
        while (previous instanceof UnCaughtException) {
            previous = ((UnCaughtException) previous).mPrevious;
        }
        mPrevious = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        // The full stack trace, causes included, is printed into an in-memory writer, so it goes
        // into one log entry after the thread name.
        throwable.printStackTrace(new PrintWriter(trace));
        Constant.writeAFile("Thread: " + thread.getName() + "\n" + trace);
        // With no earlier handler, the exception ends here once it is written.
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, throwable);
        }
    }
}
