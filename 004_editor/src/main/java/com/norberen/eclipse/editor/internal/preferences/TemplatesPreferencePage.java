/*
 * Configures the workbench template preference page with this plugin's preference store, context
 * type registry and template store, and hides the formatter setting.
 */
package com.norberen.eclipse.editor.internal.preferences;

import com.norberen.eclipse.editor.Activator;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.texteditor.templates.TemplatePreferencePage;

/**
 * Template Preference page configuration page.
 * 
 */
public class TemplatesPreferencePage extends TemplatePreferencePage {

    /**
     * {@inheritDoc}
     * 
     * @see IWorkbenchPreferencePage#init(IWorkbench)
     */
    public void init(IWorkbench workbench) {
        // All three come from the plugin activator, so the page reads and writes the templates the
        // activator holds.
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
        setContextTypeRegistry(Activator.getDefault().getContextTypeRegistry());
        setTemplateStore(Activator.getDefault().getTemplateStore());
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.texteditor.templates.TemplatePreferencePage#isShowFormatterSetting()
     */
    protected boolean isShowFormatterSetting() {
        return false;
    }
}
