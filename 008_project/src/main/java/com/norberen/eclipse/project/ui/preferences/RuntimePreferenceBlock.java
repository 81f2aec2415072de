/*
 * Builds a vertically scrolled page of collapsible sections, each holding one child block that
 * edits one group of runtime configuration tunables, and treats those children as a single block.
 * createContent makes the scrolled form, then one section and child per group, and records each
 * child in a list. Validation, loading, applying and restoring defaults all walk that list in
 * creation order. Each child reports edits back through controlChanged, which re-fires validation
 * to this block's own listeners. Expanding or collapsing any section reflows the form so the
 * scroll area matches the new height.
 */
package com.norberen.eclipse.project.ui.preferences;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.project.rtc.IRuntimeConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Controls to display and edit runtime configuration tunables, grouped in expandable sections.
 *
 */
public class RuntimePreferenceBlock
    extends AbstractTunablePreferenceBlock
    implements IValidateListener
{
    /**
     * Child blocks in the order createContent adds them; the raw list is cast back to
     * AbstractTunablePreferenceBlock wherever it is walked.
     */
    private List                   _blocks;
    /**
     * Kept as a field because every section's expansion listener calls reflow on it.
     */
    private ScrolledForm           _pageContent;


    /**
     * Create a new preference block.
     * @param parent the parent composite
     */
    public RuntimePreferenceBlock(Composite parent)
    {
        super(parent);
    }


    protected void createContent()
    {
        // The superclass content is set up before this block adds its scrolled form.
        super.createContent();

        // The form must exist before any section is built, since each section's expansion listener
        // reads this field.
        _pageContent = new ScrolledForm(this);
        _pageContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Composite pageBody = _pageContent.getBody();
        pageBody.setLayout(new GridLayout());

        // Created before the create calls below, because each of them appends to it.
        _blocks  = new ArrayList();

        // This call order sets both the on-screen order of the sections and their order in the
        // list, so an invalid section nearer the top reports its error first in isValid.
        createProgramLoading(pageBody);
        createCommandLineHandling(pageBody);
        createErrorHandling(pageBody);
        createFileHandling(pageBody);
        createNonSharedMemory(pageBody);
        createMemoryStrategy(pageBody);
        createAnsiDisplays(pageBody);
        createConsoleSize(pageBody);
        createErrorOutput(pageBody);
        createDateTimeWarp(pageBody);
        createTesting(pageBody);
        // Reflows once after all sections exist so the scrolled area is sized to the full set of
        // collapsed sections.
        _pageContent.reflow(true);
    }

    private void createAnsiDisplays(Composite pageBody)
    {
        // Every section follows the same steps: make a collapsed section, make the child inside
        // it, make the child its client, listen for its validation and record it in the list.
        ExpandableComposite excomposite = createStyleSection(pageBody, GadgetStrings.Project_RuntimePreferenceBlock_AnsiDisplay);
        AnsiDisplaysPreferenceBlock block = new AnsiDisplaysPreferenceBlock(excomposite);
        excomposite.setClient(block);
        // Registering this block routes the child's validation events into controlChanged.
        block.addValidateListener(this);
        _blocks.add(block);
    }


    private void createCommandLineHandling(Composite pageBody)
    {
        ExpandableComposite excomposite = createStyleSection(pageBody, GadgetStrings.Project_RuntimePreferenceBlock_CommandLineHandling);
        CommandLineHandlingPreferenceBlock block = new CommandLineHandlingPreferenceBlock(excomposite);
        excomposite.setClient(block);
        block.addValidateListener(this);
        _blocks.add(block);
    }

    private void createConsoleSize(Composite pageBody)
    {
        ExpandableComposite excomposite = createStyleSection(pageBody, GadgetStrings.Project_RuntimePreferenceBlock_ConsoleSize);
        ConsoleSizePreferenceBlock block = new ConsoleSizePreferenceBlock(excomposite);
        excomposite.setClient(block);
        block.addValidateListener(this);
        _blocks.add(block);
    }

    private void createDateTimeWarp(Composite pageBody)
    {
        ExpandableComposite excomposite = createStyleSection(pageBody, GadgetStrings.Project_RuntimePreferenceBlock_DateTimeWarp);
        DateTimeWarpPreferenceBlock block = new DateTimeWarpPreferenceBlock(excomposite);
        excomposite.setClient(block);
        block.addValidateListener(this);
        _blocks.add(block);
    }

    private void createErrorHandling(Composite pageBody)
    {
        ExpandableComposite excomposite = createStyleSection(pageBody, GadgetStrings.Project_RuntimePreferenceBlock_ErrorHandling);
        ErrorHandlingPreferenceBlock block = new ErrorHandlingPreferenceBlock(excomposite);
        excomposite.setClient(block);
        block.addValidateListener(this);
        _blocks.add(block);
    }

    private void createErrorOutput(Composite pageBody)
    {
        ExpandableComposite excomposite = createStyleSection(pageBody, GadgetStrings.Project_RuntimePreferenceBlock_ErrorOutput);
        ErrorOutputPreferenceBlock block = new ErrorOutputPreferenceBlock(excomposite);
        excomposite.setClient(block);
        block.addValidateListener(this);
        _blocks.add(block);
    }

    private void createFileHandling(Composite pageBody)
    {
        ExpandableComposite excomposite = createStyleSection(pageBody, GadgetStrings.Project_RuntimePreferenceBlock_FileHandling);
        FileHandlingPreferenceBlock block = new FileHandlingPreferenceBlock(excomposite);
        excomposite.setClient(block);
        block.addValidateListener(this);
        _blocks.add(block);
    }

    private void createMemoryStrategy(Composite pageBody)
    {
        ExpandableComposite excomposite = createStyleSection(pageBody, GadgetStrings.Project_RuntimePreferenceBlock_MemoryStrategy);
        MemoryStrategyPreferenceBlock block = new MemoryStrategyPreferenceBlock(excomposite);
        excomposite.setClient(block);
        block.addValidateListener(this);
        _blocks.add(block);
    }

    private void createNonSharedMemory(Composite pageBody)
    {
        ExpandableComposite excomposite = createStyleSection(pageBody, GadgetStrings.Project_RuntimePreferenceBlock_NonSharedMemory);
        NonSharedMemoryPreferenceBlock block = new NonSharedMemoryPreferenceBlock(excomposite);
        excomposite.setClient(block);
        block.addValidateListener(this);
        _blocks.add(block);
    }

    private void createProgramLoading(Composite pageBody)
    {
        ExpandableComposite excomposite = createStyleSection(pageBody, GadgetStrings.Project_RuntimePreferenceBlock_ProgramLoading);
        // createStyleSection always returns a collapsed section, so this is the only section that
        // starts open.
        excomposite.setExpanded(true);
        ProgramLoadingPreferenceBlock block = new ProgramLoadingPreferenceBlock(excomposite);
        excomposite.setClient(block);
        block.addValidateListener(this);
        _blocks.add(block);
    }

    /**
     * Makes a bold-titled, indented section with a twistie that starts collapsed and fills the
     * page width but not extra height; the caller still has to set its client.
     */
    protected ExpandableComposite createStyleSection(Composite parent, String label)
    {
        ExpandableComposite excomposite = new ExpandableComposite(parent, SWT.NONE, ExpandableComposite.TWISTIE | ExpandableComposite.CLIENT_INDENT);
        excomposite.setText(label);
        excomposite.setExpanded(false);
        excomposite.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT));
        excomposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Any expand or collapse changes the body's height, so the form is reflowed to update its
        // scrollbars.
        excomposite.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                _pageContent.reflow(true);
            }
        });
        return excomposite;
    }

    private void createTesting(Composite pageBody)
    {
        ExpandableComposite excomposite = createStyleSection(pageBody, GadgetStrings.Project_RuntimePreferenceBlock_Testing);
        TestingPreferenceBlock block = new TestingPreferenceBlock(excomposite);
        excomposite.setClient(block);
        block.addValidateListener(this);
        _blocks.add(block);
    }

    /**
     * Stops at the first invalid child in list order and copies its message; for example, if
     * program loading is valid and command line handling is not, the command line message is
     * shown.
     */
    public boolean isValid()
    {
        Iterator iter = _blocks.iterator();
        while (iter.hasNext())
        {
            AbstractTunablePreferenceBlock block = (AbstractTunablePreferenceBlock)iter.next();
            if (!block.isValid())
            {
                setErrorMessage(block.getErrorMessage());
                return false;
            }
        }
        // Reached only when every child is valid, so any earlier error message is cleared.
        setErrorMessage(null);
        return true;
    }

    /**
     * Each child is detached while it loads, so validation events fired by filling its controls do
     * not pass through this block; it is reattached afterwards.
     */
    public void loadConfiguration(IRuntimeConfiguration configuration)
    {
        Iterator iter = _blocks.iterator();
        while (iter.hasNext())
        {
            AbstractTunablePreferenceBlock block = (AbstractTunablePreferenceBlock)iter.next();
            block.removeValidateListener(this);
            block.loadConfiguration(configuration);
            block.addValidateListener(this);
        }
    }

    /**
     * Writes every child's values into the configuration in list order, without checking isValid
     * first.
     */
    public void performApply(IRuntimeConfiguration configuration)
    {
        Iterator iter = _blocks.iterator();
        while (iter.hasNext())
        {
            AbstractTunablePreferenceBlock block = (AbstractTunablePreferenceBlock)iter.next();
            block.performApply(configuration);
        }
    }

    /**
     * Each child restores its own controls to their defaults.
     */
    public void performDefault(IRuntimeConfiguration configuration)
    {
        Iterator iter = _blocks.iterator();
        while (iter.hasNext())
        {
            AbstractTunablePreferenceBlock block = (AbstractTunablePreferenceBlock)iter.next();
            block.performDefault(configuration);
        }
    }

    /**
     * A child's controls changed, so validation is passed on to whatever listens to this block.
     */
    public void controlChanged(Control control)
    {
        fireValidate();
    }
}
