/*
 * Builds a preference page for choosing the colour and font style of each COBOL syntax element,
 * with a tree of elements grouped under category labels and a live preview below it. Each row of
 * the model array becomes a SyntaxColoringItem registered with the base page, and that item list
 * feeds the tree, the style controls and the preview. Selecting a tree node copies the item's
 * values into the colour selector and check boxes, and changing a control writes the value back
 * into the selected item and redraws the preview. The preview program is read from a bundle
 * template, scanned with the editor's rule scanner, painted with style ranges built from the
 * current item values, then handed to a semantic highlighter. Colours made for the preview are
 * kept in a list and disposed before each redraw and when the page is disposed.
 */
package com.norberen.eclipse.editor.internal.preferences;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.preferences.AbstractPreferencePage;
import com.norberen.eclipse.core.resource.ResourceHelper;
import com.norberen.eclipse.editor.Activator;
import com.norberen.eclipse.editor.PluginLog;
import com.norberen.eclipse.editor.cobol.CobolDocument;
import com.norberen.eclipse.editor.cobol.CobolRuleScanner;
import com.norberen.eclipse.editor.cobol.CobolToken;
import com.norberen.eclipse.editor.util.CobolColourProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.editors.text.EditorsUI;

public class SyntaxColoringPreferencePage extends AbstractPreferencePage implements IWorkbenchPreferencePage {

    /**
     * Each row holds the label shown in the tree, the preference key that is also matched against
     * scanner token types, and the category node the item sits under. initModel passes columns 2,
     * 0 and 1 to the item constructor, so the column order must be kept.
     */
    private final String[][] fSyntaxColorListModel = new String[][] {
    { GadgetStrings.Editor_ColorPreferences_Keywords, "com.norberen.eclipse.editor.cobolkeyword",
        COBOL_CATEGORY },
    { GadgetStrings.Editor_ColorPreferences_DataTypes, "com.norberen.eclipse.editor.datatype", COBOL_CATEGORY },
    { GadgetStrings.Editor_ColorPreferences_Strings, "com.norberen.eclipse.editorcom.norberen.eclipse.editor.string",
        COBOL_CATEGORY },
    { GadgetStrings.Editor_ColorPreferences_Numbers, "com.norberen.eclipse.editor.number", COBOL_CATEGORY },
    { GadgetStrings.Editor_ColorPreferences_Comments, "com.norberen.eclipse.editor.comment", COBOL_CATEGORY },
    { GadgetStrings.Editor_ColorPreferences_TodoComments, "com.norberen.eclipse.editor.todo", COBOL_CATEGORY },
    { GadgetStrings.Editor_ColorPreferences_OperatorsBrackets, "com.norberen.eclipse.editor.operator", COBOL_CATEGORY }, 
    { GadgetStrings.Editor_ColorPreferences_GotoDefinition, "com.norberen.eclipse.editor.id_before_goto_definition", COBOL_CATEGORY },
    { GadgetStrings.Editor_ColorPreferences_Identifiers, "com.norberen.eclipse.editor.identifier", COBOL_CATEGORY },    
    { GadgetStrings.Editor_ColorPreferences_DataItems, "com.norberen.eclipse.editor.data", COBOL_CATEGORY },
    { GadgetStrings.Editor_ColorPreferences_Level78Items, "com.norberen.eclipse.editor.level78", COBOL_CATEGORY },
    { GadgetStrings.Editor_ColorPreferences_ConditionItems, "com.norberen.eclipse.editor.condition", COBOL_CATEGORY },
    { GadgetStrings.Editor_ColorPreferences_ProcedureItems, "com.norberen.eclipse.editor.procedure", COBOL_CATEGORY },
    { GadgetStrings.Editor_ColorPreferences_UnusedItems, "com.norberen.eclipse.editor.unused", COBOL_CATEGORY }
    
    };

    /**
     * Controls switched on or off together by setEnabledForControl, so the style editors can be
     * used only while an item, not a category label, is selected.
     */
    private List controlsToDisableEnable = new ArrayList();
	/**
	 * Color list viewer.
	 */
	private TreeViewer fListViewer;
	    
    private Label fColorEditorLabel;

    /**
     * Color editor.
     */
    private ColorSelector fSyntaxForegroundColorEditor;

    /**
     * Bold check box.
     */
    private Button fBoldCheckBox;

    /**
     * Italic check box.
     */
    private Button fItalicCheckBox;
    
    /**
     * Strikethrough check box.
     */
    private Button fStrikethroughCheckBox;
    
    /**
     * Underline check box.
     */
    private Button fUnderlineCheckBox;

    
	
    /**
     * Preview viewer.
     */
    private StyledText fPreviewControl;
    
    /**
     * Text of the preview program, set by loadPreviewProgram and reused unchanged by every redraw.
     */
    private String fPreviewContent;
    
    /**
     * Colours allocated for the current preview style ranges; they are native resources, so they
     * are kept here to be disposed before the next redraw and on page disposal.
     */
    private List fPreviewColors = new ArrayList();
    
    private static final String COBOL_CATEGORY = GadgetStrings.Editor_ColorPreferences_COBOLCategory;
    private static final String CICS_CATEGORY = GadgetStrings.Editor_ColorPreferences_CICSCategory;
    private static final String BMS_CATEGORY = GadgetStrings.Editor_ColorPreferences_BMSCategory;
    private static final String ESQL_CATEGORY = GadgetStrings.Editor_ColorPreferences_ESQLCategory;

    /**
     * Only these strings become root nodes of the tree, and an item is shown only if its category
     * equals one of them.
     */
    private static final String[] CATEGORIES = {
        COBOL_CATEGORY,
    };
    
    private static final String PREVIEW_FILE_NAME = "PreviewCobolProgram.cbl";
    
    public SyntaxColoringPreferencePage() {
        super();
    }

    /**
     * @param title
     */
    public SyntaxColoringPreferencePage(String title) {
        super(title);
    }

    /**
     * @param title
     * @param image
     */
    public SyntaxColoringPreferencePage(String title, ImageDescriptor image) {
        super(title, image);
    }

    /**
     * Turns each model row into an item and registers it with the base page; it runs first in
     * createContents so that the tree input, the width calculation and load all see the items.
     */
    private void initModel(){
        int n = fSyntaxColorListModel.length;
        for (int i = 0; i < n; i++) {
            SyntaxColoringItem item = new SyntaxColoringItem(fSyntaxColorListModel[i][2],
                fSyntaxColorListModel[i][0],fSyntaxColorListModel[i][1]);
            addPreferenceItem(item);
        }
    }

    /**
     * Builds the elements label, a two-column row with the tree on the left and the style controls
     * on the right, then the preview label and a StyledText that fills the remaining space in the
     * workbench text font.
     */
    protected Control createContents(Composite parent) {
    	initModel();
        Composite colorComposite = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        colorComposite.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_BOTH, GridData.FILL_BOTH);
        colorComposite.setLayoutData(gd);
        
        Label label = new Label(colorComposite, SWT.LEFT);
        label.setText(GadgetStrings.Editor_ColorPreferences_Elements_label);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        label.setLayoutData(gd);

        Composite editorComposite = new Composite(colorComposite, SWT.NONE);
        layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        editorComposite.setLayout(layout);
        gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false);       
        editorComposite.setLayoutData(gd);

        fListViewer = new TreeViewer(editorComposite, SWT.SINGLE | SWT.BORDER);
        fListViewer.setLabelProvider(new ColorListLabelProvider());
        fListViewer.setContentProvider(new ColorListContentProvider());
        // Category labels sort by a fixed rank; any other element, including every item, ranks 0,
        // so the items under one category fall back to the sorter's comparison of their label
        // text.
        fListViewer.setSorter(new ViewerSorter() {
            public int category(Object element) {
                if(COBOL_CATEGORY.equals(element)){
                    return 0;
                } else if(CICS_CATEGORY.equals(element)){
                        return 1;
                } else if(BMS_CATEGORY.equals(element)){
                    return 2;
                } else if(ESQL_CATEGORY.equals(element)){
                    return 3;
                }

                return 0;
            }
        });

        // The tree is sized to fit the longest display name: for a 20-character name at 7 pixels
        // per character the width hint becomes 140 plus 60, that is 200 pixels, and the height
        // hint is nine lines of text.
        int maxWidth = 0;
        for (Iterator it = getPreferenceItems().iterator(); it.hasNext();) {
            SyntaxColoringItem item = (SyntaxColoringItem) it.next();
            maxWidth = Math.max(maxWidth, convertWidthInCharsToPixels(item.getDisplayName().length()));
        }
        
        gd = new GridData(SWT.FILL, SWT.BEGINNING, true, true);
        gd.heightHint = convertHeightInCharsToPixels(9);
        maxWidth += 60;
        gd.widthHint = maxWidth;
        fListViewer.getControl().setLayoutData(gd);

        Composite stylesComposite = new Composite(editorComposite, SWT.NONE);
        layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.numColumns = 2;
        stylesComposite.setLayout(layout);
        stylesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        fColorEditorLabel = new Label(stylesComposite, SWT.LEFT);
        fColorEditorLabel.setText(GadgetStrings.Editor_ColorPreferences_ColorEditor_label);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);

        gd.horizontalIndent = 20;
        fColorEditorLabel.setLayoutData(gd);

        fSyntaxForegroundColorEditor = new ColorSelector(stylesComposite);
        Button foregroundColorButton = fSyntaxForegroundColorEditor.getButton();
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        foregroundColorButton.setLayoutData(gd);

        // All four style check boxes share fontStyleListener; the suffix passed as key is only
        // stored as the button's data.
        fBoldCheckBox = createFontStyleButton(GadgetStrings.Editor_ColorPreferences_Bold_check, "_bold", stylesComposite);
        fItalicCheckBox = createFontStyleButton(GadgetStrings.Editor_ColorPreferences_Italic_check, "_italic", stylesComposite);
        fStrikethroughCheckBox = createFontStyleButton(GadgetStrings.Editor_ColorPreferences_Strike_check , "_strikethrough", stylesComposite);
        fUnderlineCheckBox = createFontStyleButton(GadgetStrings.Editor_ColorPreferences_Underline_check, "_underline", stylesComposite);
        // The colour button, its label and the four check boxes are collected here so one call can
        // enable or disable them all.
        controlsToDisableEnable.add(fSyntaxForegroundColorEditor.getButton());
        controlsToDisableEnable.add(fColorEditorLabel);
        controlsToDisableEnable.add(fBoldCheckBox);
        controlsToDisableEnable.add(fItalicCheckBox);
        controlsToDisableEnable.add(fStrikethroughCheckBox);
        controlsToDisableEnable.add(fUnderlineCheckBox);

        
        label = new Label(colorComposite, SWT.LEFT);
        label.setText(GadgetStrings.Editor_ColorPreferences_Preview_label);
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        fPreviewControl = new StyledText(colorComposite, SWT.V_SCROLL | SWT.H_SCROLL
                | SWT.BORDER);
        fPreviewControl.setLayoutData(new GridData(GridData.FILL_BOTH));
        Font font = JFaceResources.getTextFont();
        fPreviewControl.setFont(font);

        // Any selection change in the tree refreshes the style controls from the newly selected
        // node.
        fListViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                handleSyntaxColorListSelection();
            }
        });
        
        foregroundColorButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                
                // The chosen RGB is stored in the selected item and the whole preview is rebuilt,
                // because reinitPreviewControl takes colours from the items and not from the
                // preference store.
                SyntaxColoringItem item = getHighlightingColorListItem();
                item.setColor(fSyntaxForegroundColorEditor.getColorValue());
                reinitPreviewControl();
            }
        });

        // Order matters here: the input is set before load and the selection handler, and the
        // preview text is loaded before reinitPreviewControl calls setText with it. Nothing is
        // selected yet, so handleSyntaxColorListSelection starts with the style controls disabled.
        fListViewer.setInput(getPreferenceItems());
        load();
        handleSyntaxColorListSelection();
        loadPreviewProgram();
        reinitPreviewControl();
        return colorComposite;
    }
    

    
    /**
     * Shared by the four style check boxes; it tells them apart by comparing the event source with
     * each field, writes the box's new state into the selected item and redraws the preview.
     */
    private SelectionListener fontStyleListener = new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent e) {}

        public void widgetSelected(SelectionEvent e) {
            SyntaxColoringItem item = getHighlightingColorListItem();
            
            Button b =(Button)e.getSource();
            boolean isSelected = b.getSelection();
            if(b == fBoldCheckBox){
                item.setBold(isSelected);
            }
            else if(b == fItalicCheckBox){
                item.setItalic(isSelected);
            }
            else if(b == fStrikethroughCheckBox){
                item.setStrikeThrough(isSelected);
            }
            else if(b == fUnderlineCheckBox){
                item.setUnderline(isSelected);
            }
            reinitPreviewControl();
        }};

       /**
        * Lets the semantic highlighter look items up by key through getItemByKey, so its styling
        * comes from the same edited items as the scanner pass.
        */
       private PreviewSemanticHighlighter.SyntaxItemResolver fSyntaxItemResolver =
           new PreviewSemanticHighlighter.SyntaxItemResolver(){
                public SyntaxColoringItem getItem(String key) {
                    return getItemByKey(key);                    
                }};
        
    private Button createFontStyleButton(String name, String key, Composite parent) {
        // Each check box spans both columns of the styles grid, so it sits on its own row below
        // the colour selector.
        Button b = new Button(parent, SWT.CHECK);
        b.setText(name);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalIndent = 20;
        gd.horizontalSpan = 2;
        b.setLayoutData(gd);
        
        b.addSelectionListener(fontStyleListener);
        b.setData(key);
        return b;
    }

    public void init(IWorkbench workbench) {
    }

    /**
     * Returns the current syntax highlighting color list item based on the
     * selection in the color list.
     * 
     * @return the current syntax highlighting item based on list user selection
     */
    private SyntaxColoringItem getHighlightingColorListItem() {

        IStructuredSelection selection = (IStructuredSelection) fListViewer.getSelection();

        // An empty selection gives a null first element, which passes through the cast and is
        // returned as null; a category label, being a String, also yields null.
        Object element = selection.getFirstElement();
        if (element instanceof String) {
            return null;
        } else {
            return (SyntaxColoringItem) element;
        }
    }

    /**
     * Handles a selection change in the styles list.
     */
    private void handleSyntaxColorListSelection() {
        SyntaxColoringItem item = getHighlightingColorListItem();

        // A category label or an empty selection disables the style controls rather than showing
        // values.
        if (item == null) {
            setEnabledForControl(false);
            return;
        }

        fSyntaxForegroundColorEditor.setColorValue(item.getColor());
        fBoldCheckBox.setSelection(item.isBold());
        fItalicCheckBox.setSelection(item.isItalic());
        fStrikethroughCheckBox.setSelection(item.isStrikeThrough());
        fUnderlineCheckBox.setSelection(item.isUnderline());
        setEnabledForControl(true);
    }

    private class ColorListLabelProvider extends LabelProvider {

        /*
         * @see ILabelProvider#getText(Object)
         */
        public String getText(Object element) {
            // Category nodes are plain strings and are shown as they are; any other element is
            // taken to be an item.
            if (element instanceof String) {
                return (String) element;
            } else {
                return ((SyntaxColoringItem) element).getDisplayName();
            }
        }
    }

    private class ColorListContentProvider implements ITreeContentProvider {

        /*
         * @see IStructuredContentProvider#getElements(Object)
         */
        public Object[] getElements(Object inputElement) {
            // The input object is ignored; the roots are always the fixed category array.
            return CATEGORIES;
        }

        /*
         * @see IContentProvider#dispose()
         */
        public void dispose() {
        }

        /*
         * @see IContentProvider#inputChanged(Viewer, Object, Object)
         */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }

        /*
         * @see ITreeContentProvider#getChildren(Object)
         */
        public Object[] getChildren(Object parentElement) {
            // A category's children are found by scanning every registered item and keeping those
            // whose category equals it; any other parent has no children.
            if (parentElement instanceof String) {
                List res = new ArrayList();
                for (Iterator iter = getPreferenceItems().iterator(); iter.hasNext();) {
                    SyntaxColoringItem item = (SyntaxColoringItem) iter.next();
                    if (parentElement.equals(item.getCategory())) {
                        res.add(item);
                    }
                }
                return res.toArray();
            }
            return new Object[0];
        }

        /*
         * @see ITreeContentProvider#getParent(Object)
         */
        public Object getParent(Object element) {
            // Items report their category string as parent, which matches the root nodes returned
            // by getElements.
            if (element instanceof SyntaxColoringItem) {
                SyntaxColoringItem item = (SyntaxColoringItem) element;
                return item.getCategory();
            }
            return null;
        }

        /*
         * @see ITreeContentProvider#hasChildren(Object)
         */
        public boolean hasChildren(Object element) {
            // Only category strings have children; items are leaves.
            return element instanceof String;
        }
    }

    /**
     * @see AbstractPreferencePage#doGetPreferenceStore()
     */
    protected IPreferenceStore doGetPreferenceStore() {
        // Settings are read from and saved to the shared text editor preference store, the same
        // store the rule scanner in reinitPreviewControl is built with.
        return EditorsUI.getPreferenceStore();
    }

    /**
     * @param enable
     */
    private void setEnabledForControl(boolean enable) {
        for (Iterator iter = controlsToDisableEnable.iterator(); iter.hasNext();) {
            Control control = (Control) iter.next();
            control.setEnabled(enable);
        }
    }

    /**
     * @see AbstractPreferencePage#load()
     */
    protected void load() {
        super.load();
    }
    
    /**
     * @see AbstractPreferencePage#loadDefaults()
     */
    protected void loadDefaults() {
        super.loadDefaults();

        // After the base page restores defaults, the selected item's values are copied back into
        // the controls and the preview is redrawn.
        handleSyntaxColorListSelection();

        reinitPreviewControl();
    }
    
    private void reinitPreviewControl() {
        // Setting the text first drops the previous style ranges, after which the colours they
        // used can be disposed.
        fPreviewControl.setText(fPreviewContent);
        disposePreviewColors();
        // A new scanner and document are built on every redraw, so the preview always reflects the
        // current item values.
        CobolRuleScanner ruleScanner = new CobolRuleScanner(new CobolColourProvider(), EditorsUI.getPreferenceStore()); 
        CobolDocument document = new CobolDocument();
        
        // the document is bound to a real file holding the preview program, removed again once set up
        File previewFile = getTempFile();
        try{
            FileOutputStream os = new FileOutputStream(previewFile);
            try{
                os.write(fPreviewContent.getBytes());
            } finally {
                os.close();
            }
        } catch(IOException e){
            PluginLog.logError(e);
        }
        String path = previewFile.getAbsolutePath();
        document.setFileName(path);
        document.set(fPreviewContent);
        
        
        previewFile.delete();
        // The whole document is scanned in one pass, from offset 0 to its length.
        ruleScanner.setRange( document, 0, document.getLength());
        boolean isCont = true;
        List styleRanges = new ArrayList();
        // The loop runs until the scanner returns EOF; that token is a plain Token, not a
        // CobolToken, so it adds no range.
        while(isCont){
            IToken token = ruleScanner.nextToken();
            isCont = token != Token.EOF;
            // Only tokens whose type equals an item key get a range; other tokens keep the
            // control's default style. For example, a token of type
            // com.norberen.eclipse.editor.number picks the Numbers item and its span takes that
            // item's RGB and font style.
            if(token instanceof CobolToken){
                CobolToken cobolToken = (CobolToken) token;
                String category = cobolToken.getType();
                if(category != null){
                    SyntaxColoringItem item = getItemByKey(category);
                    if(item != null){
                        int tokenOffset = ruleScanner.getTokenOffset();
                        int tokenLengt = ruleScanner.getTokenLength();
                        // A new Color is made for each styled token and tracked so
                        // disposePreviewColors can release it on the next redraw.
                        Color color = new Color(fPreviewControl.getDisplay(), item.getColor() );
                        fPreviewColors.add(color);
                        StyleRange styleRange = new StyleRange(tokenOffset, tokenLengt, color, null, item.getFontStyle());
                        // Strikeout and underline are not part of the font style value, so they
                        // are set on the range separately.
                        styleRange.strikeout = item.isStrikeThrough();
                        styleRange.underline = item.isUnderline();
                        styleRanges.add(styleRange); 
                    }
                }
            }
        }
        // All scanner ranges are applied at once; the semantic highlighter then adds its own
        // styling over the same text using the same items.
        fPreviewControl.setStyleRanges((StyleRange[])styleRanges.toArray(new StyleRange[styleRanges.size()]));
        
        PreviewSemanticHighlighter previewSemanticHighlighter = new PreviewSemanticHighlighter(fPreviewControl, document, fSyntaxItemResolver);
        previewSemanticHighlighter.highLight();
        
    }
    
    private void disposePreviewColors() {
        // Each colour is disposed and the list emptied, so a second call in a row does nothing.
        for (Iterator iter = fPreviewColors.iterator(); iter.hasNext();) {
            ((Color) iter.next()).dispose();
        }
        fPreviewColors.clear();
    }
    
    public void dispose() {
        // Preview colours are released before the base page disposes itself.
        disposePreviewColors();
        super.dispose();
    }
    
    /**
     * @param key
     * @return the item with the given key, or null if there is none
     */
    private SyntaxColoringItem getItemByKey(String key) {
        // Linear search: the first item with an equal key wins and null means no match, which the
        // preview loop skips. The key must not be null, since equals is called on it.
        List items = getPreferenceItems();
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            SyntaxColoringItem item = (SyntaxColoringItem) iter.next();
            if(key.equals(item.getKey())){
                return item;
            }
        }
        return null;
    }
    
    private void loadPreviewProgram(){
        // The template comes from the templates folder of another bundle, not this plugin. On an
        // IOException the error is logged and fPreviewContent keeps its previous value.
        String searchedEntry = "templates/" + PREVIEW_FILE_NAME;
        try {
            InputStream is = Platform.getBundle("com.norberen.eclipse.project").getEntry(searchedEntry)
                    .openStream();
            try {
                fPreviewContent = ResourceHelper.readStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            PluginLog.logError(e);
        }
    }
    
    /**
     * @return the preview program file in the plugin state location
     */
    protected static File getTempFile() {
        // The file lives in this plugin's state location under the preview file name, so every
        // redraw writes to and deletes the same path.
        IPath statePath = Activator.getDefault().getStateLocation();
        IPath res = statePath;
        res = res.append(PREVIEW_FILE_NAME);
        return res.toFile();
    }
}
