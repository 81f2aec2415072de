package com.norberen.eclipse.tests.project;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.norberen.eclipse.project.serialisation.ProjectFileDeserialiser;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * A .cobolProj that is missing, cut short or not a project file gives no project (the error goes to the
 * error log, so this runs in the IDE; the round trip is a plain test of 008_project).
 */
public class ProjectFileDeserialiserTest {

	@Test
	void aMissingOrBrokenProjectFileGivesNoProject() throws Exception {
		File dir = Files.createTempDirectory("cobolProj").toFile();
		// The file is never created: a missing project file.
		assertNull(new ProjectFileDeserialiser().deserialise(new File(dir, ".cobolProj")));
		// Unclosed tags: a file cut short.
		File broken = Files.writeString(new File(dir, "broken").toPath(), "<project name=\"x\"><settings>").toFile();
		assertNull(new ProjectFileDeserialiser().deserialise(broken));
		// Well-formed XML, but its root is not a project.
		File other = Files.writeString(new File(dir, "other").toPath(), "<workspace/>").toFile();
		assertNull(new ProjectFileDeserialiser().deserialise(other));
	}
}
