/*
 * Static helpers that connect workbench editors to file locations, text offsets and marker
 * severities. Opening a location runs from openDefinition, which maps a dictionary block's source
 * line to a workspace file, through openLocation and openInEditor to moveCursorToLine and
 * moveCursorTo. Word lookup goes from getWordFromOffset through findWordFromOffset, which
 * delegates character tests to a pluggable word detector. transformPosition and
 * transformToEditorPosition convert between tab-expanded editor columns and string indices, using
 * the tab width that getTabSize reads from the shared text editor preferences. The only shared
 * state is a platform flag set once when the class loads.
 */
package com.norberen.eclipse.editor.util;

import com.norberen.eclipse.core.CorePlugin;
import com.norberen.eclipse.core.resource.ResourceHelper;
import com.norberen.eclipse.editor.Activator;
import com.norberen.eclipse.editor.PluginLog;
import com.norberen.eclipse.parser.cobol.BasicDictionaryBlock;
import com.norberen.eclipse.parser.cobol.SourceModel.SourceLineInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditor;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

@SuppressWarnings("restriction")
public class EditorHelper
{
    /**
     * Evaluated once when the class loads; it decides which measurement getAverageCharWidth uses.
     */
    private static final boolean g_useGetAdvanceWidth = CorePlugin.isOsName("linux");

    /**
     * Private so the class is used only through its static methods.
     */
    private EditorHelper()
    {
    }

    /**
     * Move cursor in editor to the given line
     * 
     * @param editorPart
     * @param line 0 based line number
     * @throws BadLocationException
     */
    public static void moveCursorToLine(ITextEditor editorPart, int line) throws BadLocationException
    {
        // If the editor has no provider, or no document for its input, the method returns without
        // moving the cursor.
        IDocumentProvider documentProvider = editorPart.getDocumentProvider();
        if (documentProvider != null)
        {
            IDocument document = documentProvider.getDocument(editorPart.getEditorInput());

            if (document != null)
            {
                // Throws BadLocationException when line is negative or past the last line, and the
                // exception reaches the caller.
                IRegion region = document.getLineInformation(line);
                int offset = region.getOffset();
                moveCursorTo(editorPart, offset);
            }
        }
    }

    /**
     * Move cursor in editor to the given document offset
     * 
     * @param editorPart
     * @param offset The 0-based offset in the document
     */
    public static void moveCursorTo(ITextEditor editorPart, int offset)
    {
        // A zero length places the caret at offset with no selection and scrolls it into view.
        editorPart.selectAndReveal(offset, 0);
    }

    /** 
     * Open a file and scrolls to the given line number if possible
     */
    public static IEditorPart openLocation(IFile file, int line) throws PartInitException, BadLocationException
    {
        // Null when file is null or there is no active page; the instanceof test then fails and
        // null is returned.
        IEditorPart editorPart = openInEditor(file);
        // Only decorated text editors get the cursor moved; any other editor is returned just as
        // it was opened.
        if (editorPart instanceof AbstractDecoratedTextEditor)
        {
            AbstractDecoratedTextEditor textEditor = (AbstractDecoratedTextEditor)editorPart;
            moveCursorToLine(textEditor, line);
        }

        return editorPart;
    }

    /**
     * Open a file in the editor
     */
    private static IEditorPart openInEditor(IFile file) throws PartInitException
    {
        if (file != null)
        {
            IWorkbenchWindow window = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
            IWorkbenchPage p = window.getActivePage();
            // Without an active page nothing is opened and null is returned.
            if (p != null)
            {
                // IDE.openEditor activates an editor already open on the file or opens a new one.
                IEditorPart editorPart = IDE.openEditor(p, file);
                return editorPart;
            }
        }
        return null;
    }

    /** Transforms given 1-based editor position (column number) into 0-based in the external representation of 
     *  the same string, for example, replacing tabs with tabsize number of spaces. 
     */
    public static int transformPosition(String lineContent, int colNumber, int tabSize)
    {
        int idx = 0;
        int length = lineContent.length();
        int col = 1;
        // Each pass consumes one character and moves col to where the next character starts: a tab
        // jumps to the next tab stop, col - (col-1)%tabSize + tabSize, so with tabSize 4 a tab at
        // column 3 moves to 5, while any other character adds one. A tabSize of zero throws
        // ArithmeticException once a tab is met.
        for (; idx <= length && col <= colNumber; idx++)
        {
            // Past the end of the string one virtual column is counted, so the result never
            // exceeds length+1.
            if (idx < length)
            {
                char c = lineContent.charAt(idx);
                if (c == '\t')
                {
                    int modTab = (col-1) % tabSize;
                    col = col - modTab + tabSize;
                }
                else
                    col++;
            }
            else
                col++;
        }
        // idx counts the characters consumed while their start column was at most colNumber: for
        // "\tab" with tabSize 4, column 5 gives 2 (the tab, then 'a' at column 5); for "ab",
        // columns 1, 2 and anything from 3 up give 1, 2 and 3.
        return idx;
    }

    /** Transforms given 0-based index in the external representation of the string into 1-based editor index
     */
    public static int transformToEditorPosition(String lineContent, int pos, int tabSize)
    {
        int length = lineContent.length();
        int col = 1;
        // Handles the characters at indices 0 through pos inclusive, stopping one virtual position
        // past the end, with the same tab-stop rule as transformPosition.
        for (int idx = 0; idx <= length && idx <= pos; idx++)
        {
            if (idx < length)
            {
                char c = lineContent.charAt(idx);
                if (c == '\t')
                {
                    int modTab = (col-1) % tabSize;
                    col = col - modTab + tabSize;
                }
                else
                    col++;
            }
            else
                col++;
        }
        // col is the column after the character at pos: for "\ta" with tabSize 4, pos 0 gives 5
        // and pos 1 gives 6; for "ab", pos 5 stops after one virtual step and gives 4.
        return col;
    }

    /**
     * Find and return a word right above or before the given 0-based offset in the given document or <code>null</code>.
     */
    public static String getWordFromOffset(IDocument document, int offset) throws BadLocationException
    {
        IRegion region = findWordFromOffset(document, offset);
        if (region != null)
        {
            String res = document.get(region.getOffset(), region.getLength());
            return res;
        }
        return null;
    }

    /** Find a word around the given offset in the given document
     * @param document
     * @param offset 0-based offset in the document
     * @return An object with offset and length of the word or <code>null</code> if there is no word around the given offset.
     */
    public static IRegion findWordFromOffset(IDocument document, int offset)
    {
        // No forward skip is done, so the character at offset must itself be a word part or null
        // is returned.
        IRegion region = findWordFromOffset(document, offset, new CobolWordDetector(), false);
        return region;
    }

    /** Find a word around the given offset in the given document
     * @param document 
     * @param offset 0-based offset in the document
     * @param wordDetector Detector of the words
     * @param scanForward Flag whether to scan for the word starting with the offset or behind
     * @return An object with offset and length of the word or <code>null</code> if there is no word around the given offset.
     */
    public static IRegion findWordFromOffset(IDocument document, int offset, IWordDetector wordDetector, boolean scanForward)
    {
        try
        {
            int len = document.getLength();
            IRegion res = null;
            // With scanForward, offset first moves right past characters that are not word parts;
            // if it reaches the end of the document, the next step finds nothing and null is
            // returned.
            if (scanForward)
            {
                boolean isInWord = false;
                while (offset < len && !isInWord)
                {
                    char c;
                    c = document.getChar(offset);
                    isInWord = wordDetector.isWordPart(c);
                    if (!isInWord)
                        offset += 1;
                }
            }
            int startPos = -1;
            int curPos = offset;
            // 1. figure out the last word part starting from given offset
            boolean isInWord = true;
            // Walks left from offset while characters are word parts, leaving startPos at the
            // leftmost one; startPos stays -1 when offset equals the document length or its
            // character is not a word part.
            while (isInWord && curPos >= 0 && curPos < len)
            {
                if (curPos >= 0 && curPos < len)
                {
                }
                else
                    curPos -= 1;
                char c;
                c = document.getChar(curPos);
                if (wordDetector.isWordPart(c))
                    startPos = curPos;
                else
                    isInWord = false;
                curPos -= 1;
            }
            if (startPos < 0)
                return null;
            // 2. find start of that word from the start of the scan
            boolean isStartFound = false;
            curPos = startPos;
            // Searches right from that leftmost part, but not past offset, for the first character
            // the detector accepts as a word start; if there is none, startPos keeps the leftmost
            // part and curPos stops at offset.
            while (!isStartFound && curPos < offset)
            {
                char c;
                c = document.getChar(curPos);
                if (wordDetector.isWordStart(c))
                {
                    startPos = curPos;
                    isStartFound = true;
                }
                else
                    curPos += 1;
            }
            // 3. find end of the word
            int endPos = -1;
            isInWord = true;
            // Extends right from curPos while characters are word parts; endPos ends on the last
            // one.
            while (isInWord && curPos < len)
            {
                char c;
                c = document.getChar(curPos);
                if (wordDetector.isWordPart(c))
                    endPos = curPos;
                else
                    isInWord = false;
                curPos += 1;
            }
            // Example with a letters-only detector on "ab cd" and offset 4: step 1 stops at the
            // space with startPos 3, 'c' is a word start, and step 3 runs to the document end with
            // endPos 4, giving region (3, 2), "cd".
            res = new Region(startPos, endPos-startPos+1);
            return res;
        }
        catch (BadLocationException e)
        {
            // Logged and answered with null instead of being thrown.
            PluginLog.logError(e);
        }
        return null;
    }

    /**
     * Severities 0 and 1 map to the error type, 2 and 3 to warning, and any other value, negatives
     * included, to info; the ranges match getMarkerSeverity, so an annotation and a marker for the
     * same severity agree.
     */
    public static String getAnnotationType(int severity)
    {
        switch (severity)
        {
        case 0:
        case 1:
            return "com.norberen.eclipse.editor.error";
        case 2:
        case 3:
            return "com.norberen.eclipse.editor.warning";
        default:
            return "com.norberen.eclipse.editor.info";
        }
    }

    /**
     * Same severity ranges as getAnnotationType, mapped onto the IMarker severity constants.
     */
    public static int getMarkerSeverity(int severity)
    {
        switch (severity)
        {
        case 0:
        case 1:
            return IMarker.SEVERITY_ERROR;
        case 2:
        case 3:
            return IMarker.SEVERITY_WARNING;
        default:
            return IMarker.SEVERITY_INFO;
        }
    }

    /**
     * Copies the model's annotations into a new array in iterator order, so the model can change
     * while the result is walked.
     */
    public static Annotation[] getAnnotations(IAnnotationModel annotationModel)
    {
        List annotations = new ArrayList();
        Iterator iter = annotationModel.getAnnotationIterator();
        while (iter.hasNext())
        {
            Annotation annotation = (Annotation)iter.next();
            annotations.add(annotation);
        }
        return (Annotation[])annotations.toArray(new Annotation[annotations.size()]);
    }

    public static Annotation[] getAnnotations(IAnnotationModel annotationModel, Position position, String annotationType)
    {
        List annotations = new ArrayList();
        Iterator iter = annotationModel.getAnnotationIterator();
        while (iter.hasNext())
        {
            Annotation annotation = (Annotation)iter.next();
            Position annotationPos = annotationModel.getPosition(annotation);
            // Both ends are inclusive, so touching ranges match: against position (10, 5),
            // annotations at (15, 2) and at (8, 2) are both included. Annotations without a
            // position are skipped, and a null annotationType accepts any type.
            if (annotationPos != null && annotationPos.getOffset() <= (position.getOffset() + position.getLength())
                    && (annotationPos.getOffset() + annotationPos.getLength()) >= position.getOffset())
            {
                if (annotationType == null || annotationType.equals(annotation.getType()))
                    annotations.add(annotation);
            }
        }
        return (Annotation[])annotations.toArray(new Annotation[annotations.size()]);
    }

    /**
     * Returns null for inputs not backed by a workspace file.
     */
    public static String getFileName(IEditorInput editorInput)
    {
        String fileName = null;
        if (editorInput instanceof IFileEditorInput)
        {
            IFileEditorInput fileEditorInput = (IFileEditorInput)editorInput;
            IFile file = fileEditorInput.getFile();
            fileName = ResourceHelper.getFullFileName(file);
        }
        return fileName;
    }

    /**
     * Nothing is opened when the block has no positive source line, no line info or no matching
     * workspace file; editor failures are logged, not thrown.
     */
    public static void openDefinition(BasicDictionaryBlock block)
    {
        int sourceLine = block.getSourceLine();
        try
        {
            if (sourceLine > 0)
            {
                // The line info maps the model's line to the file it came from and its line number
                // there.
                SourceLineInfo sourceLineInfo = block.getSourceModel().getSourceLineInfo(sourceLine);
                if (sourceLineInfo != null)
                {
                    String fileName = ResourceHelper.normalizeFileName(sourceLineInfo.fileName);
                    IFile file = ResourceHelper.getFileForLocation(fileName);
                    if (file != null)
                    {
                        // originalLineNumber is lowered by one to give the 0-based line that
                        // openLocation expects.
                        openLocation(file, sourceLineInfo.originalLineNumber - 1);
                    }
                }
            }
        }
        catch (BadLocationException e)
        {
            PluginLog.logError(e);
        }
        catch (PartInitException e)
        {
            PluginLog.logError(e);
        }
    }

    public static IEditorPart findEditor(String fileName, boolean restore)
    {
        // When no file is found for the location, null is returned without searching editors.
        IFile file = ResourceHelper.getFileForLocation(fileName);
        if (file == null)
            return null;
        return findEditor(file, restore);
    }

    public static IEditorPart findEditor(final IFile file, final boolean restore)
    {
        // The search runs on the UI thread through syncExec, which blocks the caller until it
        // ends, so this can be called from any thread.
        final IWorkbench workbench = PlatformUI.getWorkbench();
        Display display = workbench.getDisplay();
        // The anonymous Runnable cannot assign a local, so matches are handed back through this
        // final list.
        final List resLst = new ArrayList(1);
        display.syncExec(new Runnable()
        {
            public void run()
            {
                // Only the pages of the active window are searched.
                IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
                IWorkbenchPage[] workbenchPages = workbenchWindow.getPages();
                for (int i = 0; i < workbenchPages.length; i++)
                {
                    IWorkbenchPage workbenchPage = workbenchPages[i];
                    IEditorReference[] editorRefs = workbenchPage.getEditorReferences();
                    for (int j = 0; j < editorRefs.length; j++)
                    {
                        IEditorReference ref = editorRefs[j];
                        try
                        {
                            IEditorInput input = ref.getEditorInput();
                            if (input instanceof IFileEditorInput)
                            {
                                IFileEditorInput fileEditorInput = (IFileEditorInput)input;
                                // Every matching editor is added but only the first is returned;
                                // with restore false, getEditor returns null for an editor not yet
                                // created, so the result can be null while the file is open.
                                if (file.equals(fileEditorInput.getFile()))
                                    resLst.add(ref.getEditor(restore));
                            }
                        }
                        catch (PartInitException e)
                        {
                            // A failing reference is logged and the scan continues with the next
                            // one.
                            Activator.getDefault().getLog().log(
                                    new Status(IStatus.ERROR, "com.norberen.eclipse.editor", 0, e.getLocalizedMessage(), e));
                        }
                    }
                }
            }
        });
        if (resLst.size() > 0)
            return (IEditorPart)resLst.get(0);
        return null;
    }
    
    public static int getAverageCharWidth(GC g)
    {
        // On Linux 'GC.getFontMetrics().getAverageCharWidth()' may return an exaggerated value for certain fonts,
        // while 'GC.getAdvanceWidth(char ch)' returns the expected value.
        return g_useGetAdvanceWidth ? g.getAdvanceWidth('M') : g.getFontMetrics().getAverageCharWidth();
    }

    /**
     * Checks each workbench window in order and returns the first whose active editor is a visible
     * text editor, or null when there is none.
     */
    public static ITextEditor getCurrentTextEditor() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
        for (int i = 0; i < windows.length; i++) {
            IWorkbenchWindow win = windows[i];
            IWorkbenchPage page = win.getActivePage();
            IEditorPart editor = page.getActiveEditor();
            if (editor instanceof ITextEditor) {
                boolean res = page.isPartVisible(editor);
                if (res)
                    return (ITextEditor)editor;
            }
        }
        return null;
    }

    /**
     * Reads the tab width from the shared text editor preferences; this is the tabSize to pass to
     * the position transforms.
     */
    public static int getTabSize() {
        IPreferenceStore store = EditorsUI.getPreferenceStore();
        int res = store.getInt(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_TAB_WIDTH);
        return res;
    }
}
