/*
 * Exercises the Compile and Don't Compile action delegates on one source file. It checks the
 * compile flag saved in .cobolProj and the project decorator's overlay. Each test gets its own
 * wizard-made project, named uniquely with nanoTime, with one program added to the COBOL project.
 * Auto-build stays off until teardown puts back the earlier setting. Delegates run on the UI
 * thread against a throwaway radio action.
 */
package com.norberen.eclipse.tests.project;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norberen.eclipse.project.CobolSourceFile;
import com.norberen.eclipse.project.ui.ProjectDecorator;
import com.norberen.eclipse.project.ui.actions.BuildActionCompileDelegate;
import com.norberen.eclipse.project.ui.actions.BuildActionIgnoreDelegate;
import com.norberen.eclipse.tests.UIThread;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * COBOL > Compile / Don't Compile on a source file (a radio pair) and the decorator's overlay.
 */
public class BuildActionsTest {

	private IProject project;
	private IFile file;

	@BeforeEach
	void setUp() throws Exception {
		ProjectFixture.stopAutoBuild();
		project = ProjectFixture.createWithWizard("Actions" + System.nanoTime());
		file = ProjectFixture.createFile(project, "prog.cbl", "       PROGRAM-ID. PROG.\n");
		ProjectFixture.cobolProject(project).addFile(file);
	}

	@AfterEach
	void tearDown() throws Exception {
		project.delete(true, null);
		ProjectFixture.restoreAutoBuild();
	}

	/** Choose the radio item as the menu does: it becomes checked, then runs. */
	private static IAction choose(org.eclipse.ui.IObjectActionDelegate delegate, IFile file) {
		// Action is abstract, hence the empty subclass. The radio style and setChecked(true)
		// before run copy how a menu radio item reaches the delegate once chosen.
		IAction action = new Action("", IAction.AS_RADIO_BUTTON) {
		};
		delegate.selectionChanged(action, new StructuredSelection(file));
		action.setChecked(true);
		delegate.run(action);
		return action;
	}

	private boolean compileFlagInFile() {
		// Reads the flag from .cobolProj through a fresh deserialiser rather than the project in
		// memory, so it shows what was saved.
		return ((CobolSourceFile) ProjectFixture.projectFile(project).getFile("prog.cbl")).ifCanBeCompiled();
	}

	@Test
	void dontCompileAndCompileFlipTheFlagInTheProjectFile() throws Exception {
		UIThread.sync(() -> {
			IAction ignore = new Action("", IAction.AS_RADIO_BUTTON) {
			};
			new BuildActionIgnoreDelegate().selectionChanged(ignore, new StructuredSelection(file));
			// For a freshly added file the ignore item starts enabled and unchecked.
			assertTrue(ignore.isEnabled());
			assertFalse(ignore.isChecked());
			choose(new BuildActionIgnoreDelegate(), file);
		});
		assertFalse(compileFlagInFile());
		Image base = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
		// While the file is excluded, the decorator returns an image with the overlay; after
		// Compile it returns null, meaning no decoration.
		assertNotNull(UIThread.sync(() -> ProjectDecorator.getProjectDecorator().decorateImage(base, file)));

		UIThread.sync(() -> choose(new BuildActionCompileDelegate(), file));
		assertTrue(compileFlagInFile());
		assertNull(UIThread.sync(() -> ProjectDecorator.getProjectDecorator().decorateImage(base, file)));
	}
}
