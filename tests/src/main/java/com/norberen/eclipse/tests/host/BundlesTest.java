/*
 * Checks inside the running IDE that the project's bundles are installed and will start. It walks
 * every bundle the OSGi framework knows and keeps those whose symbolic name has the project
 * prefix. A bundle is recorded as a problem when its state is neither ACTIVE nor STARTING, or when
 * starting it throws. The test then asserts that eleven expected names are among those found and
 * that no problem was recorded.
 */
package com.norberen.eclipse.tests.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/** The IDE started with the plug-ins; each com.norberen bundle is resolved and its activator starts. */
public class BundlesTest {

	@Test
	public void everyProjectBundleIsResolvedAndStarts() {
		List<String> names = new ArrayList<>(), problems = new ArrayList<>();
		for (Bundle b : FrameworkUtil.getBundle(getClass()).getBundleContext().getBundles()) {
			String name = b.getSymbolicName();
			// A bundle can lack a symbolic name, so null is checked before the prefix test.
			if (name == null || !name.startsWith("com.norberen."))
				continue;
			names.add(name);
			// STARTING covers a bundle with lazy activation that waits for its first class load;
			// any other state is reported here rather than started.
			if (b.getState() != Bundle.ACTIVE && b.getState() != Bundle.STARTING) {
				problems.add(name + ": not resolved for (lazy) start, state " + b.getState());
				continue;
			}
			try {
				// START_TRANSIENT starts the bundle now without changing its persistent autostart
				// setting. An activator failure is printed and recorded instead of thrown, so
				// every bundle is checked before the test fails.
				b.start(Bundle.START_TRANSIENT);
			} catch (Exception e) {
				e.printStackTrace(System.out);
				problems.add(name + ": " + e);
			}
		}
		System.out.println("com.norberen bundles: " + names);
		assertTrue(names.containsAll(List.of("com.norberen.eclipse.core", "com.norberen.eclipse.parser", "com.norberen.eclipse.ui",
				"com.norberen.eclipse.project", "com.norberen.eclipse.editor", "com.norberen.eclipse.debug.core",
				"com.norberen.eclipse.debug.ui", "com.norberen.eclipse.launch.core", "com.norberen.eclipse.launch.ui",
				"com.norberen.cobol", "com.norberen.ant")), names.toString());
		// Joining the problems gives the empty string only when none was recorded; otherwise the
		// failure message shows each problem on its own line.
		assertEquals("", String.join("\n", problems));
	}
}
