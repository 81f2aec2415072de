/*
 * Checks how CBLLauncherDelegate.prepareCommand builds the command array: the launcher name comes
 * first, then the program path, then the arguments, split on whitespace with quoted parts kept
 * whole and unquoted.
 */
package com.norberen.eclipse.launch.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

/**
 * The rule a run launch builds its command line by.
 */
public class CBLLauncherDelegateTest {

	/** the delegate with the launcher name fixed (Platform.getOS() needs a running platform) */
	private static class UnixDelegate extends CBLLauncherDelegate {
		/**
		 * Only the launcher name list is replaced, with the Unix names, so prepareCommand itself
		 * runs unchanged and needs no running platform.
		 */
		protected List getSystemLauncherName(boolean multiThreaded) {
			List result = new ArrayList();
			result.add(multiThreaded ? LauncherConstants.SYSTEM_LAUNCHER_UNIX_MULTI : LauncherConstants.SYSTEM_LAUNCHER_UNIX_SINGLE);
			return result;
		}
	}

	@Test
	public void argumentsSplitOnWhitespaceAndQuotedStringsStayOneWithoutTheirQuotes() {
		// Worked case: the CRLF separates like spaces, the two spaces inside the quotes stay, and
		// the empty pair of quotes gives an empty argument. With no arguments only the launcher
		// and the program remain, and true picks the multi-threaded cobrun_t.
		String[] command = new UnixDelegate().prepareCommand("/w/p/bin/HELLO.int", " one \"two  three\" four\r\nfive \"\" ", false, new NullProgressMonitor());
		assertArrayEquals(new String[] { "cobrun", "/w/p/bin/HELLO.int", "one", "two  three", "four", "five", "" }, command);
		assertArrayEquals(new String[] { "cobrun_t", "HELLO.int" }, new UnixDelegate().prepareCommand("HELLO.int", "", true, new NullProgressMonitor()));
	}
}
