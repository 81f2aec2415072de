package com.norberen.eclipse.tests.host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

/** Ant runs inside the IDE (org.eclipse.ant.core with the bundle org.apache.ant): the project build rests on it. */
public class AntTest {

	@Test
	public void antRunnerRunsABuildFile() throws Exception {
		Path dir = Files.createTempDirectory("ant");
		Path buildFile = Files.writeString(dir.resolve("build.xml"),
				"<project default=\"t\"><target name=\"t\"><touch file=\"done\"/></target></project>");
		AntRunner runner = new AntRunner();
		runner.setBuildFileLocation(buildFile.toString());
		runner.run(new NullProgressMonitor());
		assertTrue(Files.exists(dir.resolve("done")));
	}
}
