/*
 * Stand-in for cobjdebugengine, the debug engine of the Micro Focus COBOL system
 * (a device of the product, which can't be had). The debugger front end
 * (AnimDebugInterop of com.norberen.eclipse.debug.core) loads it through
 * RuntimeSystem and calls its entry points.
 *
 * What it does: jdebuginit takes the callback class and method names;
 * jstartdebugging fills the 8-byte process handle, starts the program as a run
 * launch does ([cobrun_t | cobrun, program, arguments...] in the working
 * directory with the launch environment) and reports through the front end's
 * callback method a new thread (event 3), load complete (5) and, when the
 * process ends, its exit (2); a program that cannot be started is reported as a
 * start failure (13) whose text jgetstartfailcode gives. jgetrealprocessid and
 * jgetrealthreadid give the process id, jdebugstop ends the process,
 * jconnectremote connects only to this machine's own address. It cannot stop the
 * program: no breakpoint is bound or hit, no step, no interrupt, so the other
 * entries answer "nothing there" (no frames, no variables, empty texts) without
 * failing. Boxed Integer/Long/Byte out-parameters cannot be written from Java:
 * only byte[] and StringBuffer ones are filled.
 */
package com.norberen.cobol;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CobjDebugEngine {

	/* event types of the notifications (as the front end's debug target reads them) */
	private static final byte EVENT_PROCESSEXIT = 2;
	private static final byte EVENT_THREADSTART = 3;
	private static final byte EVENT_LOADCOMPLETE = 5;
	private static final byte EVENT_STARTFAIL = 13;

	/* the callback given to jdebuginit: class name and method name */
	private static String callbackClass;
	private static String callbackMethod;

	private static long lastId = 0;

	/* the started processes by process handle, and what an event context tells */
	private static final Map<Long, Process> processes = Collections.synchronizedMap(new HashMap<Long, Process>());
	private static final Map<Long, Object> eventDetails = Collections.synchronizedMap(new HashMap<Long, Object>());

	static Map<String, RuntimeSystem.Entry> entries() {
		Map<String, RuntimeSystem.Entry> entries = new HashMap<String, RuntimeSystem.Entry>();
		for (String name : new String[] { "jabortconnectremote", "jbrotherexpression", "jcansetnextstatement", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"jchildexpression", "jcobolptrsize", "jcomparesameframe", "jcreatebreakpoint", "jdebugcontinue", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"jdebugexecute", "jdebuginterrupt", "jdebugstep", "jdebugterminate", "jenablebreakpoint", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"jenumexpressiongetnext", "jevaluateexpression", "jfirstcodecontext", "jfreecontextid", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"jgetbpbounderrorinfo", "jgetbpboundinfo", "jgetbpunboundinfo", "jgetframecount", "jgetframeenum", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"jgetfuncerrorcode", "jgethitcountenable", "jgetmoreexprallocdata", "jgetnextframe", "jgetpasscount", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"jgetreturncodeinfo", "jgetrtserrorinfo", "jgetstringfromptr", "jnewexpressionenum", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"jnextcodecontext", "jnexttableexpression", "jparseexpression", "jparseexpressionsource", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"jparsestatement", "jpresetbreakpoint", "jremovebreakpoint", "jsetnextstatement", "jsetpasscount", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"jthreadgetdetails", "jupdateexpression" }) { //$NON-NLS-1$ //$NON-NLS-2$
			entries.put(name, params -> { });
		}
		entries.put("jdebuginit", CobjDebugEngine::debugInit); //$NON-NLS-1$
		entries.put("jstartdebugging", CobjDebugEngine::startDebugging); //$NON-NLS-1$
		entries.put("jgetrealprocessid", CobjDebugEngine::getRealId); //$NON-NLS-1$
		entries.put("jgetrealthreadid", CobjDebugEngine::getRealId); //$NON-NLS-1$
		entries.put("jgetstartfailcode", CobjDebugEngine::getStartFailText); //$NON-NLS-1$
		entries.put("jdebugstop", CobjDebugEngine::debugStop); //$NON-NLS-1$
		entries.put("jconnectremote", CobjDebugEngine::connectRemote); //$NON-NLS-1$
		entries.put("jcloseremote", params -> processes.remove(Long.valueOf(get8(params[0])))); //$NON-NLS-1$
		return entries;
	}

	/* jdebuginit(className, callbackMethod, getTextMethod) */
	private static void debugInit(Object[] params) {
		callbackClass = cString(params[0]).replace('/', '.');
		callbackMethod = cString(params[1]);
	}

	/* jstartdebugging(callback, program, arguments, environment, directory, startOptions, rtsEnvironment, processHandle) */
	private static void startDebugging(Object[] params) {
		Object callback = params[0];
		String program = (String) params[1];
		String arguments = params[2] == null ? "" : (String) params[2]; //$NON-NLS-1$
		String environment = (String) params[3];
		String directory = (String) params[4];
		String startOptions = params[5] == null ? "" : (String) params[5]; //$NON-NLS-1$
		byte[] processHandle = (byte[]) params[7];

		long handle = newId();
		set8(processHandle, handle);

		List<String> command = new ArrayList<String>();
		command.add(startOptions.contains("SINGLETHREADED") ? "cobrun" : "cobrun_t"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		command.add(program);
		Matcher matcher = Pattern.compile("\"[^\"]*\"|[^ \\n\\r]+").matcher(arguments); //$NON-NLS-1$
		while (matcher.find()) {
			command.add(matcher.group());
		}
		ProcessBuilder builder = new ProcessBuilder(command).inheritIO();
		if (directory != null && directory.length() > 0) {
			builder.directory(new File(directory));
		}
		if (environment != null && environment.length() > 0) {
			// NAME=value pairs joined by the path separator, which values may contain too
			builder.environment().clear();
			for (String variable : environment.split(Pattern.quote(File.pathSeparator) + "(?=[A-Za-z_][A-Za-z0-9_]*=)")) { //$NON-NLS-1$
				int equals = variable.indexOf('=');
				if (equals > 0) {
					builder.environment().put(variable.substring(0, equals), variable.substring(equals + 1));
				}
			}
		}
		Process process;
		try {
			process = builder.start();
		}
		catch (Exception e) {
			long failure = newId();
			eventDetails.put(Long.valueOf(failure), e.getMessage());
			notify(callback, EVENT_STARTFAIL, failure, handle, 0);
			return;
		}
		processes.put(Long.valueOf(handle), process);

		Thread events = new Thread(() -> {
			long thread = newId();
			long threadStart = newId();
			eventDetails.put(Long.valueOf(threadStart), process);
			notify(callback, EVENT_THREADSTART, threadStart, handle, thread);
			notify(callback, EVENT_LOADCOMPLETE, newId(), handle, thread);
			try {
				process.waitFor();
			}
			catch (InterruptedException e) {
				return;
			}
			processes.remove(Long.valueOf(handle));
			notify(callback, EVENT_PROCESSEXIT, newId(), handle, 0);
		}, "COBOL debug engine (stand-in) events"); //$NON-NLS-1$
		events.setDaemon(true);
		events.start();
	}

	/* jgetrealprocessid / jgetrealthreadid(eventContextId, id): the process id */
	private static void getRealId(Object[] params) {
		Object detail = eventDetails.get(Long.valueOf(get8(params[0])));
		if (detail instanceof Process) {
			set8((byte[]) params[1], ((Process) detail).pid());
		}
	}

	/* jgetstartfailcode(eventContextId, errorCode, errorText) */
	private static void getStartFailText(Object[] params) {
		Object detail = eventDetails.get(Long.valueOf(get8(params[0])));
		if (detail instanceof String) {
			((StringBuffer) params[2]).append((String) detail);
		}
	}

	/* jdebugstop(processHandle, exitProcedure): ends the process, its exit is notified */
	private static void debugStop(Object[] params) {
		Process process = processes.get(Long.valueOf(get8(params[0])));
		if (process != null) {
			process.descendants().forEach(ProcessHandle::destroy);
			process.destroy();
		}
	}

	/* jconnectremote(machineName, serverName, processHandle): only this machine is reached */
	private static void connectRemote(Object[] params) {
		if (isThisMachine((String) params[0])) {
			set8((byte[]) params[2], newId());
		}
	}

	private static boolean isThisMachine(String machine) {
		if (machine == null) {
			return false;
		}
		machine = machine.trim();
		if (machine.equalsIgnoreCase("localhost") || machine.matches("127\\.\\d+\\.\\d+\\.\\d+")) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		try {
			if (machine.equalsIgnoreCase(InetAddress.getLocalHost().getHostName())) {
				return true;
			}
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					String hostAddress = address.getHostAddress();
					int scope = hostAddress.indexOf('%');
					if (machine.equalsIgnoreCase(scope < 0 ? hostAddress : hostAddress.substring(0, scope))) {
						return true;
					}
				}
			}
		}
		catch (Exception e) {
			// no address of this machine can be read: not connected
		}
		return false;
	}

	/* Calls the front end's callback method: (eventType, eventStyle, eventContextId, processHandle, threadId) */
	private static void notify(Object callback, byte eventType, long eventId, long processHandle, long threadId) {
		try {
			Class<?> type = callback.getClass();
			while (type != null && !type.getName().equals(callbackClass)) {
				type = type.getSuperclass();
			}
			if (type == null) {
				return;
			}
			java.lang.reflect.Method method = type.getDeclaredMethod(callbackMethod, byte.class, byte.class,
					byte[].class, byte[].class, byte[].class);
			method.setAccessible(true);
			method.invoke(callback, eventType, (byte) 0, bytes(eventId), bytes(processHandle), bytes(threadId));
		}
		catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
	}

	private static synchronized long newId() {
		return ++lastId;
	}

	private static String cString(Object value) {
		String string = (String) value;
		int end = string.indexOf('\0');
		return end < 0 ? string : string.substring(0, end);
	}

	private static byte[] bytes(long value) {
		byte[] array = new byte[8];
		set8(array, value);
		return array;
	}

	/* 8-byte ids, high byte first */
	private static void set8(byte[] array, long value) {
		for (int i = 7; i >= 0; i--) {
			array[i] = (byte) (value & 0xff);
			value >>= 8;
		}
	}

	private static long get8(Object array) {
		long value = 0;
		for (byte b : (byte[]) array) {
			value = (value << 8) | (b & 0xff);
		}
		return value;
	}
}
