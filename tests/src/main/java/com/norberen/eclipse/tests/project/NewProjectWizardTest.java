/*
 * Drives the new-project wizard and checks its result: the COBOL nature, the COBOL builder in the
 * build spec and a .cobolBuild file. It also checks that .cobolProj reads back with the project's
 * name and a current configuration named "New Configuration" of type all_int. Auto-build is off
 * for the test and restored in teardown.
 */
package com.norberen.eclipse.tests.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norberen.eclipse.project.CobolProjectNature;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.builder.CobolBuilder;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * File > New > COBOL Project.
 */
public class NewProjectWizardTest {

	private IProject project;

	@BeforeEach
	void setUp() throws Exception {
		ProjectFixture.stopAutoBuild();
	}

	@AfterEach
	void tearDown() throws Exception {
		// project stays null if the wizard step throws before it is assigned; teardown then
		// deletes nothing and only restores auto-build.
		if (project != null)
			project.delete(true, null);
		ProjectFixture.restoreAutoBuild();
	}

	@Test
	void theWizardMakesACobolProjectWithItsFiles() throws Exception {
		project = ProjectFixture.createWithWizard("Wizard" + System.nanoTime());

		assertTrue(project.hasNature(CobolProjectNature.NATURE_ID));
		assertTrue(Arrays.stream(project.getDescription().getBuildSpec())
				.anyMatch(c -> CobolBuilder.BUILDER_ID.equals(c.getBuilderName())));
		assertTrue(project.getFile(".cobolBuild").exists());
		Project read = ProjectFixture.projectFile(project);
		assertEquals(project.getName(), read.getProjectName());
		assertEquals("New Configuration", read.getCurrentConfigurationName());
		assertEquals("all_int", read.getCurrentConfiguration().getConfigType());
	}
}
