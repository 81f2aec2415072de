/*
 * Provides the General tab of a COBOL launch configuration dialog, where the user picks a project,
 * a program, runtime arguments, a working directory and two debugging check boxes. createControl
 * builds the widgets. initializeFrom copies stored launch attributes into them, performApply
 * writes them back under the same attribute keys, and isValid checks project, program and working
 * directory in that order, stopping at the first error. Widget edits call
 * updateLaunchConfigurationDialog so the framework refreshes validation. The _project field holds
 * the resolved workspace project and decides program enablement, where the program browser starts
 * and which resource the configuration maps to.
 */
package com.norberen.eclipse.launch.ui.internal;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.StatusInfo;
import com.norberen.eclipse.launch.core.LauncherConstants;
import com.norberen.eclipse.launch.ui.LauncherUIActivator;
import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.PluginLog;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.ui.UIImages;
import com.norberen.eclipse.ui.UIUtils;
import com.norberen.eclipse.ui.dialog.CobolProjectSelectionDialog;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceComparator;

/**
 * Launch dialog tab built on the debug UI's abstract tab; the framework calls createControl once,
 * then initializeFrom, performApply and isValid as configurations are shown and edited.
 */
public class COBOLLaunchGeneralTab  extends AbstractLaunchConfigurationTab
{

    private Text _programNameText;

    private Text _workingDirectoryText;

    private Text _runtimeArgumentsText;

    private Button _defaultWorkingDirButton;

    private Button _otherWorkingDirButton;

    private Button _workingDirectoryButton;

    /**
     * Holds the custom working directory text while the default radio is selected, so switching
     * back to the other location restores what the user typed; starts empty.
     */
    private String _storedWorkingDir = LauncherConstants.EMPTY_STRING;

    private Text _projectNameEditor;

    private Button _multiThreadedButton;

    private Button _generatedCodeDebugging;

    private Button _programInProjectButton;

    /**
     * Project resolved from the project name field, or null when the name does not pass
     * validateProjectName. Set by initializeFrom and projectModifyListener; read by program
     * browsing, validation, enablement and performApply.
     */
    private IProject _project;

    private Button _programNameButton;
    /**
     * Listeners told through fireChangeProject when the user accepts a project change.
     */
    private ListenerList projectChangeListeners = new ListenerList();

    /**
     * Callback for parties that need the COBOL Project model whenever the tab switches to another
     * project.
     */
    public interface IProjectChangeListener {

        void setCobolProject(Project project);
    }

    /**
     * Registers a listener that fireChangeProject will notify.
     */
    public void addProjectChangelistener(IProjectChangeListener listener) {
        projectChangeListeners.add(listener);
    }

    public void removeProjectChangelistener(IProjectChangeListener listener) {
        projectChangeListeners.remove(listener);
    }

    /**
     * Hands the same Project model to every registered listener, iterating over the array returned
     * by getListeners rather than the live list.
     */
    protected void fireChangeProject(Project project) {
        Object[] listeners = projectChangeListeners.getListeners();
        for (int idx=0; idx< listeners.length; idx++) {
            IProjectChangeListener listener = (IProjectChangeListener)listeners[idx];
            listener.setCobolProject(project);
        }
    }


    /**
     * Reacts to edits of the project name. findProject yields null for invalid names, so a partly
     * typed name leaves _project unchanged; only a valid name that differs from _project replaces
     * it. _project is replaced before the question is asked, so answering no only skips notifying
     * listeners while the tab still uses the new project.
     */
    private ModifyListener projectModifyListener = new ModifyListener() {

        public void modifyText(ModifyEvent e) {
            String projectName = _projectNameEditor.getText().trim();
            IProject newProject = findProject(projectName);
            if (newProject != null && !newProject.equals(_project)) {
                _project = newProject;
                if (MessageDialog.openQuestion(getShell(),
                        GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_ChangeProjectDialogTitle,
                        GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_ChangeProjectDialogMessage
                                + GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_ChangeProjectDialogMesssage2)) {
                    // Change the Project model element
                    Project cobolProject = CobolProjectPlugin.getPlugin()
                            .getProjectManager().getProject(null,
                                    newProject, true);
                    // Listeners receive the model only when the user answered yes.
                    fireChangeProject(cobolProject);
                }
            }
            // Runs on every edit, valid or not, so the error message and the program controls'
            // enablement follow the typed name.
            updateLaunchConfigurationDialog();
            updateProgramControlsState();
        }
    };

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse
     * .swt.widgets.Composite)
     */
    public void createControl(Composite parent) {

        // Three-column grid; each group created below spans all three columns, so the groups stack
        // vertically in creation order: project, program, options, arguments, working directory.
        Composite topComposite = new Composite(parent, SWT.NONE);
        topComposite.setLayout(new GridLayout(3, false));
        topComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        // setControl registers the composite as this tab's top control with the framework.
        setControl(topComposite);

        createProgramControls(topComposite);
        createArgumentsControls(topComposite);
        createWorkingDirControls(topComposite);
    }

    /**
     * The text field and its Browse button are editable only for a custom location.
     */
    private void updateWorkingDirControls(boolean isDefault) {
        _workingDirectoryText.setEnabled(!isDefault);
        _workingDirectoryButton.setEnabled(!isDefault);
    }

    private void createWorkingDirControls(Composite parent) {
        Group workingDirGroup = new Group(parent, SWT.NONE);
        workingDirGroup
                .setText(GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_WokingDirectory);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 3;
        workingDirGroup.setLayoutData(gd);
        workingDirGroup.setLayout(new GridLayout());

        _defaultWorkingDirButton = createRadioButton(workingDirGroup,
                GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_ProgramLocation);
        // Radio buttons fire both for the button losing selection and the one gaining it. When the
        // default becomes selected, the current text is saved to _storedWorkingDir and the field
        // cleared, so performApply stores an empty working directory for the default case.
        _defaultWorkingDirButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e) {
                boolean isDefault = _defaultWorkingDirButton.getSelection();
                if (isDefault) {
                    _storedWorkingDir = _workingDirectoryText.getText();
                    _workingDirectoryText.setText(LauncherConstants.EMPTY_STRING);
                }
                updateWorkingDirControls(isDefault);
                updateLaunchConfigurationDialog();
            }

        });

        _otherWorkingDirButton = createRadioButton(workingDirGroup,
                GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_OtherLocation);
        // Restores the saved custom directory only when this button becomes selected; its
        // deselection event leaves the text alone.
        _otherWorkingDirButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e) {
                if (_otherWorkingDirButton.getSelection()) {
                    _workingDirectoryText.setText(_storedWorkingDir);
                }
                // Enablement is driven by the default button's state, which is the inverse of this
                // one's.
                updateWorkingDirControls(_defaultWorkingDirButton
                        .getSelection());
                updateLaunchConfigurationDialog();
            }

        });
        Composite workingDirEditorPanel = new Composite(workingDirGroup,
                SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        workingDirEditorPanel.setLayout(layout);
        workingDirEditorPanel.setLayoutData(new GridData(
                GridData.FILL_HORIZONTAL));
        _workingDirectoryText = new Text(workingDirEditorPanel, SWT.BORDER);
        _workingDirectoryText.setLayoutData(new GridData(
                GridData.FILL_HORIZONTAL));
        _workingDirectoryText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                updateLaunchConfigurationDialog();
            }
        });
        _workingDirectoryButton = createPushButton(workingDirEditorPanel,
                GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_Browse, null);
        _workingDirectoryButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent evt) {
                handleWorkingDirectoryButtonSelected();
            }
        });

    }

    /**
     * The arguments field is multi-line and fills both directions so it takes spare vertical
     * space; its text is trimmed when applied.
     */
    private void createArgumentsControls(Composite parent) {
        Group runtimeArgumentsGroup = new Group(parent, SWT.NONE);
        runtimeArgumentsGroup.setText(GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_Agruments);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 3;
        runtimeArgumentsGroup.setLayoutData(gd);
        runtimeArgumentsGroup.setLayout(new GridLayout());
        _runtimeArgumentsText = new Text(runtimeArgumentsGroup, SWT.MULTI
                | SWT.BORDER);
        _runtimeArgumentsText.setLayoutData(new GridData(GridData.FILL_BOTH));
        _runtimeArgumentsText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                updateLaunchConfigurationDialog();
            }
        });
    }

    /**
     * Builds the project, program and debugging option groups. The project field gets no modify
     * listener here; projectModifyListener is attached in initializeFrom.
     */
    private void createProgramControls(Composite parent) {

        // Select the Project to be debugged
        Group projectGroup = new Group(parent, SWT.NONE);
        projectGroup.setText(GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_ProjectLabel);
        GridData gdProject = new GridData(GridData.FILL_HORIZONTAL);
        gdProject.horizontalSpan = 3;
        projectGroup.setLayoutData(gdProject);
        projectGroup.setLayout(new GridLayout());

        Composite projectPanel = new Composite(projectGroup, SWT.NONE);
        GridLayout projectLayout = new GridLayout(2, false);
        projectLayout.marginWidth = 0;
        projectLayout.marginHeight = 0;
        projectPanel.setLayout(projectLayout);
        projectPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Project name field; isValid and performApply read its text trimmed.
        _projectNameEditor = UIUtils.createSingleText(projectPanel, 1);
        Button selectProjectButton = UIUtils.createPushButton(projectPanel,
                GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_Browse, null);
        selectProjectButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                handleSelectProject();
            }
        });

        // Program Name Group
        Group programGroup = new Group(parent, SWT.NONE);
        programGroup.setText(GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_ProgramLabel);

        // Program in Project checkbox
        _programInProjectButton = UIUtils
                .createCheckButton(
                        programGroup,
                        GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_DebugProject);
        // Toggling program-in-project changes which browser handleSelectProgram opens and whether
        // project validation runs, so enablement and validation are refreshed together.
        _programInProjectButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                updateProgramControlsState();
                updateLaunchConfigurationDialog();
            }
        });

        // Program Name Group Controls
        GridData gdProgram = new GridData(GridData.FILL_HORIZONTAL);
        gdProgram.horizontalSpan = 3;
        programGroup.setLayoutData(gdProgram);
        programGroup.setLayout(new GridLayout());

        Composite programPanel = new Composite(programGroup, SWT.NONE);
        GridLayout programLayout = new GridLayout(2, false);
        programLayout.marginWidth = 0;
        programLayout.marginHeight = 0;
        programPanel.setLayout(programLayout);
        programPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Holds either an absolute file path or a project-relative path, depending on the
        // program-in-project check box.
        _programNameText = UIUtils.createSingleText(programPanel, 1);
        _programNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _programNameText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent evt) {
                updateLaunchConfigurationDialog();
            }
        });
        _programNameButton = UIUtils.createPushButton(programPanel,
                GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_Browse, null);
        _programNameButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent evt) {
                handleSelectProgram();
            }
        });
        // Debugging Options
        Group optionsGroup = new Group(parent, SWT.NONE);
        optionsGroup.setText(GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_DebugOptions);

        GridData gdOptions = new GridData(GridData.FILL_HORIZONTAL);
        gdOptions.horizontalSpan = 3;
        optionsGroup.setLayoutData(gdProgram);
        optionsGroup.setLayout(new GridLayout());

        // The option check boxes only refresh the dialog; their states are read by performApply.
        _multiThreadedButton = UIUtils.createCheckButton(optionsGroup,
                GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_MultiThreaded);
        _multiThreadedButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                updateLaunchConfigurationDialog();
            }
        });
        // Generated Code Debugging
        _generatedCodeDebugging = UIUtils
                .createCheckButton(
                        optionsGroup,
                        GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_AllowGeneratedCodeDebug);
        _generatedCodeDebugging.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                updateLaunchConfigurationDialog();
            }
        });
    }

    /**
     * The program field and Browse are disabled only when the program must be in a project and no
     * project is resolved: checked with _project null gives !true || false = false, while
     * unchecked gives true whatever the project.
     */
    private void updateProgramControlsState() {
        boolean isProgramInProjectSelected = _programInProjectButton
                .getSelection();
        boolean isProjectSelected = (_project != null);

        final boolean enableProgramSelection = !isProgramInProjectSelected
                || isProjectSelected;
        _programNameText.setEnabled(enableProgramSelection);
        _programNameButton.setEnabled(enableProgramSelection);
    }

    /**
     * Show a dialog that lets the user select a project to be debugged
     */
    private void handleSelectProject() {
        // Starts the dialog from the path typed in the project field. On OK the chosen name is
        // written to the field, which fires projectModifyListener once that listener is attached.
        CobolProjectSelectionDialog dialog = new CobolProjectSelectionDialog(
                getShell(), new Path(_projectNameEditor.getText()));
        if (dialog.open() == Window.OK) {
            _projectNameEditor.setText(dialog.getSelectedProject().getName());
        }
    }

    /**
     * Show a dialog that lets the user select a Program for debugging
     */
    private void handleSelectProgram() {

        //
        // Build the Validator
        //
        ISelectionStatusValidator validator = new ISelectionStatusValidator() {

            // OK is enabled only when the first selected element is a file; folders or an empty
            // selection produce the error status.
            public IStatus validate(Object[] selection) {
                if (selection.length != 0 && ((selection[0] instanceof IFile)))
                    return new StatusInfo();
                return new StatusInfo(IStatus.ERROR,
                        GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_ProgramErrorMessage);
            }
        };
        //
        // Non Project Program
        //
        if (!_programInProjectButton.getSelection()) {
            // Outside a project, a native file dialog returns an absolute path that is stored as
            // is; cancel returns null and leaves the field untouched.
            FileDialog dlg = new FileDialog(getShell(), SWT.OPEN);
            dlg.setText(GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_SelectProgramDialogTitle);
            String fileName = dlg.open();
            if (fileName != null) {
                _programNameText.setText(fileName);
            }
        }
        else {
            //
            // Select a program in the project's target directory
            //
            Project cobolProject = CobolProjectPlugin.getPlugin()
                    .getProjectManager().getProject(null, _project, true);
            // Target directory of the project's current configuration, normalized by
            // Project.fixName and made portable for findMember.
            final String targetDir = Project.fixName(cobolProject
                    .getCurrentConfiguration().getTargetDir());
            final String targetPath = new Path(targetDir).toPortableString();
            // If the target folder is not a member of the project, the tree falls back to the
            // whole project as input and no message is shown.
            IResource targetFolder = _project.findMember(targetPath);
            IPath rawLocation = null;
            Object input = _project;
            if (targetFolder != null) {
                input = targetFolder;
                // The raw location is the folder's file system path, shown as the dialog message.
                rawLocation = targetFolder.getRawLocation();
            }
            ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
                    getShell(), new WorkbenchLabelProvider(),
                    new WorkbenchContentProvider());
            dialog.setHelpAvailable(false);
            dialog.setAllowMultiple(false);
            dialog.setValidator(validator);
            dialog.setTitle(GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_SelectProgramDialogTitle);
            if (rawLocation != null) {
                dialog.setMessage(rawLocation.toOSString());
            }
            dialog.setInput(input);
            dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
            // A non-empty program name is looked up relative to the project to preselect it;
            // findMember returns null for a missing file.
            if (!_programNameText.getText().equals("")) {
                IResource focus = _project.findMember(new Path(_programNameText
                        .getText()));
                dialog.setInitialSelection(focus);
            }
            if (dialog.open() == Window.OK) {
                // The cast relies on the validator, which enables OK only for a file as first
                // element. The stored value is project-relative, matching how validateProgram
                // resolves it with getFile.
                IFile result = (IFile) dialog.getFirstResult();
                _programNameText.setText(result.getProjectRelativePath()
                        .toPortableString());
            }
        }

    }

    /**
     * Show a dialog that lets the user select a working directory
     */
    private void handleWorkingDirectoryButtonSelected() {
        // Starts browsing at the typed directory when there is one; on OK the result replaces the
        // text, and its modify listener refreshes validation.
        DirectoryDialog dlg = new DirectoryDialog(getShell());
        String filterPath = _workingDirectoryText.getText().trim();
        if (filterPath.length() > 0) {
            dlg.setFilterPath(filterPath);
        }
        dlg.setText(GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_SelectDirectoryDialogTitle);
        dlg
                .setMessage(GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_selectDirectoryDialogMessage);

        String workingDirectory = dlg.open();
        if (workingDirectory != null) {
            _workingDirectoryText.setText(workingDirectory);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.
     * debug.core.ILaunchConfigurationWorkingCopy)
     */
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
        // No defaults.
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse
     * .debug.core.ILaunchConfiguration)
     */
    public void initializeFrom(ILaunchConfiguration configuration) {
        // Each attribute falls back to an empty string or a LauncherConstants default when absent.
        try {
            String projectName = configuration.getAttribute(
                    "projectName",
                    LauncherConstants.EMPTY_STRING);
            // The listener is detached while the stored name is written, so loading a
            // configuration neither asks the change-project question nor notifies listeners.
            // _project is then resolved directly and the listener is attached again.
            _projectNameEditor.removeModifyListener(projectModifyListener);
            _projectNameEditor.setText(projectName);
            _project = findProject(projectName);
            _projectNameEditor.addModifyListener(projectModifyListener);

            _programNameText.setText(configuration.getAttribute(
                    "programName",
                    LauncherConstants.EMPTY_STRING));
            _workingDirectoryText.setText(configuration.getAttribute(
                    "workingDirectory",
                    LauncherConstants.EMPTY_STRING));
            _runtimeArgumentsText
                    .setText(configuration.getAttribute(
                            "runtimeArguments",
                            LauncherConstants.EMPTY_STRING));

            boolean isDefaultWorkingDir = configuration.getAttribute(
                    "isDefaultWorkingDirectory",
                    LauncherConstants.DEFAULT_IS_DEFAULT_WORKING_DIRECTORY);
            boolean isMultiThreaded = configuration.getAttribute(
                    "isDefaultMultiThreaded",
                    LauncherConstants.DEFAULT_IS_MULTI_THREADED);
            boolean isGeneratedDebugging = configuration.getAttribute(
                    "isDefaultGeneratedDebug",
                    LauncherConstants.DEFAULT_IS_GENERATED_DEBUGGING);
            boolean isProgramInProject = configuration.getAttribute(
                    "isProgramInProject",
                    LauncherConstants.DEFAULT_IS_PROGRAM_IN_PROJECT);

            // Exactly one working-directory radio ends up selected. setSelection fires no
            // selection events, so _storedWorkingDir is not updated here and enablement is set
            // explicitly below.
            _defaultWorkingDirButton.setSelection(isDefaultWorkingDir);
            _otherWorkingDirButton.setSelection(!isDefaultWorkingDir);

            _multiThreadedButton.setSelection(isMultiThreaded);
            _generatedCodeDebugging.setSelection(isGeneratedDebugging);
            _programInProjectButton.setSelection(isProgramInProject);

            updateWorkingDirControls(isDefaultWorkingDir);
            updateProgramControlsState();

        } catch (CoreException e) {
            // A failing attribute read stops loading at that point, and later widgets keep their
            // previous values.
            LauncherUIActivator.log(e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse
     * .debug.core.ILaunchConfigurationWorkingCopy)
     */
    public void performApply(ILaunchConfigurationWorkingCopy configuration) {
        // Text values are trimmed before storing; the attribute keys match those read in
        // initializeFrom.
        String projectName = _projectNameEditor.getText().trim();
        configuration.setAttribute("projectName", projectName);
        String progName = _programNameText.getText().trim();
        configuration.setAttribute("programName", progName);
        String workingDirectory = _workingDirectoryText.getText().trim();
        configuration.setAttribute("workingDirectory",
                workingDirectory);
        String runtimeArguments = _runtimeArgumentsText.getText().trim();
        configuration.setAttribute("runtimeArguments",
                runtimeArguments);
        configuration
                .setAttribute("isDefaultWorkingDirectory",
                        _defaultWorkingDirButton.getSelection());
        configuration.setAttribute("isDefaultMultiThreaded",
                _multiThreadedButton.getSelection());
        configuration.setAttribute("isDefaultGeneratedDebug",
                _generatedCodeDebugging.getSelection());
        configuration.setAttribute("isProgramInProject",
                _programInProjectButton.getSelection());

        // Maps the configuration to the current _project so the framework associates it with that
        // resource.
        configuration.setMappedResources(new IResource[] { _project });
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.debug.ui.ILaunchConfigurationTab#getImage()
     */
    public Image getImage() {
        // Icon shown on the tab; getName below supplies its title.
        return UIImages.IMG_GENERAL;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
     */
    public String getName() {
        return GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_Title;
    }

    /**
     * Checks only a custom location. Blank text is an error; otherwise the path must exist on the
     * file system, resolved against the process working directory when it is not absolute. Returns
     * null when the location is valid or the default is chosen.
     */
    private String validateWorkingDirectory() {
        if (_otherWorkingDirButton.getSelection()) {
            String workingDir = _workingDirectoryText.getText();
            if (workingDir.equals("")) {
                return GadgetStrings.LaunchUI_COBOLLaunchGeneralTab_WorkingDirectoryBlankErrorMessage;
            }
            File wdFile = new File(workingDir);
            if (!wdFile.exists()) {
                return GadgetStrings.LaunchUI_COBOLLaunchGeneralTab_WorkingDirectoryNotExistsErrorMessage;
            }
        }
        return null;
    }

    /**
     * Returns an error message or null. Checks run in order: name syntax, existence, COBOL nature
     * for accessible projects, then open state. A closed project is not accessible, so it skips
     * the nature check and gets the closed-project message with its name. getNature may throw
     * CoreException, which passes to the caller.
     */
    private String validateProjectName(String projectName) throws CoreException {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IStatus status = workspace.validateName(projectName, IResource.PROJECT);
        if (status.getSeverity() != IStatus.OK)
            return status.getMessage();

        IProject wProject = workspace.getRoot().getProject(projectName);
        if (!wProject.exists()) {
            return GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_ProjectExistsErrorMessage;
        }
        if (wProject.isAccessible()
                && wProject.getNature("com.norberen.eclipse.project.cobolNature") == null) {
            return GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_CobolProjectErrorMessage;
        }

        if (!wProject.isOpen()) {
            return MessageFormat
                    .format(
                            GadgetStrings.LaunchUI_COBOLLaunchGeneralTab_ClosedProjectErrorMessage,
                            wProject.getName());
        }
        return null;
    }

    /**
     * An empty name is an error. Outside a project the name is a file system path checked with
     * File.exists; inside one it is a project-relative path.
     */
    private String validateProgram() {
        String fileName = _programNameText.getText();
        if (fileName.equals(LauncherConstants.EMPTY_STRING)) {
            return GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_ProgramNameErrorMessage;
        }
        if (!_programInProjectButton.getSelection()) {
            File wdFile = new File(fileName);
            if (!wdFile.exists()) {
                return GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_ProgramExistsErrorMessage;
            }
        }
        else {
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            // Builds project/name. For example, project P and program bin/app give /P/bin/app
            // after makeAbsolute, which is then checked as a syntactically valid file path.
            IPath programPath = new Path(_project.getName()).append(fileName);
            IStatus status = workspace.validatePath(programPath.makeAbsolute()
                    .toOSString(), IResource.FILE);
            if (status.getSeverity() != IStatus.OK)
                return status.getMessage();
            IFile wFile = _project.getFile(fileName);
            // The existence check runs only when the project is accessible.
            if (_project.isAccessible() && !wFile.exists()) {
                return GadgetStrings.Launch_UI_COBOLLaunchGeneralTab_ProgramExistsErrorMessage;
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.debug.ui.AbstractLaunchConfigurationTab#isValid(org.eclipse
     * .debug.core.ILaunchConfiguration)
     */
    public boolean isValid(ILaunchConfiguration launchConfig) {
        // Validation stops at the first message: project (only when program-in-project is
        // checked), then program, then working directory.
        String errorMessage = null;
        try {
            String projectName = _projectNameEditor.getText().trim();
            if (_programInProjectButton.getSelection()) {
                errorMessage = validateProjectName(projectName);
            }
            if (errorMessage == null) {
                errorMessage = validateProgram();
            }
            if (errorMessage == null) {
                errorMessage = validateWorkingDirectory();
            }
        } catch (CoreException e) {
            // If validateProjectName throws, errorMessage stays null, the later checks are skipped
            // and the tab is reported valid.
            PluginLog.logError(e);
        }
        // A null message clears any error shown earlier.
        setErrorMessage(errorMessage);
        if (errorMessage == null) {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Returns null when validateProjectName reports any problem, including a closed project or one
     * without the COBOL nature. If validation throws, the exception is logged and the workspace
     * handle is still returned. When the handle equals _project, the existing _project object is
     * returned, so callers comparing with equals see no change.
     */
    private IProject findProject(String projectName) {
        try {
            String errorMessage = validateProjectName(projectName);
            if (errorMessage != null) {
                return null;
            }
        } catch (CoreException e) {
            LauncherUIActivator.log(e);
        }
        //
        // Get the project from the workspace model
        //
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IProject wProject = workspace.getRoot().getProject(projectName);
        if (!wProject.equals(_project)) {
            return wProject;
        }
        return _project;
    }
}
