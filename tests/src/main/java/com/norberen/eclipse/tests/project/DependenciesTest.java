/*
 * Checks which copybooks are recorded as a program's dependencies. It first goes through the
 * Update Dependencies and Update All Dependencies delegates, then calls updateDependencies
 * directly to test what the scanner accepts. Each test makes a wizard project with auto-build off.
 * program() writes a file and adds it to the COBOL project. copied() polls the dependency manager
 * until enough names appear, then compares them as sorted file names.
 */
package com.norberen.eclipse.tests.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.norberen.eclipse.project.CobolSourceFile;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.dependencies.DependencyManager;
import com.norberen.eclipse.project.dependencies.SourceFile;
import com.norberen.eclipse.project.ui.actions.UpdateAllDependenciesActionDelegate;
import com.norberen.eclipse.project.ui.actions.UpdateDependenciesActionDelegate;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * COBOL > Update Dependencies (a file) and Update All Dependencies (a project) record the
 * copybooks a program COPYs; then the rules of the copybook scanner behind them.
 */
public class DependenciesTest {

	private IProject project;

	@BeforeEach
	void setUp() throws Exception {
		ProjectFixture.stopAutoBuild();
		project = ProjectFixture.createWithWizard("Deps" + System.nanoTime());
	}

	@AfterEach
	void tearDown() throws Exception {
		project.delete(true, null);
		ProjectFixture.restoreAutoBuild();
	}

	private IFile program(String name, String... lines) throws Exception {
		IFile file = ProjectFixture.createFile(project, name, String.join("\n", lines) + "\n");
		ProjectFixture.cobolProject(project).addFile(file);
		return file;
	}

	/** The copybook names recorded for the file, waiting a while for a background update. */
	private List<String> copied(IFile file, int expected) throws Exception {
		Project cobolProject = ProjectFixture.cobolProject(project);
		String osName = ((CobolSourceFile) cobolProject.getFile(file)).getOsName();
		List<String> names = List.of();
		// Polls up to 200 times, 50 ms apart (about 10 s), and stops once at least expected names
		// are recorded. The manager or the source entry may not exist yet. On timeout it returns
		// what it has, so the caller's assert shows what is missing.
		for (int i = 0; i < 200 && names.size() < expected; i++) {
			DependencyManager depMgr = cobolProject.getDependencyManager();
			SourceFile sf = depMgr == null ? null : depMgr.getSourceFile(osName);
			if (sf != null)
				names = Arrays.stream(depMgr.getCopyFileNamesArray(sf)).map(n -> new File(n).getName())
						.sorted().collect(Collectors.toList());
			Thread.sleep(50);
		}
		return names;
	}

	private static void run(IWorkbenchWindowActionDelegate delegate, Object selected) {
		IAction action = new Action() {
		};
		delegate.selectionChanged(action, new StructuredSelection(selected));
		// The delegate must enable its action for this selection before it is run.
		assertEquals(true, action.isEnabled());
		delegate.run(action);
	}

	@Test
	void updateDependenciesRecordsTheCopybooksAProgramCopies() throws Exception {
		ProjectFixture.createFile(project, "BOOK1.cpy", "       01 A PIC X.");
		ProjectFixture.createFile(project, "BOOK2.cpy", "       01 B PIC X.");
		IFile prog = program("prog.cbl", "       WORKING-STORAGE SECTION.", "       COPY BOOK1.");

		run(new UpdateDependenciesActionDelegate(), prog);
		assertEquals(List.of("BOOK1.cpy"), copied(prog, 1));

		// The program is rewritten to copy both books, and then the project-wide action must pick
		// up the new COPY of BOOK2.
		prog.setContents(new java.io.ByteArrayInputStream(
				"       COPY BOOK1.\n       COPY BOOK2.\n".getBytes()), true, false, null);
		run(new UpdateAllDependenciesActionDelegate(), project);
		assertEquals(List.of("BOOK1.cpy", "BOOK2.cpy"), copied(prog, 2));
	}

	@Test
	void theScannerFindsCopyStatementsInTheCodeAreaOnly() throws Exception {
		for (String book : new String[] { "QUOTED.cpy", "SEQNUM.cpy", "NOTME.cpy", "RIGHTM.cpy", "INNER.cpy" })
			ProjectFixture.createFile(project, book, "       01 X PIC X.");
		ProjectFixture.createFile(project, "NESTED.cpy", "       COPY INNER.");
		// The lines hold a comment line with an asterisk in column 7, a quoted name, a copybook
		// that copies another, a book that does not exist, a COPY pushed past column 72 by %-72s
		// padding, and one after a sequence number in columns 1 to 6. Of these, only NESTED,
		// QUOTED and SEQNUM are expected.
		IFile prog = program("prog.cbl",
				"       WORKING-STORAGE SECTION.",
				"      * COPY NOTME.",
				"       COPY \"QUOTED.cpy\".",
				"       COPY NESTED.",
				"       COPY MISSING.",
				String.format("%-72sCOPY RIGHTM.", "       01 A PIC X."),
				"000100 COPY SEQNUM.");
		Project cobolProject = ProjectFixture.cobolProject(project);

		cobolProject.updateDependencies(((CobolSourceFile) cobolProject.getFile(prog)).getOsName(), true);

		assertEquals(List.of("NESTED.cpy", "QUOTED.cpy", "SEQNUM.cpy"), copied(prog, 3));
		DependencyManager depMgr = cobolProject.getDependencyManager();
		// NESTED.cpy is scanned as well and gets its own entry, whose single dependency is INNER's
		// full OS path. INNER appears only there, not among the program's own names.
		SourceFile nested = depMgr.getSourceFile(project.getFile("NESTED.cpy").getLocation().toOSString());
		assertNotNull(nested);
		assertEquals(List.of(project.getFile("INNER.cpy").getLocation().toOSString()),
				Arrays.asList(depMgr.getCopyFileNamesArray(nested)));
	}

	@Test
	void aCopybookWithoutExtensionIsFoundAndOneThatCopiesItselfEndsTheScan() throws Exception {
		// A copybook without an extension is found under its bare name. SELF.cpy copying itself
		// must not keep the scan going; both are recorded for the program.
		ProjectFixture.createFile(project, "NOEXT", "       01 X PIC X.");
		ProjectFixture.createFile(project, "SELF.cpy", "       COPY SELF.");
		IFile prog = program("prog.cbl", "       COPY NOEXT.", "       COPY SELF.");
		Project cobolProject = ProjectFixture.cobolProject(project);

		cobolProject.updateDependencies(((CobolSourceFile) cobolProject.getFile(prog)).getOsName(), true);

		assertEquals(List.of("NOEXT", "SELF.cpy"), copied(prog, 2));
	}
}
