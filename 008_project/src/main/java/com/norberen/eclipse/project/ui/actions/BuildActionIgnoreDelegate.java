package com.norberen.eclipse.project.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Delegate class to support configuring the BUILD action to ignore these sources files.
 * 
 */
public class BuildActionIgnoreDelegate extends AbstractBuildAction implements IObjectActionDelegate
{
    /**
     * Create a new BuildActionIgnoreDelegate object
     */
    public BuildActionIgnoreDelegate()
    {
        super();
    }

    /**
     * Called to initialise this delegate with the currently active part - not used.
     * 
     * @param action - the action to be run
     * @param targetPart - the part to be used
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
     *      org.eclipse.ui.IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart)
    {
    }

    /**
     * Run the action to update the build action of the specified COBOL source files from the user's selection to be
     * ignored (i.e. not compiled).
     * 
     * @param action - the action to be performed
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action)
    {
        // Only a check of the action applies the ignore setting. Unchecking does nothing here, so
        // switching to compile is left to BuildActionCompileDelegate.
        if (action.isChecked()) {
            setCanBeCompiled(false);
        }
    }

    /**
     * Called if the user selection has changed.
     * 
     * @param action - the action to be performed
     * @param selection - the selected items to be used in the action
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
        BuildActionItem[] buildActionItem;
        boolean bChecked, bEnabled;

        // The action is disabled when the selection is rejected. It is shown checked only if no
        // selected file is marked to compile. An empty item array leaves it enabled and checked.
        if ((buildActionItem = getSourceFiles(selection)) != null) {
            bChecked = true;
            bEnabled = true;

            for (int i = 0; i < buildActionItem.length; i++) {
                if (buildActionItem[i].getCobolSourceFile().ifCanBeCompiled()) {
                    bChecked = false;
                    break;
                }
            }

            action.setChecked(bChecked);
        } else {
            bEnabled = false;
        }

        action.setEnabled(bEnabled);
    }
}
