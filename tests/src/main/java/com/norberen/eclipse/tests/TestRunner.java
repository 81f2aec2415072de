package com.norberen.eclipse.tests;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs the in-IDE tests once the workbench is up (org.eclipse.ui.startup): every class of this bundle named
 * *Test, each of its JUnit 5 @Test methods with its @BeforeEach / @AfterEach methods, on a thread of its own
 * (not the UI thread) for at most TIMEOUT seconds. Prints each failure with its stack trace and the closing
 * line "N passed, N failed", writes that line to the file named by the system property
 * com.norberen.eclipse.tests.result, then closes the workbench. Does nothing when that property is not set.
 */
public class TestRunner implements IStartup {

	public static final String RESULT_PROPERTY = "com.norberen.eclipse.tests.result";

	private static final int TIMEOUT = 120;

	public void earlyStartup() {
		String resultFile = System.getProperty(RESULT_PROPERTY);
		if (resultFile == null)
			return;
		int passed = 0, failed = 0;
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		List<String> classes = new ArrayList<>();
		for (Enumeration<URL> e = bundle.findEntries("/", "*Test.class", true); e != null && e.hasMoreElements();) {
			String path = e.nextElement().getPath();
			classes.add(path.substring(1, path.length() - ".class".length()).replace('/', '.'));
		}
		Collections.sort(classes);
		for (String name : classes) {
			try {
				Class<?> c = bundle.loadClass(name);
				if (Modifier.isAbstract(c.getModifiers()))
					continue;
				for (Method test : annotated(c, Test.class)) {
					Throwable t = run(c, test);
					if (t == null) {
						passed++;
						System.out.println("PASS " + name + "." + test.getName());
					} else {
						failed++;
						System.out.println("FAIL " + name + "." + test.getName());
						t.printStackTrace(System.out);
					}
				}
			} catch (Throwable t) {
				failed++;
				System.out.println("FAIL " + name);
				t.printStackTrace(System.out);
			}
		}
		String result = passed + " passed, " + failed + " failed";
		System.out.println(result);
		try {
			Files.writeString(Path.of(resultFile), result + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDialogs();
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
				for (IWorkbenchPage page : window.getPages())
					page.closeAllEditors(false);
			PlatformUI.getWorkbench().close();
		});
	}

	/** Runs one test on a thread of its own: null when it passed, else what it threw or a time-out. */
	private static Throwable run(Class<?> c, Method test) throws Exception {
		Constructor<?> constructor = c.getDeclaredConstructor();
		constructor.setAccessible(true);
		Throwable[] error = new Throwable[1];
		Thread thread = new Thread(() -> {
			try {
				Object o = constructor.newInstance();
				try {
					for (Method m : annotated(c, BeforeEach.class))
						m.invoke(o);
					test.invoke(o);
				} finally {
					for (Method m : annotated(c, AfterEach.class))
						m.invoke(o);
				}
			} catch (Throwable t) {
				error[0] = t instanceof InvocationTargetException ? t.getCause() : t;
			}
		}, c.getSimpleName() + "." + test.getName());
		thread.setDaemon(true);
		thread.start();
		thread.join(TIMEOUT * 1000L);
		if (!thread.isAlive())
			return error[0];
		Throwable timeout = new TimeoutException("did not end within " + TIMEOUT + " s; the test thread waits here:");
		timeout.setStackTrace(thread.getStackTrace());
		Throwable ui = new Throwable("the UI thread is here:");
		ui.setStackTrace(PlatformUI.getWorkbench().getDisplay().getThread().getStackTrace());
		timeout.addSuppressed(ui);
		closeDialogs();
		thread.join(10000);
		return timeout;
	}

	/** Closes the dialogs (visible modal shells) left open, so that the next tests and the closing can go on. */
	private static void closeDialogs() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(() -> {
			for (Shell shell : display.getShells())
				if (shell.isVisible() && (shell.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0)
					shell.close();
		});
	}

	private static List<Method> annotated(Class<?> c, Class<? extends Annotation> annotation) {
		List<Method> methods = new ArrayList<>();
		for (; c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.isAnnotationPresent(annotation)) {
					m.setAccessible(true);
					methods.add(m);
				}
		methods.sort(Comparator.comparing(Method::getName));
		return methods;
	}
}
