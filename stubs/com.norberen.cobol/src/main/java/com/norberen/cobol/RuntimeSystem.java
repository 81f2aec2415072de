/*
 * Stand-in for the COBOL run-time system's Java interface (the Micro Focus COBOL
 * product, which can't be had). The COBOL programs that the plug-ins load through
 * it (cobload) are Java classes of this bundle; their entry points are called by
 * name (cobcall) with the caller's parameters, which they read and fill in place
 * (arrays, StringBuffers and the callbacks passed in).
 */
package com.norberen.cobol;

import java.util.HashMap;
import java.util.Map;

public class RuntimeSystem {

	/** An entry point of a stand-in COBOL program. */
	public interface Entry {
		void call(Object[] params) throws CobolException;
	}

	private static final Map<String, Map<String, Entry>> programs = new HashMap<String, Map<String, Entry>>();

	private static final Map<String, Entry> loaded = new HashMap<String, Entry>();

	static {
		Map<String, Entry> checker = new HashMap<String, Entry>();
		checker.put("jscansys", params -> { }); //$NON-NLS-1$
		checker.put("cobjni_term", params -> { }); //$NON-NLS-1$
		programs.put("mfcheckerjni", checker); //$NON-NLS-1$
		programs.put("jscansrc", JScanSrc.entries()); //$NON-NLS-1$
		programs.put("cobjdebugengine", CobjDebugEngine.entries()); //$NON-NLS-1$
	}

	/** Loads a program: 0 when it is there, 1 when there is no such program. */
	public static synchronized int cobload(String program) {
		Map<String, Entry> entries = programs.get(program);
		if (entries == null) {
			return 1;
		}
		loaded.putAll(entries);
		return 0;
	}

	/** Unloads a program. */
	public static synchronized void cobcancel(String program) {
		Map<String, Entry> entries = programs.get(program);
		if (entries != null) {
			loaded.keySet().removeAll(entries.keySet());
		}
	}

	public static void cobcall(String entry) throws CobolException {
		cobcall(null, entry, new Object[0], new int[0]);
	}

	public static void cobcall(Object ret, String entry, Object[] params, int[] usage) throws CobolException {
		Entry e;
		synchronized (RuntimeSystem.class) {
			e = loaded.get(entry);
		}
		if (e == null) {
			throw new CobolException("COBOL entry point not found: " + entry); //$NON-NLS-1$
		}
		e.call(params);
	}

	public static void cobcall(Object ret, String entry, Object[] params, int[] usage, boolean thread)
			throws CobolException {
		cobcall(ret, entry, params, usage);
	}

	public static void cobcall(Object ret, String entry, Object[] params, int[] usage, boolean thread, int flags)
			throws CobolException {
		cobcall(ret, entry, params, usage);
	}

	/** The value of an environment variable of the process, null when unset. */
	public static String cobgetenv(String name) {
		return System.getenv(name);
	}
}
