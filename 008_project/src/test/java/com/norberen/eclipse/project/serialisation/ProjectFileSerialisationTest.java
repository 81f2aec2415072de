/*
 * Tests that a project written by ProjectFileSerialiser and read back by ProjectFileDeserialiser
 * keeps its settings. One test fills each part of a project and checks that rewriting the read
 * project gives the same text. The other adds unknown elements to a written file and checks that
 * the known ones around them are still read.
 */
package com.norberen.eclipse.project.serialisation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norberen.eclipse.project.CobolSourceFile;
import com.norberen.eclipse.project.CompilerOption;
import com.norberen.eclipse.project.PathDef;
import com.norberen.eclipse.project.PathGroup;
import com.norberen.eclipse.project.PathSubGroup;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectFactory;
import com.norberen.eclipse.project.rtc.EnvironmentVariable;
import com.norberen.eclipse.project.tunable.TunableDef;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The .cobolProj file: what ProjectFileSerialiser writes, ProjectFileDeserialiser reads back.
 */
class ProjectFileSerialisationTest {

	@TempDir
	java.nio.file.Path dir;

	/**
	 * Writes the project to a file in the temporary folder and returns its text, so that two
	 * writes can be compared as strings.
	 */
	private String write(Project project, String name) throws Exception {
		File file = dir.resolve(name).toFile();
		project.runSerialiser(new ProjectFileSerialiser(file.getPath()));
		return Files.readString(file.toPath());
	}

	@Test
	void everyPartOfAProjectSurvivesTheRoundTrip() throws Exception {
		Project project = ProjectFactory.getFactory().createNewProject("demo", "all_gnt");
		project.getCobolSettings().addCompilerOption(new CompilerOption(project, "sourceformat", "free"));
		CobolSourceFile prog = new CobolSourceFile(project, new Path("src/prog.cbl"));
		prog.setCanBeCompiled(false);
		project.addFile(prog);
		PathGroup group = new PathGroup(project, null);
		project.addPathGroup(group);
		PathSubGroup copybooks = new PathSubGroup(project, group);
		copybooks.setType(1);
		group.addDependencySubGroup(copybooks);
		PathDef copyPath = new PathDef(project, copybooks);
		copyPath.setName("/opt/copy");
		copyPath.setEnabled(true);
		copybooks.addPathDef(copyPath);
		project.getRuntimeConfiguration().addEnvvar(new EnvironmentVariable("COBDATA", "/data"));
		project.getRuntimeConfiguration().getCobolSwitches().setSwitch(3);
		project.getRuntimeConfiguration().getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SAME_PROC_EXCL_DETECTION]).setValue(true);

		String written = write(project, "first.cobolProj");
		Project read = new ProjectFileDeserialiser().deserialise(dir.resolve("first.cobolProj").toFile());

		// Writing the read project again must give the very same text, so nothing written is lost,
		// changed or reordered on reading.
		assertEquals(written, write(read, "second.cobolProj"));
		assertEquals("demo", read.getProjectName());
		assertEquals("New Configuration", read.getCurrentConfigurationName());
		assertEquals("all_gnt", read.getCurrentConfiguration().getConfigType());
		// The file is looked up by its full name and must still be marked as not compilable.
		assertFalse(((CobolSourceFile) read.getFile(prog.getFullNameString())).ifCanBeCompiled());
		assertEquals("/data", read.getRuntimeConfiguration().getEnvvar("COBDATA").getValue());
		assertTrue(read.getRuntimeConfiguration().getCobolSwitches().getSwitch(3));
		assertTrue(read.getRuntimeConfiguration().getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SAME_PROC_EXCL_DETECTION]).getBooleanValue());
		// The copybook path is only checked in the written text; the identical second write covers
		// reading it.
		assertTrue(written.contains("/opt/copy"));
	}

	@Test
	void unknownElementsAreSkippedAndTheRestIsRead() throws Exception {
		Project project = ProjectFactory.getFactory().createNewProject("demo", "all_int");
		project.getRuntimeConfiguration().addEnvvar(new EnvironmentVariable("A", "1"));
		String written = write(project, "p.cobolProj");
		Files.writeString(dir.resolve("p.cobolProj"),
				written.replace("<settings>", "<extra><settings><nested/></settings></extra><settings>"));

		Project read = new ProjectFileDeserialiser().deserialise(dir.resolve("p.cobolProj").toFile());

		// The configuration and the variable are still read around the skipped element.
		assertEquals("New Configuration", read.getCurrentConfigurationName());
		assertEquals("1", read.getRuntimeConfiguration().getEnvvar("A").getValue());
	}
}
