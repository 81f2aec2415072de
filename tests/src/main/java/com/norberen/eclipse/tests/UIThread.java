package com.norberen.eclipse.tests;

import java.util.concurrent.Callable;

import org.eclipse.ui.PlatformUI;

/**
 * The tests run off the UI thread: UIThread.sync(() -> ...) runs UI work on it (Display.syncExec),
 * returns its result and rethrows what it threw (assertion failures included).
 */
public final class UIThread {

	public interface Work {
		void run() throws Exception;
	}

	public static <T> T sync(Callable<T> work) throws Exception {
		Object[] result = new Object[1];
		Throwable[] error = new Throwable[1];
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				result[0] = work.call();
			} catch (Throwable t) {
				error[0] = t;
			}
		});
		if (error[0] instanceof Exception e)
			throw e;
		if (error[0] instanceof Error e)
			throw e;
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	public static void sync(Work work) throws Exception {
		sync(() -> {
			work.run();
			return null;
		});
	}
}
