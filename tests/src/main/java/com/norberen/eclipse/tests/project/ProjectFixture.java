package com.norberen.eclipse.tests.project;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.serialisation.ProjectFileDeserialiser;
import com.norberen.eclipse.project.ui.NewCobolProjectWizard;
import com.norberen.eclipse.tests.UIThread;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.part.ISetSelectionTarget;

/**
 * What the COBOL project tests do as a user would: the new-project wizard, the selection in the Project
 * Explorer, property pages and the dialogs they open. UI work runs on the UI thread (UIThread.sync).
 */
final class ProjectFixture {

	private static boolean autoBuilding;

	private ProjectFixture() {
	}

	/** Auto-build off while a test changes project settings (each change would start a build). */
	static void stopAutoBuild() throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription description = workspace.getDescription();
		autoBuilding = description.isAutoBuilding();
		description.setAutoBuilding(false);
		workspace.setDescription(description);
	}

	static void restoreAutoBuild() throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription description = workspace.getDescription();
		description.setAutoBuilding(autoBuilding);
		workspace.setDescription(description);
	}

	/** File > New > COBOL Project: type the name, press Finish. */
	static IProject createWithWizard(String name) throws Exception {
		UIThread.sync(() -> {
			NewCobolProjectWizard wizard = new NewCobolProjectWizard();
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			WizardDialog dialog = new WizardDialog(shell(), wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			widgets(dialog.getShell(), Text.class).get(0).setText(name);
			press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
		});
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	static IFile createFile(IProject project, String name, String text) throws Exception {
		IFile file = project.getFile(name);
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)), true, null);
		return file;
	}

	static Project cobolProject(IProject project) throws Exception {
		return com.norberen.eclipse.project.CobolProjectPlugin.getPlugin().getProjectManager().getProject((IResource) project);
	}

	/** The project as its .cobolProj file holds it. */
	static Project projectFile(IProject project) {
		Project read = new ProjectFileDeserialiser().deserialise(project.getLocation().append(".cobolProj").toFile());
		assertNotNull(read);
		return read;
	}

	/** Close and open the workspace project: the COBOL project is read back from .cobolProj. */
	static void reopen(IProject project) throws Exception {
		project.close(null);
		project.open(null);
	}

	/** Select the resource in the Project Explorer (the pages that read the workbench selection need it). */
	static void select(IResource resource) throws Exception {
		UIThread.sync(() -> {
			IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView(IPageLayout.ID_PROJECT_EXPLORER);
			((ISetSelectionTarget) view).selectReveal(new StructuredSelection(resource));
		});
	}

	/** Properties of the element, only the given page; open, not blocking. Call on the UI thread. */
	static PreferenceDialog openPage(IAdaptable element, String pageId) {
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(shell(), element, pageId,
				new String[] { pageId }, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	static PreferencePage page(PreferenceDialog dialog) {
		return (PreferencePage) dialog.getSelectedPage();
	}

	/** Press the button (async, for one that opens a modal dialog), then drive the dialog that opened. */
	static void inDialogOpenedBy(Composite parent, String button, Consumer<Shell> driver) throws Exception {
		List<Shell> before = UIThread.sync(() -> Arrays.asList(Display.getCurrent().getShells()));
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(() -> press(parent, button));
		for (int i = 0; i < 200; i++) {
			Shell opened = UIThread.sync(() -> {
				for (Shell s : Display.getCurrent().getShells())
					if (!before.contains(s) && s.isVisible())
						return s;
				return null;
			});
			if (opened != null) {
				UIThread.sync(() -> driver.accept(opened));
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog opened by " + button);
	}

	static Shell shell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	static void press(Composite parent, String label) {
		for (Button b : widgets(parent, Button.class))
			if (label.equals(b.getText())) {
				if ((b.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0)
					b.setSelection(!b.getSelection());
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError("no button " + label);
	}

	static <T extends Control> List<T> widgets(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(root, type, found);
		return found;
	}

	private static <T extends Control> void collect(Control c, Class<T> type, List<T> found) {
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Composite composite)
			for (Control child : composite.getChildren())
				collect(child, type, found);
	}
}
