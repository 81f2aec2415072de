/*
 * Holds the color and four style flags of one syntax category, and maps them to a family of
 * preference keys built by adding suffixes to a single base key. load reads the store's current
 * values and loadDefaults reads its defaults, while save writes the current values and saveDefault
 * writes the defaults. The same five derived keys are used in each case, so a save followed by a
 * load returns the same settings. getStyle and getFontStyle turn the flags into an int of SWT and
 * TextAttribute style bits for text rendering.
 */
package com.norberen.eclipse.editor.internal.preferences;

import com.norberen.eclipse.core.preferences.IPreferenceItem;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

public class SyntaxColoringItem implements IPreferenceItem {

    /**
     * Category and display name are set only by the three-argument constructor; they are null when
     * the key-only constructor is used.
     */
    private String      fCategory;          // Category name
    private String      fDisplayName;       // Display name on UI (Preference)
    private String      fKey;               // Config-key
    
    /**
     * These flags start false, so an item that never has them set saves false.
     */
    private boolean     bold                    = false;
    private boolean     italic                  = false;
    private boolean     strikeThrough           = false;
    private boolean     underline                = false;
    private RGB     fColor;
    
    public SyntaxColoringItem(String category, String displayName, String key) {
        super();
        fCategory   = category;
        fDisplayName= displayName;
        fKey        = key;
    }
    
    /**
     * Used for default registration, where only the key matters; getCategory and getDisplayName
     * return null for such items.
     */
    public SyntaxColoringItem(String key) {
        super();
        fKey        = key;
    }
    
    public String getCategory() {
        return fCategory;
    }

    /**
     * Every per-style key is the base key plus a fixed suffix, so changing a suffix makes
     * previously stored values unreachable.
     */
    public String getBoldKey() {
        return fKey + "_bold"; //$NON-NLS-1$
    }

    public String getItalicKey() {
        return fKey + "_italic"; //$NON-NLS-1$
    }

    public String getStrikethroughKey() {
        return fKey + "_strikethrough"; //$NON-NLS-1$
    }

    public String getUnderlineKey() {
        return fKey + "_underline"; //$NON-NLS-1$
    }

    public String getColorKey() {
        return fKey + "_color"; //$NON-NLS-1$
    }


    public String getKey() {
        return fKey;
    }

    public String getDisplayName() {
        return fDisplayName;
    }

    /**
     * A JFace store returns the default for a key that has no explicit value, so after only
     * saveDefault, load yields the registered defaults.
     */
    public void load(IPreferenceStore store) {

        this.fColor        = PreferenceConverter.getColor(store, getColorKey());
        
        this.bold              = store.getBoolean(getBoldKey());
        this.italic            = store.getBoolean(getItalicKey());
        this.strikeThrough     = store.getBoolean(getStrikethroughKey());
        this.underline         = store.getBoolean(getUnderlineKey());
    
    }
    
    /**
     * Reads only the default layer and ignores user values; this is how settings are reset to
     * their defaults.
     */
    public void loadDefaults(IPreferenceStore store) {

        this.fColor        = PreferenceConverter.getDefaultColor(store,getColorKey());
        
        this.bold              = store.getDefaultBoolean(getBoldKey());
        this.italic            = store.getDefaultBoolean(getItalicKey());
        this.strikeThrough     = store.getDefaultBoolean(getStrikethroughKey());
        this.underline          = store.getDefaultBoolean(getUnderlineKey());
    }
    
    /**
     * Writes the explicit (user) layer; the defaults written by saveDefault stay unchanged.
     */
    public void save(IPreferenceStore store) {
        PreferenceConverter.setValue(store, getColorKey(),fColor);

        store.setValue(getBoldKey(),bold);
        store.setValue(getItalicKey(),italic);
        store.setValue(getStrikethroughKey(),strikeThrough);
        store.setValue(getUnderlineKey(),underline);
    }

    /**
     * Writes only the default layer, so an explicit value stored earlier still takes priority when
     * load runs.
     */
    public void saveDefault(IPreferenceStore store) {
        PreferenceConverter.setDefault(store, getColorKey(),fColor);

        store.setDefault(getBoldKey(),bold);
        
        store.setDefault(getItalicKey(),italic);
        
        store.setDefault(getStrikethroughKey(),strikeThrough);
        
        store.setDefault(getUnderlineKey(),underline);
    }
    
    /**
     * @return Returns the fColor.
     */
    public RGB getColor() {
        return fColor;
    }
    /**
     * @param color Sets color.
     */
    public void setColor(RGB color) {
        fColor = color;
    }
    /**
     * @return Returns the bold.
     */
    public boolean isBold() {
        return bold;
    }
    /**
     * @param bold Sets bold.
     */
    public void setBold(boolean bold) {
        this.bold = bold;
    }
    /**
     * @return Returns the italic.
     */
    public boolean isItalic() {
        return italic;
    }
    /**
     * @param italic Sets italic.
     */
    public void setItalic(boolean italic) {
        this.italic = italic;
    }
    /**
     * @return Returns the strikeThrough.
     */
    public boolean isStrikeThrough() {
        return strikeThrough;
    }
    /**
     * @param strikeThrough Sets strikeThrough.
     */
    public void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
    }
    /**
     * @return Returns the underline.
     */
    public boolean isUnderline() {
        return underline;
    }
    /**
     * @param underline Sets underline.
     */
    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    /**
     * Masks out strikethrough and underline, keeping only the bold and italic bits. For example,
     * an item with bold and underline set yields SWT.BOLD.
     */
    public int getFontStyle() {
        return getStyle() & (SWT.ITALIC | SWT.BOLD); 
    }
    
    public int getStyle() {
        // SWT.NORMAL is 0, so each set flag simply adds its bit.
        int style = SWT.NORMAL;
        if (bold)
            style |= SWT.BOLD;

        if (italic)
            style |= SWT.ITALIC;

        // TextAttribute's STRIKETHROUGH and UNDERLINE bits lie above SWT's font-style bits, so all
        // four flags can share one int without clashing.
        if (strikeThrough)
            style |= TextAttribute.STRIKETHROUGH;
        if (underline)
            style |= TextAttribute.UNDERLINE;

        return style;   
    }
}
