/*
 * Draws a one-line column ruler above a COBOL text widget. It shows a digit every tenth column, a
 * mark every fifth, letters for the fixed-format areas, and a filled block at the caret's column.
 * setSourceViewer must be called after construction: it captures the StyledText and registers
 * listeners that call redraw. Each repaint runs paintComponent, which builds the ruler text with
 * ruler() and finds the caret with getCurrentColumn(). Both shift by the widget's horizontal
 * scroll, using the avgCharWidth that the paint pass stores first, since ruler() divides by it.
 */
package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.editor.Activator;
import com.norberen.eclipse.editor.PluginLog;
import com.norberen.eclipse.editor.util.EditorHelper;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class HorizontalRuler extends Composite {
	private StyledText fStyledText;

	private CobolEditor fEditor;

	private ISourceViewer fSourceViewer;

	private String fDisplayText;

	private ISelectionChangedListener fSelectionChangeListener = null;

	private FocusAdapter fFocusListener = null;

	private VerifyListener fVerifyListener = null;

	private VerifyKeyListener fVerifyKeyListener = null;

	private SelectionAdapter fSelectionAdapter = null;

	private MouseAdapter fMouseAdapter = null;

	private int fWidth;

	private static final char TAB = '\t';

	private static final String BLANK = "";

	/**
	 * Mark for columns divisible by 5 but not by 10; not final so the constructor can swap it for
	 * '+' on HP-UX.
	 */
	private char PLUS = (char) 8226;

	/**
	 * Mark for every column that gets no digit, PLUS or area letter.
	 */
	private char MINUS = (char) 183;

	private static final char STAR = '*';

	private static final char AREA_A = 'A';

	private static final char AREA_B = 'B';

	private static final char PID_AREA = 'I';

	/**
	 * Columns here are 1-based while ruler() indexes from 0, so the 'B' lands at index 11, which
	 * is column 12.
	 */
	private static final int START_AREA_B = 12;

	private static final int VARIABLE_FORMAT_END_AREA_B = 251;

	private static final int START_PID_AREA = 73;

	/**
	 * In fixed format, indexes 79 and above are skipped, so the ruler text never extends past
	 * column 80; 'I' sits at index 72, column 73.
	 */
	private static final int END_OF_PID_AREA = 80;

	private static final int GAP_SIZE = 2;

	private Color fFontColor = null;

	/**
	 * Set at the start of each paint pass and read later in the same pass by ruler() and the caret
	 * position math.
	 */
	private int avgCharWidth;

    private IPreferenceStore fStore;
    
	/**
	 * Index 6 (column 7) shows '*' and index 7 shows 'A'; with line numbering the ruler starts at
	 * this index instead of 0.
	 */
	public static final int NUMBER_LENGTH = 6;

	/**
	 * SWT.NO_BACKGROUND leaves the background to paintComponent, which fills it itself; the color
	 * created here belongs to this ruler and is freed in handleDispose.
	 */
	public HorizontalRuler(Composite parent, CobolEditor editor) {
		super(parent, SWT.NO_BACKGROUND);

		String os = Platform.getOS();
		if (os.equals(Platform.OS_HPUX)) {
			PLUS = '+';
			MINUS = '-';
		}

		fFontColor = new Color( Display.getCurrent(), 0,0,0 ); //SWT.COLOR_BLACK
		fEditor = editor;
		fStore = Activator.getDefault().getPreferenceStore();
	}

	/**
	 * The paint listener is added by addListeners here, so nothing is drawn until this has been
	 * called.
	 */
	public void setSourceViewer(ISourceViewer sourceViewer) {
		fSourceViewer = sourceViewer;

		fStyledText = fSourceViewer.getTextWidget();

		addListeners();
	}

	private void paintComponent(GC g) {
		// startX is the text widget's x within its own parent; all drawing is offset by it.
		Rectangle area = fStyledText.getBounds();
		int startX = area.x;

		boolean isFixed = false;
		boolean isLineNumbering = false;

		// The preference is read on every paint, so toggling it takes effect at the next repaint.
		if (!isShowHorizontalRuler()) {
			return;
		}

		isFixed = isFixedFormat();
		isLineNumbering = (isFixed) ? isLineNumbering() : false;

		if (isDisposed())
			return;

		Point size = getSize();

		// Retrieve the width of the viewer.
		if (fWidth != size.x) {
			fWidth = size.x;
		}

		// Get font size and calculate max chars.
		g.setFont(fStyledText.getFont());
		avgCharWidth = EditorHelper.getAverageCharWidth(g);
		int fontHeight = g.getFontMetrics().getHeight();
		int parentHeight = fontHeight + GAP_SIZE; // Leaves border at
													// top of editor pane
        
		Composite parent = getParent();
		Object layoutData = parent.getLayoutData();

		// The parent's height hint is only corrected when it is already a positive fixed value,
		// e.g. after a font change; the grandparent is then laid out again so the new height
		// applies.
		if (layoutData instanceof GridData) {
			GridData gridData = (GridData) layoutData;
			if (gridData.heightHint > 0 && gridData.heightHint != parentHeight) {
				gridData.heightHint = parentHeight;

				parent.getParent().layout(true);
			}
		}

		// For example 800 pixels at 8 pixels per character gives 100 columns.
		int maxChars = fWidth / avgCharWidth;

		int height = size.y;
		// This first fill covers the whole control with the GC's initial background; the second
		// uses the list background and stops short of the vertical scroll bar and the overview
		// ruler.
		g.fillRectangle(0, 0, fWidth, height);
		g.setBackground(getBackground());

		height -= GAP_SIZE; // Pushes the text in the bar down a little, to
							// make better use of the bar, looks nicer.

		int overviewWidth = 0;
		if (fEditor.isOverviewRulerVisible()) {
			overviewWidth = fEditor.getOverviewRuler().getWidth()
					+ GAP_SIZE;
		}
		g.fillRectangle(0, 0, fWidth
				- fStyledText.getVerticalBar().getSize().x - overviewWidth,
				height);

		if (isLineNumbering) {
			g.setClipping(avgCharWidth * 0 + startX, 0, fWidth
					- avgCharWidth * 0
					- fStyledText.getVerticalBar().getSize().x - overviewWidth,
					height);
		} else {
			g
					.setClipping(startX, 0, fWidth
							- fStyledText.getVerticalBar().getSize().x
							- overviewWidth, height);
		}

		if ( fFontColor != null && !fFontColor.isDisposed()) {
			g.setForeground(fFontColor);
		}

		// The horizontal pixel offset is passed so the string starts at the first column scrolled
		// into view.
		fDisplayText = ruler(maxChars, fStyledText.getHorizontalPixel());

		int column = getCurrentColumn();

		// Example: caret column 15, scroll 20 pixels, 8 pixels per char gives rem 4, scroll 2,
		// column 13 and x = 12*8 - 4 + startX = 92 + startX.
		int scroll = fStyledText.getHorizontalPixel();
		int rem = scroll % avgCharWidth;
		scroll = scroll / avgCharWidth;
		column = column - scroll;
		int x = (column - 1)
				* EditorHelper.getAverageCharWidth(g) - rem + startX;

		if (fFontColor != null && !fFontColor.isDisposed()) {
			g.setBackground(fFontColor);
		}

		// The text is shifted left by rem so a partly scrolled first column lines up with the
		// editor text, matching the x of the highlight.
		if (isLineNumbering) {
			g.drawString(fDisplayText, startX + avgCharWidth * 0
					- rem, 0, true);
		} else {
			g.drawString(fDisplayText, startX + 0 - rem, 0, true);
		}

		// The font color becomes the background so the following fillRectangle draws the highlight
		// block in it.
		if ( fFontColor != null && !fFontColor.isDisposed()) {
			g.setBackground(fFontColor);
		}

		// Hilighting current column
		g.fillRectangle(x, 0,
				EditorHelper.getAverageCharWidth(g), height);

		// Setting up the highlighted column to display its number.
		g.setForeground(getBackground());

		char c = 0;
		int index = 0;

		// The character under the caret is redrawn over the block in the background color; a caret
		// beyond the ruler text shows a space.
		index = column - 1;
		c = (index >= 0 && index < fDisplayText.length()) ? fDisplayText
				.charAt(index) : ' ';

		g.drawString(String.valueOf(c), x, 0, true);

		g.setClipping(0, 0, 1000, 1000);
	}

	/**
	 * Always false and isFixedFormat always true, so the ruler is always built in fixed format
	 * from index 0.
	 */
	private boolean isLineNumbering() {
		return false;
	}

	private boolean isFixedFormat() {
		return true;
	}

	/**
	 * start arrives in pixels and becomes a column count; the loop covers maxCol+1 indexes from
	 * there, e.g. index 4 gives PLUS, index 9 gives '1', index 19 gives '2' and index 99 gives
	 * '0'.
	 */
	private String ruler(int maxCol, int start) {
		boolean isFixed = isFixedFormat();
		boolean isLineNumbering = (isFixed) ? isLineNumbering() : false;
		start = start / avgCharWidth;
		
		StringBuffer horizontalString = new StringBuffer(BLANK);

		int begin = 0;
		if (isLineNumbering) {
			begin = NUMBER_LENGTH;
		} else {
			begin = 0;
		}
		
		for (int i = begin + start; i <= maxCol+start; i++) {
			// The area markers replace the normal digit or mark at their indexes, so index 6 shows
			// '*' instead of MINUS.
			if (isFixed) {
				if (i == NUMBER_LENGTH) {
					horizontalString.append(STAR);
					continue;
				} else if (i == NUMBER_LENGTH + 1) {
					horizontalString.append(AREA_A);
					continue;
				} else if (i == START_AREA_B - 1) {
					horizontalString.append(AREA_B);
					continue;
				} else if (isFixed) {
					if (i == START_PID_AREA - 1) {
						horizontalString.append(PID_AREA);
						continue;
					} else if (i > END_OF_PID_AREA - 1) {
						continue; // Skip any columns over 80
					}
				} else {
					if (i > VARIABLE_FORMAT_END_AREA_B) {
						continue; // Skip columns past the variable format end
					}
				}
			}

			if ((i + 1) % 10 == 0) {
				int val = (i + 1) / 10;
				horizontalString.append(val % 10);
			} else if ((i + 1) % 5 == 0) {
				horizontalString.append(PLUS);
			} else { 
				horizontalString.append(MINUS); 
			}
		}

		return (horizontalString.toString());
	}

	/**
	 * Returns the 1-based visual column of the selection offset, expanding tabs to the next
	 * multiple of the tab width. Example with tab width 4 and line "\ta" with the caret after 'a':
	 * the tab moves column to 4, 'a' to 5, and 6 is returned.
	 */
	private int getCurrentColumn() {
		int column = 0;
		int line = -1;

		try {
			TextSelection textSelection = (TextSelection) this.fEditor.getSelectionProvider().getSelection();

			int caret = textSelection.getOffset();
			IDocument document = fSourceViewer.getDocument();
			line = document.getLineOfOffset(caret);
			int lineOffset = document.getLineOffset(line);
			int tabWidth = fStyledText.getTabs();

			int increment = 1;
			int adjust = 0;
			for (int i = lineOffset; i < caret; i++) {
				if (TAB == document.getChar(i)) {
					while (((column + increment + adjust) % tabWidth) != 0) {
						increment++;
					}
					column += increment;
					increment = 1;

				} else {
					char ch[] = { document.getChar(i) };
					// Each other character advances by its byte count in the platform default
					// charset, so a multi-byte character counts as several columns.
					byte by[] = new String(ch).getBytes();
					column += by.length;
				}
			}
		} catch (BadLocationException x) {
			// On failure the column falls back to 0, so the highlight sits on column 1.
			PluginLog.logError(x);
			column = 0;
		} catch (NullPointerException e) {
			PluginLog.logError(e);
			column = 0;
		}

		return column + 1;
	}

	private void addListeners() {
		if (fSourceViewer != null) {

			fSelectionChangeListener = new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					// Only fires a redraw when text is actually selected; plain caret moves are
					// covered by the key and mouse listeners below.
					if (fSourceViewer.getTextWidget().getSelectionCount() > 0)
						redraw();
				}
			};
			fSourceViewer.getSelectionProvider().addSelectionChangedListener(
					fSelectionChangeListener);

	
			PaintListener fPaintListener = new PaintListener(){
				public void paintControl(PaintEvent e) {
					// Exceptions are logged here so a failing paint does not propagate into the
					// SWT event loop.
					try {
						paintComponent(e.gc);
					} catch (Exception x) {
						PluginLog.logError(x);
					}
				}
			};
	        addPaintListener(fPaintListener);

			fFocusListener = new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					if (!fStyledText.isDisposed())
						redraw();
				}
			};
			fStyledText.addFocusListener(fFocusListener);

			fVerifyListener = new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					if (!fStyledText.isDisposed())
						redraw();
				}
			};
			fStyledText.addVerifyListener(fVerifyListener);

			fVerifyKeyListener = new VerifyKeyListener() {
				public void verifyKey(VerifyEvent e) {
					if (!fStyledText.isDisposed())
						redraw();
				}
			};
			fStyledText.addVerifyKeyListener(fVerifyKeyListener);

			fSelectionAdapter = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (!fStyledText.isDisposed())
						redraw();
				}
			};
			// Listening on the horizontal bar keeps the ruler aligned while the text scrolls
			// sideways.
			fStyledText.getHorizontalBar().addSelectionListener(fSelectionAdapter);

			fMouseAdapter = new MouseAdapter(){
				public void mouseDoubleClick(MouseEvent e) {
					if (!fStyledText.isDisposed())
						redraw();
				}
				public void mouseDown(MouseEvent e) {
					if (!fStyledText.isDisposed()) redraw();
				}	
			};
			
			fStyledText.addListener(SWT.HardKeyDown, new Listener() {
				public void handleEvent(Event event) {
					if (!fStyledText.isDisposed())
						redraw();
				}
			});

			fStyledText.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {
					if (!fStyledText.isDisposed())
						redraw();
				}

				public void keyReleased(KeyEvent e) {
				}
			});
			
			fStyledText.addMouseListener(fMouseAdapter);

			fStyledText.addControlListener(new ControlListener() {
				public void controlMoved(ControlEvent e) {
					if (!fStyledText.isDisposed())
						redraw();
				}

				public void controlResized(ControlEvent e) {
					if (!fStyledText.isDisposed())
						redraw();
				}
			});
		}
	}

	/**
	 * Listeners are removed before the fields are cleared, because removeListeners dereferences
	 * fSourceViewer and fStyledText; a NullPointerException is logged instead of propagating.
	 */
	public void handleDispose() {
		try {
			removeListeners();
			fStyledText = null;
			fSourceViewer = null;
			fDisplayText = null;
			if (fFontColor != null){
				fFontColor.dispose();
				fFontColor = null;
			}
		} catch (NullPointerException e) {
			PluginLog.logError(e);
		}
	}

	/**
	 * Each listener is removed only if it was registered and the widget is still alive; the field
	 * is cleared regardless, so a second call does nothing.
	 */
	private void removeListeners() {
		if (fSelectionChangeListener != null) {
			fSourceViewer.getSelectionProvider()
					.removeSelectionChangedListener(fSelectionChangeListener);
			fSelectionChangeListener = null;
		}
		if (fFocusListener != null) {
			if (!fStyledText.isDisposed())
				fStyledText.removeFocusListener(fFocusListener);
			fFocusListener = null;
		}
		if (fVerifyListener != null) {
			if (!fStyledText.isDisposed())
				fStyledText.removeVerifyListener(fVerifyListener);
			fVerifyListener = null;
		}
		if (fVerifyKeyListener != null) {
			if (!fStyledText.isDisposed())
				fStyledText.removeVerifyKeyListener(fVerifyKeyListener);
			fVerifyKeyListener = null;
		}
		if (fSelectionAdapter != null) {
			if (!fStyledText.isDisposed())
				fStyledText.getHorizontalBar().removeSelectionListener(
						fSelectionAdapter);
			fSelectionAdapter = null;
		}
		
		if (fMouseAdapter != null) {
			if (!fStyledText.isDisposed())
				fStyledText.removeMouseListener(fMouseAdapter);
			fMouseAdapter = null;
		}
	}

	/**
	 * Returns the display's list background regardless of any color set on this control; as a
	 * system color it is not disposed here.
	 */
	public Color getBackground() {
		checkWidget();
		return getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	}

	
    /**
     * Is showing the ruler preference.
     * @return boolean
     */
    private boolean isShowHorizontalRuler(){
    	// Read through the plugin's preference store on every paint.
    	return fStore.getBoolean("com.norberen.eclipse.editor.showHorizontalRuler");
    }	
}
