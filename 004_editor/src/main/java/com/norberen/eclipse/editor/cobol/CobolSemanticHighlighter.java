/*
 * Colours identifiers by what the parsed source model says they name. highLight gets the
 * identifier regions, collects data, procedure, level-78 and condition blocks into a map keyed by
 * upper-cased name, and applies a StyleRange to each region whose text names one of them, using
 * the preference item for that block's kind. prevIds remembers the names styled on the last pass,
 * so a name that no longer resolves is reset to identifier colouring. colorCache keeps one Color
 * per RGB across passes, and modelChanged runs highLight on the UI thread.
 */
package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.editor.PluginLog;
import com.norberen.eclipse.editor.internal.preferences.SyntaxColoringItem;
import com.norberen.eclipse.parser.cobol.BasicDictionaryBlock;
import com.norberen.eclipse.parser.cobol.ConditionDictionaryBlock;
import com.norberen.eclipse.parser.cobol.DataDictionaryBlock;
import com.norberen.eclipse.parser.cobol.IModelChangeListener;
import com.norberen.eclipse.parser.cobol.Level78DictionaryBlock;
import com.norberen.eclipse.parser.cobol.ModelFilterVisitor;
import com.norberen.eclipse.parser.cobol.ModelIterator;
import com.norberen.eclipse.parser.cobol.ProcedureDictionaryBlock;
import com.norberen.eclipse.parser.cobol.SourceModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.editors.text.EditorsUI;

public class CobolSemanticHighlighter implements IModelChangeListener {
	
	
	private ISourceViewer sourceViewer;
	private CobolDocument fDocument;
	/**
	 * Holds upper-cased identifier names that resolved to a block on the previous highLight pass.
	 * It is swapped for a fresh set at the end of each pass.
	 */
	private Set prevIds = new HashSet();
	/**
	 * Maps an RGB to the Color built for it. A disposed entry is rebuilt on the next lookup.
	 */
	private Map colorCache = new HashMap();

	public CobolSemanticHighlighter(ISourceViewer sourceViewer, CobolDocument document) {
		this.sourceViewer = sourceViewer;
		this.fDocument = document;
	}
	
	/**
	 * Protected factory, so a subclass can provide another region provider.
	 */
	protected CobolIdentifierRegionProvider createCobolIdentifierRegionProvider() {
		return new CobolIdentifierRegionProvider(sourceViewer);
	}
	
	protected StyledText getTextWidget() {
		return this.sourceViewer.getTextWidget();
	}
	
	public void highLight() {
		CobolIdentifierRegionProvider identifierRegionProvider = createCobolIdentifierRegionProvider();
		List idRegions = identifierRegionProvider.getIdentifierRegions();
		StyledText styledText = getTextWidget();
		SourceModel sourceModel = fDocument.getDocumentModel();
		ModelIterator modelIterator = new ModelIterator(sourceModel);
		
		// Only these four block kinds take part in semantic colouring. Everything else in the
		// model is ignored.
		ModelFilterVisitor filter = new ModelFilterVisitor(new Class[] {
			DataDictionaryBlock.class,
			ProcedureDictionaryBlock.class,
			Level78DictionaryBlock.class,
			ConditionDictionaryBlock.class
		});
		
		modelIterator.iterate(filter);
		List items = filter.getFilteredItems();
		Map names = new HashMap();
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			BasicDictionaryBlock block = (BasicDictionaryBlock)iter.next();
			String name = block.getName();
			// Blocks without a name are skipped. Names are upper-cased so the lookup ignores case,
			// and if two blocks share a name, the one seen later replaces the earlier one.
			if (name != null) {
				names.put(name.toUpperCase(), block);				
			}
		}

		Display display = getTextWidget().getDisplay();
		IPreferenceStore store = EditorsUI.getPreferenceStore();
		
		// Rebuilt on each pass, so a name stays in it only as long as it still resolves.
		Set newPrevIds = new HashSet();
		
		for (Iterator iterator = idRegions.iterator(); iterator.hasNext();) {
			try {
				IRegion region = (IRegion)iterator.next();
				
				// A region holding "ws-count" is looked up as "WS-COUNT".
				String text = fDocument.get(region.getOffset(), region.getLength()).toUpperCase();
				BasicDictionaryBlock block = (BasicDictionaryBlock)names.get(text);
	
				SyntaxColoringItem item = null;
				
				// A resolved name is recorded even if getSyntaxColorItem returns null. In that
				// case the region is just left unstyled.
				if (block != null) {
					item = getSyntaxColorItem(block);
					newPrevIds.add(text);
				} else if (prevIds.contains(text)) {
					// Previously highlighted identifier that no longer resolves: reset to plain colouring
					item = new SyntaxColoringItem("com.norberen.eclipse.editor.identifier");
					
				}
				
				// folded text is not in the widget: the style goes to the widget range of the region
				IRegion widgetRegion = sourceViewer instanceof ITextViewerExtension5
						? ((ITextViewerExtension5)sourceViewer).modelRange2WidgetRange(region) : region;
				// item is null when the text neither resolves now nor resolved last time, so the
				// scanner's colouring stays. widgetRegion is null when the region is not visible
				// in the widget, such as inside a fold.
				if (item != null && widgetRegion != null) {
					// Fills the item's colour and style from the editor preference store before
					// they are read below.
					initItem(item, store);
					
					StyleRange sr = new StyleRange(widgetRegion.getOffset(), widgetRegion.getLength(), getColor(display, item.getColor()), null, item.getFontStyle());
					sr.strikeout = item.isStrikeThrough();
					sr.underline = item.isUnderline();
					styledText.setStyleRange(sr);
				}
				
			} catch (BadLocationException e) {
				// A region outside the document is logged, and the loop goes on with the next
				// region.
				PluginLog.logError(e);
			}
		}
		
		prevIds = newPrevIds;
	}
	
	private Color getColor(Display display, RGB rgb) {
		Color color = (Color)colorCache.get(rgb);
		// Disposed colours cannot be drawn with, so they are replaced just as a missing entry is.
		if (color == null || color.isDisposed()) {
			color = new Color(display, rgb);
			colorCache.put(rgb, color);
		}
		return color;
	}

	protected void initItem(SyntaxColoringItem item, IPreferenceStore store) {
		item.load(store);
	}

	/**
	 * A data item with more than one reference gets the "data" key, and one with one reference or
	 * fewer gets "unused". For example, getRefs() of 1 gives "unused". Any block type not listed
	 * here gives null.
	 */
	protected SyntaxColoringItem getSyntaxColorItem(BasicDictionaryBlock block) {
		String key = null;
		if (block instanceof DataDictionaryBlock) {
			DataDictionaryBlock dataDictionaryBlock = (DataDictionaryBlock)block;
			if (dataDictionaryBlock.getRefs() > 1) {
				key = "com.norberen.eclipse.editor.data";
			} else {
				key = "com.norberen.eclipse.editor.unused";
			}
		} else if (block instanceof Level78DictionaryBlock) {
			key = "com.norberen.eclipse.editor.level78";
		} else if (block instanceof ConditionDictionaryBlock) {
			key = "com.norberen.eclipse.editor.condition";
		} else if (block instanceof ProcedureDictionaryBlock) {
			key = "com.norberen.eclipse.editor.procedure";
		}
			
		SyntaxColoringItem res = null;
		if (key != null) {
			res = new SyntaxColoringItem(key);
		}
		return res;
	}
	
	/**
	 * The model argument is not used; highLight reads the model from fDocument. syncExec blocks
	 * the calling thread until the pass has finished on the UI thread.
	 */
	public void modelChanged(SourceModel model) {
		Display display = getTextWidget().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				highLight();			
			}
		});
	}
}
