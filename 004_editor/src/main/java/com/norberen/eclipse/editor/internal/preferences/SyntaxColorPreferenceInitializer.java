/*
 * Registers the default colors and bold flags for the COBOL editor's syntax categories in the
 * shared text-editor preference store. initializeDefaultPreferences builds one SyntaxColoringItem
 * per category from only its base key, sets its color and sometimes bold, and calls saveDefault.
 * That writes into the store's default layer, so values a user saves under the same keys take
 * priority. Styles that are never set stay false.
 */
package com.norberen.eclipse.editor.internal.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * Initialize default color/font related preferences.
 */
public class SyntaxColorPreferenceInitializer extends AbstractPreferenceInitializer {
    /**
     * Palette with each channel from 0 to 255. The plain colors use 128 for their lit channels,
     * and the "light" colors use 255; for example, CLR_CYAN is (0,128,128) and CLR_LIGHTCYAN is
     * (0,255,255).
     */
    public static final RGB CLR_BLACK = new RGB(   0,   0,   0);
    public static final RGB CLR_BLUE = new RGB(   0,   0, 128);
    public static final RGB CLR_GREEN = new RGB(   0, 128,   0);
    public static final RGB CLR_CYAN = new RGB(   0, 128, 128);
    public static final RGB CLR_RED = new RGB( 128,   0,   0);
    public static final RGB CLR_MAGENTA = new RGB( 128,   0, 128);
    public static final RGB CLR_BROWN = new RGB( 128, 128,   0);
    public static final RGB CLR_LIGHTGRAY = new RGB( 192, 192, 192);
    public static final RGB CLR_DARKGRAY = new RGB( 128, 128, 128);
    public static final RGB CLR_LIGHTBLUE = new RGB(   0,   0, 255);
    public static final RGB CLR_LIGHTGREEN = new RGB(   0, 255,   0);
    public static final RGB CLR_LIGHTCYAN = new RGB(   0, 255, 255);
    public static final RGB CLR_LIGHTRED = new RGB( 255,   0,   0);
    public static final RGB CLR_LIGHTMAGENTA = new RGB( 255,   0, 255);
    public static final RGB CLR_LIGHTYELLOW = new RGB( 255, 255,   0);
    public static final RGB CLR_WHITE = new RGB( 255, 255, 255);

    /*
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences() {
          
        // All defaults go into this one store, so the base keys below must differ; a repeated key
        // would overwrite the earlier category's defaults.
        IPreferenceStore store= EditorsUI.getPreferenceStore();

        
        // A fresh item is created for each category, so flags such as bold are never carried over
        // from the previous one. Any flag not set here is saved as false.
        SyntaxColoringItem item;
        
        // COBOL Keywords 
        item = new SyntaxColoringItem("com.norberen.eclipse.editor.cobolkeyword");
        item.setBold(false);
        item.setColor(CLR_GREEN);
        // saveDefault writes five keys from the base key. For this item,
        // "com.norberen.eclipse.editor.cobolkeyword_color" gets (0,128,0), and the "_bold",
        // "_italic", "_strikethrough" and "_underline" keys all get false.
        item.saveDefault(store);

        // Data type
        item = new SyntaxColoringItem("com.norberen.eclipse.editor.datatype");
        item.setBold(true);
        item.setColor(CLR_BLACK);
        item.saveDefault(store);
        
        // Identifier
        item = new SyntaxColoringItem("com.norberen.eclipse.editor.identifier");
        // setBold is not called, so the identifier's bold default is false.
        item.setColor(CLR_RED);
        item.saveDefault(store);
        
        // Data
        item = new SyntaxColoringItem("com.norberen.eclipse.editor.data");
        item.setColor(CLR_RED);
        item.saveDefault(store);
        
        // Data: Level 78
        item = new SyntaxColoringItem("com.norberen.eclipse.editor.level78");
        item.setColor(CLR_LIGHTRED);
        item.saveDefault(store);
        
        // Condition
        item = new SyntaxColoringItem("com.norberen.eclipse.editor.condition");
        item.setColor(CLR_DARKGRAY);
        item.saveDefault(store);

        // Procedure
        item = new SyntaxColoringItem("com.norberen.eclipse.editor.procedure");
        item.setColor(CLR_CYAN);
        item.saveDefault(store);

        // Unused identifier
        item = new SyntaxColoringItem("com.norberen.eclipse.editor.unused");
        item.setColor(CLR_BLACK);
        item.saveDefault(store);

        // Number
        item = new SyntaxColoringItem("com.norberen.eclipse.editor.number");
        item.setColor(CLR_BLACK);
        item.saveDefault(store);

        // String
        item = new SyntaxColoringItem("com.norberen.eclipse.editorcom.norberen.eclipse.editor.string");
        item.setColor(CLR_BLACK);
        item.saveDefault(store);

        // Comment
        item = new SyntaxColoringItem("com.norberen.eclipse.editor.comment");
        item.setColor(CLR_DARKGRAY);
        item.saveDefault(store);
        
        // Todo
        item = new SyntaxColoringItem("com.norberen.eclipse.editor.todo");
        item.setBold(true);
        item.setColor(CLR_DARKGRAY);
        item.saveDefault(store);

        // Identifier before goto definition
        item = new SyntaxColoringItem("com.norberen.eclipse.editor.id_before_goto_definition");
        item.setColor(CLR_CYAN);
        // The call order does not matter, because saveDefault reads the color and the bold flag
        // only when it runs.
        item.setBold(true);
        item.saveDefault(store);
        
    }
}
