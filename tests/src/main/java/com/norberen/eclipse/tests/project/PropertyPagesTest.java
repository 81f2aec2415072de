/*
 * Drives each property page of a COBOL project or source file through the real properties dialog:
 * it changes widgets as a user would, runs performOk, reads .cobolProj back with
 * ProjectFixture.projectFile, and then reopens the project to check that the page shows the saved
 * state. change and changeDrivingDialogs open a page, hand its control to a PageWork, require
 * performOk to succeed and close the dialog in a finally block; reopenAndShow opens the page after
 * ProjectFixture.reopen and only checks. Work passed to change runs on the UI thread, while work
 * passed to changeDrivingDialogs runs on the test thread so that it can open modal dialogs and
 * drive them. Widgets are found by type and position, so the tests depend on the order of controls
 * in each page.
 */
package com.norberen.eclipse.tests.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.CobolSettings;
import com.norberen.eclipse.project.CobolSourceFile;
import com.norberen.eclipse.project.CompilerOption;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.tunable.TunableDef;
import com.norberen.eclipse.project.ui.CopyPathTableData;
import com.norberen.eclipse.tests.UIThread;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each property page of a COBOL project (and of a COBOL source file) writes what it shows
 * into .cobolProj when its performOk runs, and shows it again once the project has been reopened.
 */
public class PropertyPagesTest {

	/**
	 * Page ids used to open each page in the properties dialog. FILE is opened on a source file,
	 * the rest on the project.
	 */
	private static final String LANGUAGE = "com.norberen.eclipse.project.ui.ProjectPropertyPage";
	private static final String CONFIGURATIONS = "com.norberen.eclipse.project.ui.ProjectConfigurationPage";
	private static final String COPYBOOKS = "com.norberen.eclipse.project.ui.ProjectCopybooksPage";
	private static final String RUNTIME = "com.norberen.eclipse.project.internal.ui.preferences.RuntimePropertyPage";
	private static final String SWITCHES = "com.norberen.eclipse.project.internal.ui.preferences.CobolSwitchesPropertyPage";
	private static final String ENVIRONMENT = "com.norberen.eclipse.project.internal.ui.preferences.EnvironmentPropertyPage";
	private static final String FILE = "com.norberen.eclipse.project.ui.CobolFilePropertyPage";

	private IProject project;

	@BeforeEach
	void setUp() throws Exception {
		// Keeps builds from starting while the tests write files and project settings.
		ProjectFixture.stopAutoBuild();
		project = ProjectFixture.createWithWizard("Pages" + System.nanoTime());
		ProjectFixture.select(project);
	}

	@AfterEach
	void tearDown() throws Exception {
		project.delete(true, null);
		ProjectFixture.restoreAutoBuild();
	}

	/** Open the page, let the work change its controls (on the UI thread), run its performOk, close. */
	private void change(Object element, String pageId, PageWork work) throws Exception {
		// Wraps the work in UIThread.sync so every widget call happens on the display thread.
		changeDrivingDialogs(element, pageId, page -> UIThread.sync(() -> work.on(page)));
	}

	/** As change, but the work runs on the test thread: it may open and drive the page's dialogs. */
	private void changeDrivingDialogs(Object element, String pageId, PageWork work) throws Exception {
		PreferenceDialog dialog = UIThread.sync(() -> ProjectFixture.openPage((IAdaptable) element, pageId));
		try {
			// Only the page's control is fetched on the UI thread; the work itself runs on the
			// test thread.
			work.on(UIThread.sync(() -> ProjectFixture.page(dialog).getControl()));
			// performOk is where the page writes .cobolProj; a false result fails the test.
			assertTrue(UIThread.sync(() -> ProjectFixture.page(dialog).performOk()));
		} finally {
			// Closing in finally keeps a failed assertion from leaving the dialog open for later
			// tests.
			UIThread.sync(() -> dialog.close());
		}
	}

	/** Reopen the project, open the page again and hand its controls to the check. */
	private void reopenAndShow(Object element, String pageId, PageWork check) throws Exception {
		// Reopening first means the check sees what survived closing the project, not the state of
		// the page that made the change.
		ProjectFixture.reopen(project);
		ProjectFixture.select((IResource) element);
		UIThread.sync(() -> {
			PreferenceDialog dialog = ProjectFixture.openPage((IAdaptable) element, pageId);
			try {
				check.on(ProjectFixture.page(dialog).getControl());
			} finally {
				dialog.close();
			}
		});
	}

	/**
	 * Unlike Runnable, this lets page work throw checked exceptions from helpers such as
	 * addConfiguration.
	 */
	interface PageWork {
		void on(Control page) throws Exception;
	}

	/**
	 * Matches the option name without regard to case. Returns "" for an option saved without a
	 * value and null when it is absent, so assertEquals("", ...) proves a flag option was saved.
	 */
	private static String option(CobolSettings settings, String name) {
		for (CompilerOption o : settings.getCompilerOptionArray())
			if (o.getOptionName().equalsIgnoreCase(name))
				return o.getOptionValue() == null ? "" : o.getOptionValue();
		return null;
	}

	@Test
	void languageSettings() throws Exception {
		change(project, LANGUAGE, page -> {
			// The test expects item 5 of the first combo to save dialect VSC24, and the first text
			// field's NOTRUNC to be saved as an option with no value.
			ProjectFixture.widgets(page, Combo.class).get(0).select(5);
			ProjectFixture.widgets(page, Text.class).get(0).setText("NOTRUNC");
		});
		CobolSettings saved = ProjectFixture.projectFile(project).getCobolSettings();
		assertEquals("VSC24", option(saved, "dialect"));
		assertEquals("", option(saved, "NOTRUNC"));

		reopenAndShow(project, LANGUAGE, page -> {
			assertEquals(5, ProjectFixture.widgets(page, Combo.class).get(0).getSelectionIndex());
			// Only checks that NOTRUNC appears in the field, not that it is the field's whole
			// text.
			assertTrue(ProjectFixture.widgets(page, Text.class).get(0).getText().contains("NOTRUNC"));
		});
	}

	/** Add... on the configurations page: a new configuration with the given name and target folder. */
	private static void addConfiguration(Control page, String name, String targetDir) throws Exception {
		// Presses Add..., moves the wizard one page on with Next, fills that page's first two text
		// fields with name and target folder, then presses Finish. It runs on the test thread
		// because the wizard is modal.
		ProjectFixture.inDialogOpenedBy((org.eclipse.swt.widgets.Composite) page,
				GadgetStrings.Project_Configuration_AddButton, shell -> {
			WizardDialog wizard = (WizardDialog) shell.getData();
			ProjectFixture.press(shell, IDialogConstants.NEXT_LABEL);
			List<Text> fields = ProjectFixture.widgets(
					((org.eclipse.jface.wizard.IWizardPage) wizard.getCurrentPage()).getControl(), Text.class);
			fields.get(0).setText(name);
			fields.get(1).setText(targetDir);
			ProjectFixture.press(shell, IDialogConstants.FINISH_LABEL);
		});
	}

	/** Select the configuration in the list and press the button (Set Current, Delete). Call on the UI thread. */
	private static void pressOn(Control page, String configuration, String button) {
		// The first SWT List on the page holds the configuration names.
		org.eclipse.swt.widgets.List list = ProjectFixture.widgets(page, org.eclipse.swt.widgets.List.class).get(0);
		list.setSelection(Arrays.asList(list.getItems()).indexOf(configuration));
		ProjectFixture.press((org.eclipse.swt.widgets.Composite) page, button);
	}

	@Test
	void buildConfigurationsAndTheConfigurationWizard() throws Exception {
		changeDrivingDialogs(project, CONFIGURATIONS, page -> {
			addConfiguration(page, "Release", "release.bin");
			// pressOn touches widgets, so it runs inside UIThread.sync, while addConfiguration
			// runs outside it.
			UIThread.sync(() -> pressOn(page, "Release", GadgetStrings.Project_Configuration_SetButton));
		});
		Project saved = ProjectFixture.projectFile(project);
		assertEquals("Release", saved.getCurrentConfigurationName());
		assertEquals("release.bin", saved.getCurrentConfiguration().getTargetDir());
		// The configuration made with the project plus Release.
		assertEquals(2, saved.getConfigurationArray().length);

		reopenAndShow(project, CONFIGURATIONS, page -> {
			// The first text field shows the name of the current configuration.
			assertEquals("Release", ProjectFixture.widgets(page, Text.class).get(0).getText());
			assertEquals(2, ProjectFixture.widgets(page, org.eclipse.swt.widgets.List.class).get(0).getItemCount());
		});
	}

	@Test
	void aDeletedConfigurationAndTheChosenCurrentOneOutliveAnotherAdd() throws Exception {
		// Name of the configuration the wizard made current; it is deleted below once Release has
		// become current.
		String first = ProjectFixture.projectFile(project).getCurrentConfigurationName();
		changeDrivingDialogs(project, CONFIGURATIONS, page -> {
			addConfiguration(page, "Release", "release.bin");
			UIThread.sync(() -> {
				pressOn(page, "Release", GadgetStrings.Project_Configuration_SetButton);
				// Release is made current before the first configuration is deleted, so the
				// deleted one is never the current one.
				pressOn(page, first, GadgetStrings.Project_Configuration_DeleteButton);
			});
			// A second Add must keep both earlier changes: Release stays current and the deleted
			// configuration stays gone.
			addConfiguration(page, "Test", "test.bin");
			UIThread.sync(() -> {
				assertEquals("Release", ProjectFixture.widgets(page, Text.class).get(0).getText());
				assertEquals(Arrays.asList("Release", "Test"),
						Arrays.asList(ProjectFixture.widgets(page, org.eclipse.swt.widgets.List.class).get(0).getItems()));
			});
		});
		Project saved = ProjectFixture.projectFile(project);
		assertEquals("Release", saved.getCurrentConfigurationName());
		// One starting configuration, plus Release and Test, minus the deleted one.
		assertEquals(2, saved.getConfigurationArray().length);
	}

	@Test
	void copybookPaths() throws Exception {
		change(project, COPYBOOKS, page -> {
			// what "Add Project Folder..." puts in the table once its folder dialog returns <project>/copy
			TableItem item = new TableItem(ProjectFixture.widgets(page, Table.class).get(0), SWT.NULL);
			item.setText("<Project Folder>/copy");
			item.setChecked(true);
			CopyPathTableData data = new CopyPathTableData();
			data.setType(1);
			item.setData(data);
			// as the Add button's handler marks the project changed
			CobolProjectPlugin.getPlugin().getProjectManager().getProject(null, project, true).setDirty(true);
		});
		// The table entry is saved as "." plus the platform separator plus copy.
		assertEquals("." + File.separator + "copy", ProjectFixture.projectFile(project).getCopybookLocationsArray(false)[0]);

		reopenAndShow(project, COPYBOOKS, page -> {
			TableItem[] items = ProjectFixture.widgets(page, Table.class).get(0).getItems();
			assertEquals(1, items.length);
			assertEquals("<Project Folder>/copy", items[0].getText());
			assertTrue(items[0].getChecked());
		});
	}

	@Test
	void runTimeTunables() throws Exception {
		// the first check box: Program loading > keep cancelled programs loaded (default_cancel_mode)
		change(project, RUNTIME, page -> {
			// The page's first check box, which must start selected before it is cleared.
			Button caching = checkBoxes(page).get(0);
			assertTrue(caching.getSelection());
			caching.setSelection(false);
		});
		// The cleared check box must save the tunable, looked up by name, as the integer 0.
		assertEquals(0, ProjectFixture.projectFile(project).getRuntimeConfiguration()
				.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_DEFAULT_CANCEL_MODE]).getIntValue());

		reopenAndShow(project, RUNTIME, page -> assertFalse(checkBoxes(page).get(0).getSelection()));
	}

	@Test
	void cobolSwitches() throws Exception {
		// Checking row 3 of the switches table must set switch 3 in the run-time configuration.
		change(project, SWITCHES, page -> ProjectFixture.widgets(page, Table.class).get(0).getItem(3).setChecked(true));
		assertTrue(ProjectFixture.projectFile(project).getRuntimeConfiguration().getCobolSwitches().getSwitch(3));

		reopenAndShow(project, SWITCHES, page -> {
			Table table = ProjectFixture.widgets(page, Table.class).get(0);
			assertTrue(table.getItem(3).getChecked());
			// Row 2 stays unchecked, so only the chosen row was saved.
			assertFalse(table.getItem(2).getChecked());
		});

		// Unchecking the row again must save false, so both states are written.
		change(project, SWITCHES, page -> ProjectFixture.widgets(page, Table.class).get(0).getItem(3).setChecked(false));
		assertFalse(ProjectFixture.projectFile(project).getRuntimeConfiguration().getCobolSwitches().getSwitch(3));
	}

	@Test
	void environmentVariables() throws Exception {
		// The Add action opens a modal dialog whose first two text fields take the variable's name
		// and value.
		changeDrivingDialogs(project, ENVIRONMENT, page -> ProjectFixture.inDialogOpenedBy(
				(org.eclipse.swt.widgets.Composite) page, GadgetStrings.Project_EnvironmentPreferenceBlock_AddAction, shell -> {
			List<Text> fields = ProjectFixture.widgets(shell, Text.class);
			fields.get(0).setText("COBDATA");
			fields.get(1).setText("/tmp/data");
			ProjectFixture.press(shell, IDialogConstants.OK_LABEL);
		}));
		assertEquals("/tmp/data", ProjectFixture.projectFile(project).getRuntimeConfiguration().getEnvvar("COBDATA").getValue());

		reopenAndShow(project, ENVIRONMENT, page -> {
			TableItem[] items = ProjectFixture.widgets(page, Table.class).get(0).getItems();
			assertEquals(1, items.length);
			assertEquals("COBDATA", items[0].getText(0));
			assertEquals("/tmp/data", items[0].getText(1));
		});
	}

	@Test
	void compileSettingsOfAFile() throws Exception {
		// The file is added to the COBOL project and selected so that the FILE page opens on it.
		IFile file = ProjectFixture.createFile(project, "prog.cbl", "       PROGRAM-ID. PROG.\n");
		ProjectFixture.cobolProject(project).addFile(file);
		ProjectFixture.select(file);
		change(file, FILE, page -> {
			org.eclipse.swt.widgets.Composite composite = (org.eclipse.swt.widgets.Composite) page;
			// Override is pressed before the Debugging button and the combo are changed.
			ProjectFixture.press(composite, GadgetStrings.Project_LangSettings_OverrideButton);
			ProjectFixture.press(composite, GadgetStrings.Project_LangSettings_DebuggingButton);
			// The test expects item 1 of the third combo to save charset EBCDIC.
			ProjectFixture.widgets(page, Combo.class).get(2).select(1);
		});
		// The per-file settings live on the CobolSourceFile held by the saved project.
		CobolSettings saved = ((CobolSourceFile) ProjectFixture.projectFile(project).getFile("prog.cbl")).getCobolSettings();
		assertTrue(saved.isDebug());
		assertEquals("EBCDIC", option(saved, "charset"));

		reopenAndShow(file, FILE, page -> {
			// The first check box in widget order must come back selected after the reopen.
			assertTrue(checkBoxes(page).get(0).getSelection());
			assertEquals(1, ProjectFixture.widgets(page, Combo.class).get(2).getSelectionIndex());
		});
	}

	@Test
	void aPageThatCannotSaveTheProjectStaysOpenAndSaysWhy() throws Exception {
		IFile file = ProjectFixture.createFile(project, "prog.cbl", "       PROGRAM-ID. PROG.\n");
		Project cobolProject = ProjectFixture.cobolProject(project);
		cobolProject.addFile(file);
		// .cobolProj can't be written: a folder stands in its place
		File projectFile = project.getLocation().append(".cobolProj").toFile();
		assertTrue(projectFile.delete() && projectFile.mkdir());
		for (String pageId : new String[] { CONFIGURATIONS, LANGUAGE, COPYBOOKS, RUNTIME, FILE }) {
			// Identity comparison works because pageId always comes from the same constant.
			IResource element = pageId == FILE ? file : project;
			ProjectFixture.select(element);
			PreferenceDialog dialog = UIThread.sync(() -> ProjectFixture.openPage(element, pageId));
			try {
				// Marks the project changed so that pressing OK has something to save.
				cobolProject.setDirty(true);
				// The OK label comes from JFaceResources so it matches the dialog's own button
				// text. The error dialog that opens must show the system's "Is a directory"
				// message and is closed from inside the handler.
				ProjectFixture.inDialogOpenedBy(dialog.getShell(), JFaceResources.getString("PreferencesDialog.okButtonLabel"),
						shell -> {
					assertTrue(ProjectFixture.widgets(shell, Label.class).stream()
							.anyMatch(label -> label.getText().contains("Is a directory")), pageId);
					shell.close();
				});
				// A dialog that is still open shows that the page refused OK after the failed
				// save.
				assertFalse(UIThread.sync(() -> dialog.getShell().isDisposed()), pageId);
			} finally {
				UIThread.sync(() -> dialog.close());
			}
		}
		// Removes the folder left in place of .cobolProj.
		projectFile.delete();
	}

	private static List<Button> checkBoxes(Control page) {
		// Keeps only buttons whose style has the SWT.CHECK bit, in widget order; push and radio
		// buttons are left out.
		return ProjectFixture.widgets(page, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).toList();
	}
}
