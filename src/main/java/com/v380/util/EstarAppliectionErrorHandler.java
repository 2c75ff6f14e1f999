/*
 * init must run, with a context, before any crash, because uncaughtException reads the stored
 * context. init keeps whatever default handler was set before and installs the single INSTANCE in
 * its place. On a crash the trace goes to the log first, then it is appended to the file, and then
 * the exception is passed on.
 */
package com.v380.util;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The app's uncaught-exception handler: appends the crash to crash.log in the app's files folder,
 * then hands the exception on to the handler that was installed before.
 */
public class EstarAppliectionErrorHandler implements Thread.UncaughtExceptionHandler {
	private static final EstarAppliectionErrorHandler INSTANCE = new EstarAppliectionErrorHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private EstarAppliectionErrorHandler() {
	}

	public static EstarAppliectionErrorHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping itself means a second init keeps the earlier handler, so defaultHandler never
		// points at this object, which would make the handler call itself forever.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		Log.e("CrashHandler", trace.toString());
		// Append mode keeps earlier crashes. Any failure here, including one while opening the
		// file, is only logged, so the previous handler still runs.
		try (FileWriter out = new FileWriter(context.getFilesDir() + "/crash.log", true)) {
			out.write(System.currentTimeMillis() + " " + thread.getName() + "\n" + trace + "\n");
		} catch (Exception e) {
			Log.e("CrashHandler", "crash.log not written", e);
		}
		// With no earlier handler the method just returns and the thread ends.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
