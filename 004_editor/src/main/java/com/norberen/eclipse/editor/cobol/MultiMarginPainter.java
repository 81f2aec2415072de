package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.editor.Activator;
import com.norberen.eclipse.editor.util.EditorHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.IPaintPositionManager;
import org.eclipse.jface.text.IPainter;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Divides the text view into multiple columns. Columns are specified as number
 * of alphanumerics, which are layout dependent.
 */
public class MultiMarginPainter implements IPainter, PaintListener {
	private StyledText fTextWidget;

	/**
	 * Duplicate columns collapse into one entry. The iteration order, and so the order of cached
	 * positions, is unspecified.
	 */
	private Set marginColumns = new HashSet();
	
	private int[] fCachedWidgetx;

	private int fLineStyle = SWT.LINE_SOLID;

	private int fLineWidth = 1;

	private boolean fIsActive = false;

	/**
	 * Constructor takes the viewer for which to draw a margin.
	 * 
	 * @param textViewer the text viewer for which to draw a margin
	 */
	public MultiMarginPainter(ITextViewer textViewer) {

		fTextWidget = textViewer.getTextWidget();
	}

	/**
	 * Sets the columns at which to draw the margin lines, given as numbers
	 * separated by blanks, line breaks, commas, semicolons or colons.
	 * 
	 * @param s string listing the columns
	 */
	public void setMarginString(String s) {
		// Replaces all existing columns. Tokens that are not integers are skipped, so "7, 12;x:72"
		// yields 7, 12 and 72, and an empty string leaves no margins.
		StringTokenizer st = new StringTokenizer(s," \n\r,;:");
		removeMarginColumns();
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			try {
				int width = Integer.parseInt(token);
				addMargin(width);
			} catch (NumberFormatException e) {
			}
		}
	}

	public void addMargin(int column) {
		Integer iWidth = new Integer(column);
		if (marginColumns == null) {
			marginColumns = new HashSet();
		}
		marginColumns.add(iWidth);
	}
	
	public void removeMarginColumns() {
		if (marginColumns != null) {
			marginColumns.clear();
		}
	}

	/**
	 * Sets the line drawing style of the margin line. Default is {@link SWT#LINE_SOLID}.
	 * 
	 * @param lineStyle the line drawing style
	 */
	public void setMarginRulerStyle(int lineStyle) {
		fLineStyle = lineStyle;
	}

	/**
	 * Sets the line width of the margin line in points. Default is one point.
	 * 
	 * @param lineWidth the line width
	 */
	public void setMarginRulerWidth(int lineWidth) {
		fLineWidth = lineWidth;
	}

	/**
	 * A font change also needs a reinit, because the line positions depend on the average
	 * character width.
	 */
	private IPropertyChangeListener propertyChangeListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			String property = event.getProperty();
			if ("com.norberen.eclipse.editor.textMarginColumns".equals(property)
				|| "com.norberen.eclipse.editor.textMarginColor".equals(property)
				|| JFaceResources.TEXT_FONT.equals(property)) {
				reinit();
			}
		}
	};
	
	/**
	 * Registers the listeners that deactivate removes, then loads the columns.
	 */
	public void initialize() {
		org.eclipse.jface.preference.IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.addPropertyChangeListener(propertyChangeListener);
		JFaceResources.getFontRegistry().addListener(propertyChangeListener);
		reinit();
	}

	private void reinit() {
		org.eclipse.jface.preference.IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String marginString = store.getString("com.norberen.eclipse.editor.textMarginColumns");
		setMarginString( marginString );

		// Clearing the cache makes the next paint recompute the positions.
		fCachedWidgetx = null;
		fTextWidget.redraw();
	}
	
	
	/**
	 * Position is column times average character width, e.g. column 72 at 7 px gives 504. The
	 * array is reused when the column count is unchanged.
	 */
	private void computeWidgetX() {
		// compute the margin location based on the average character width
		GC gc = new GC(fTextWidget);
		int pixels = EditorHelper.getAverageCharWidth(gc);
		gc.dispose();
		if (fCachedWidgetx == null || marginColumns.size() != fCachedWidgetx.length) {
			fCachedWidgetx = new int[marginColumns.size()];
		}
		int i = 0;
		for (Iterator iter = marginColumns.iterator(); iter.hasNext();) {
			Integer iWidth = (Integer) iter.next();
			fCachedWidgetx[i] = iWidth.intValue() * pixels;
			i++;
		}
	}


	public void   deactivate(boolean redraw) {
		if (fIsActive) {
			fIsActive = false;
			fCachedWidgetx = null;

			fTextWidget.removePaintListener(this);
			if (redraw)
				fTextWidget.redraw();

			org.eclipse.jface.preference.IPreferenceStore store = Activator.getDefault().getPreferenceStore();
			store.removePropertyChangeListener(propertyChangeListener);
			JFaceResources.getFontRegistry().removeListener(propertyChangeListener);
		}
	}

	
	
	/*
	 * @see IPainter#dispose()
	 */
	public void dispose() {
		fTextWidget = null;
	}
	
	/*
	 * @see IPainter#paint(int)
	 */
	public void paint(int reason) {
		
		// The first call registers this painter as a paint listener. After that, only reasons 16
		// and 8 cause a redraw.
		if (!fIsActive) {
			fIsActive = true;

			fTextWidget.addPaintListener(this);
			
			fTextWidget.redraw();
			
		} else if (16 == reason || 8 == reason) {
			fTextWidget.redraw();
		}
	}

	/*
	 * @see PaintListener#paintControl(PaintEvent)
	 */
	public void paintControl(PaintEvent e) {
		
		if (fCachedWidgetx == null)
			computeWidgetX();

		if (fTextWidget != null) {
		
			Color color = null;
			
			org.eclipse.jface.preference.IPreferenceStore store = Activator.getDefault().getPreferenceStore();
			
			// A new color is created on every paint and disposed at the end of that same paint.
			color = new Color(fTextWidget.getDisplay(), PreferenceConverter.getColor(store, "com.norberen.eclipse.editor.textMarginColor"));
			
			for (int i=0; i<fCachedWidgetx.length; i++) {
			
				// Positions are shifted by the horizontal scroll, and lines scrolled off the left
				// edge are skipped.
				int x = fCachedWidgetx[i] - fTextWidget.getHorizontalPixel();
				
				if (x >= 0) {
					//  don't draw outside the client area 
					Rectangle area= fTextWidget.getClientArea();
					e.gc.setForeground(color);
					e.gc.setLineStyle(fLineStyle);
					e.gc.setLineWidth(fLineWidth);
					e.gc.drawLine(x, 0, x, area.height);
				}
			}
			color.dispose();
		}
	}
	
	/*
	 * @see IPainter#setPositionManager(IPaintPositionManager)
	 */
	public void  setPositionManager(IPaintPositionManager manager) {
	}	
	
}
