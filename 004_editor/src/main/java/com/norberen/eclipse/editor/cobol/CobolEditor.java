/*
 * Provides a COBOL source editor built on the Eclipse decorated text editor, adding a horizontal
 * column ruler above the text, code folding, margin lines, semantic highlighting, error markers
 * and an outline page. The constructor sets the viewer configuration, then createPartControl
 * builds a container that holds the ruler first and the inherited editor controls second, and
 * installs folding once the viewer exists. createSourceViewer builds a ProjectionViewer and
 * registers marker, folding and highlighting listeners on the document's SourceModel, so each
 * reparse refreshes all of them; the outline page joins these listeners the first time it is
 * requested. A preference listener resizes the ruler while the editor is open, and dispose
 * releases colours, that listener and the markers.
 */
package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.editor.Activator;
import com.norberen.eclipse.editor.PluginLog;
import com.norberen.eclipse.editor.actions.BrowseAction;
import com.norberen.eclipse.editor.util.CobolColourProvider;
import com.norberen.eclipse.editor.util.CobolUIHelp;
import com.norberen.eclipse.editor.util.EditorHelper;
import com.norberen.eclipse.parser.cobol.SourceModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.IVerticalRulerColumn;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditor;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class CobolEditor extends AbstractDecoratedTextEditor {

	/**
	 * Command id under which createActions registers the content assist action;
	 * editorContextMenuAboutToShow adds it to the navigation group.
	 */
	public static final String CONTENT_ASSIST_PROPOSAL_ACTION_ID 
		= "com.norberen.eclipse.editor.contentAssistProposal"; //$NON-NLS-1$
	
	/**
	 * initializeKeyBindingScopes makes this the editor's only key binding scope.
	 */
	public static final String EDITOR_SCOPE = "com.norberen.eclipse.editor.cobolEditorScope";//$NON-NLS-1$
	
	/**
	 * ID of the navigate menu.
	 */
	public static final String GROUP_NAVIGATION= "navigation"; //$NON-NLS-1$
	
	/**
	 * ID of the COBOL specific additions menu.
	 * 
	 */
	public static final String COBOL_ADDITIONS = "cobolAdditions";//$NON-NLS-1$
	/**
	 * ID of the COBOL specific debug menu.
	 * 
	 */
	public static final String COBOL_DEBUG = "cobolDebug";//$NON-NLS-1$
	
	/**
	 * Set only in createSourceViewer, and only when the document is a CobolDocument; dispose uses
	 * it to clear the markers.
	 */
	private CobolErrorMarkerCreator _cobolErrorMarkerCreator;
	private CobolColourProvider _colorManager;
	/**
	 * Created lazily by the first outline adapter request and reused by later requests.
	 */
	private CobolContentOutlinePage _contentOutlinePage;
	private HorizontalRuler _hRuler;
	private Composite _hRulerComposite;
	private MultiMarginPainter _multiMarginPainter;
	/**
	 * After createPartControl this holds the inner composite rather than the workbench parent; the
	 * preference listener re-lays it out when the ruler height changes.
	 */
	private Composite _parentComp;
	private ProjectionSupport _projectionSupport;
	private static final String BUNDLE_NAME = "com.norberen.eclipse.core.gadgetstrings"; //$NON-NLS-1$

	public CobolEditor() {
		super();
		// The colour provider is owned by this editor and released in dispose.
		_colorManager = new CobolColourProvider();
		setSourceViewerConfiguration(new CobolViewerConfiguration(this));
	}

	@Override
	public void dispose() {
		super.dispose();
		_colorManager.dispose();		
		unRegisterPreferenceListener();
		
		// An empty list gives the marker creator no messages, so the file is left without checker
		// markers once the editor closes.
		if (getEditorInput() instanceof FileEditorInput) {
			// delete markers
			_cobolErrorMarkerCreator.createMarkers(new ArrayList());
		}
		
	}
	
	
	@Override
	public void gotoMarker(IMarker marker) {
		try {
			// Compile markers are positioned here; every other marker type goes to the inherited
			// behaviour.
			String markerType = marker.getType();
			String COBOLCOMPILE_MARKER = "com.norberen.eclipse.core.COBOLCompileMarker";
			
			if (markerType.equals(COBOLCOMPILE_MARKER)) {

				int start = marker.getAttribute(IMarker.CHAR_START, -1);
				int end = marker.getAttribute(IMarker.CHAR_END, -1);
				int line = marker.getAttribute(IMarker.LINE_NUMBER, -1);
				
				// Marker line numbers are 1-based; a missing or non-positive line leaves the
				// selection unchanged.
				if (line > 0) {
					IDocument document = getDocumentProvider().getDocument(getEditorInput());
					// getLineOffset is 0-based, hence line - 1, and it throws BadLocationException
					// when the line lies past the end of the document.
					int offset = document.getLineOffset(line - 1);
					if (start < 0 || end < 0) {
						// Since the COBOL marker doesn't store positions, 
						// the offsets are calculated, to relative position within the line
						int cobol_char_start = marker.getAttribute("COBOL_CHAR_START", -1);
						int cobol_char_end = marker.getAttribute("COBOL_CHAR_END", -1);
						if (cobol_char_start < 0 || cobol_char_end < 0) {
							return;
						}
						// Column attributes are added to the line start; for example, a line
						// offset of 160 with COBOL_CHAR_START 7 and COBOL_CHAR_END 12 selects
						// offsets 167 to 172, a length of 5.
						start = offset + cobol_char_start;
						end = offset + cobol_char_end;
						// Storing the absolute offsets back on the marker means later visits take
						// the stored positions and skip this calculation.
						marker.setAttribute(IMarker.CHAR_START, start);
						marker.setAttribute(IMarker.CHAR_END, end);						
					}
					selectAndReveal(start, end - start);
				}
			} 
			else {
				super.gotoMarker(marker);
			}
		}catch (BadLocationException e) {
			PluginLog.logError(e);
		}
		catch (CoreException e) {
			PluginLog.logError(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class required) {
		// The outline page subscribes to the source model and then forces a reparse, so it
		// receives a model-changed event straight away instead of waiting for the next edit.
		if (IContentOutlinePage.class.equals(required)) {
			if (_contentOutlinePage == null) {
				_contentOutlinePage = new CobolContentOutlinePage(this);
				IDocument document = getDocumentProvider().getDocument(getEditorInput());
				if (document instanceof CobolDocument) {
					CobolDocument cobolDocument = (CobolDocument)document;

					SourceModel sourceModel = cobolDocument.getDocumentModel();
	                sourceModel.addChangeListener(_contentOutlinePage);
	                
	                // Force parse document to get the outline
	                cobolDocument.reparse();
				}
			}

			return _contentOutlinePage;
		} else if (ProjectionAnnotationModel.class.equals(required)) {
			// Returning null here stops the inherited adapter lookup from supplying a projection
			// annotation model.
			return null;
		}

		return super.getAdapter(required);
	}
	
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.norberen.eclipse.core.gadgetstrings");
	
   
	/**
	 * Both actions are registered under their ids so that editorContextMenuAboutToShow can find
	 * them through addAction.
	 */
	protected void createActions() {
		super.createActions();
		IAction action = new ContentAssistAction(RESOURCE_BUNDLE, "Editor_ContentAssistProposalAction_", this);
		String id = ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS;
		action.setActionDefinitionId(id);
		setAction(CONTENT_ASSIST_PROPOSAL_ACTION_ID, action);
		
		// Browse action
		BrowseAction browseAction = new BrowseAction(this);
		browseAction.setActionDefinitionId(BrowseAction.ID);
		setAction(BrowseAction.ID, browseAction);
		
		
		ISourceViewer sourceViewer = getSourceViewer();
		// The listener is constructed with the editor and the viewer; the editor keeps no
		// reference to it.
		new GotoDefinitionMouseListener(this, sourceViewer);
	}
	
	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		
		// Each separator names a group inside "additions"; the browse and content assist entries
		// are added to the navigation group.
		menu.appendToGroup("additions", new Separator(COBOL_ADDITIONS));
		menu.appendToGroup("additions", new Separator(COBOL_DEBUG));
		menu.appendToGroup("additions", new Separator(GROUP_NAVIGATION));
		addAction(menu, GROUP_NAVIGATION, BrowseAction.ID);
		addAction(menu, GROUP_NAVIGATION, CONTENT_ASSIST_PROPOSAL_ACTION_ID);
	}
	
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		// The overview ruler and annotation access must exist before the ProjectionViewer is
		// built, because the viewer constructor receives the overview ruler.
		fAnnotationAccess= getAnnotationAccess();
		fOverviewRuler= createOverviewRuler(getSharedColors());
		
		ProjectionViewer viewer = new ProjectionViewer(
				parent, 
				ruler, 
				getOverviewRuler(), 
				isOverviewRulerVisible(), styles);
		// Called for its side effect of attaching decoration support to the new viewer; the return
		// value is not used.
		getSourceViewerDecorationSupport(viewer);
		
		StyledText widget = viewer.getTextWidget();
		CobolUIHelp.setHelp(this, widget, CobolUIHelp.MF_COBOL_EDITOR_HELP_ID);
		
		if (viewer instanceof TextViewer) {
			// Add painter for margin
			_multiMarginPainter = new MultiMarginPainter(viewer);
			_multiMarginPainter.initialize();
			((TextViewer)viewer).addPainter(_multiMarginPainter);
		}
		// The marker creator, folding provider and semantic highlighter all listen to the same
		// SourceModel, so one reparse updates all three.
		IDocument document = getDocumentProvider().getDocument(getEditorInput());
		if (document instanceof CobolDocument) {
			CobolDocument cobolDocument = (CobolDocument)document;
						
			// Add marker creator
			_cobolErrorMarkerCreator = new CobolErrorMarkerCreator(cobolDocument);
			cobolDocument.getDocumentModel().addChangeListener(_cobolErrorMarkerCreator);
			
			if (viewer instanceof ProjectionViewer) {
				ProjectionViewer projectionViewer = (ProjectionViewer)viewer;
				CobolFoldingStructureProvider cobolFoldingStructureProvider = new CobolFoldingStructureProvider(projectionViewer);
				cobolDocument.getDocumentModel().addChangeListener(cobolFoldingStructureProvider);			
			}
			
			CobolSemanticHighlighter cobolSemanticHighlighter = new CobolSemanticHighlighter(viewer, cobolDocument);
			cobolDocument.getDocumentModel().addChangeListener(cobolSemanticHighlighter);	
			// The highlighter is driven once by hand so the current model is coloured without
			// waiting for a change event.
			cobolSemanticHighlighter.modelChanged(cobolDocument.getDocumentModel());

		}
		return viewer;
	}
	
	protected String[] collectContextMenuPreferencePages() {
		List res= new ArrayList(Arrays.asList(super.collectContextMenuPreferencePages()));
		// Each page is inserted at index 0, so the final order is general, templates, folding,
		// coloring, then the inherited pages.
		res.add(0, "com.norberen.eclipse.editor.coloring");
		res.add(0, "com.norberen.eclipse.editor.folding");
		res.add(0, "com.norberen.eclipse.editor.templates");
		res.add(0, "com.norberen.eclipse.editor.general");
		return (String[]) res.toArray(new String[res.size()]);
	}
	
	protected void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		// The file name is handed to the CobolDocument; the marker creator later builds its target
		// File from it.
		IDocument document = getDocumentProvider().getDocument(input);
		String fileName = EditorHelper.getFileName(input);
		if (document instanceof CobolDocument) {
			((CobolDocument)document).setFileName(fileName);			
		}
	}
	
	@Override
	protected void initializeEditor() {
		super.initializeEditor();
		setEditorContextMenuId("#CobolTextEditorContext");
		setRulerContextMenuId("#CobolTextRulerContext");
	}

	/**
	 * @see AbstractTextEditor#initializeKeyBindingScopes()
	 */
	protected void initializeKeyBindingScopes() {
		// The inherited scopes are replaced, not extended.
		setKeyBindingScopes(new String[] {EDITOR_SCOPE});
	}
	
	/**
	 * Sets the given composite to a single column with no margins or spacing and places the ruler
	 * composite in it as the first child; createPartControl depends on that order.
	 */
	private void createHorizontalRuler(Composite parent) {
			
		GridLayout gridLayout= new GridLayout();
		gridLayout.numColumns= 1;
		gridLayout.marginHeight= 0;
		gridLayout.marginWidth= 0;
		gridLayout.horizontalSpacing= 0;
		gridLayout.verticalSpacing= 0;
		parent.setLayout(gridLayout);
		GridData parentGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		parent.setLayoutData(parentGridData);
		
		_hRulerComposite = new Composite(parent, SWT.NO_FOCUS);
		
		GridData gridData = getHorizontalRulerGridData();
		_hRulerComposite.setLayoutData(gridData);
		GridLayout hGridLayout= new GridLayout();
		
		hGridLayout.numColumns= 2;
		hGridLayout.verticalSpacing= 0;
		hGridLayout.horizontalSpacing= 0;
		hGridLayout.marginWidth= 0;
		hGridLayout.marginHeight= 0;
		_hRulerComposite.setLayout(hGridLayout);
		
		_hRuler= new HorizontalRuler(_hRulerComposite, this);
		_hRuler.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	private GridData getHorizontalRulerGridData() {
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.grabExcessHorizontalSpace = true;
		// A height of 18 shows the ruler; when the preference is off the height hint becomes 0,
		// which hides the ruler but keeps the widget.
		gridData.heightHint = 18;
		
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		if (store.getBoolean("com.norberen.eclipse.editor.showHorizontalRuler") == false) {
			gridData.heightHint = 0;
		}
		return gridData;		
	}
	
	
	public void createPartControl(Composite parent) {
		_parentComp = parent;
	    Composite mainComp = new Composite(parent, SWT.NULL);
	    // All editor content goes into this inner composite, not directly into the workbench
	    // parent.
	    _parentComp = mainComp; 
	    GridLayout gridLayout = new GridLayout();
	    _parentComp.setLayout(gridLayout);
	    
	    createHorizontalRuler(_parentComp);
		
		super.createPartControl(_parentComp);

		// Index 1 is the control created by super.createPartControl, because the ruler composite
		// was added first as index 0; it is set to fill the remaining space.
		Control child = _parentComp.getChildren()[1];		
		child.setLayoutData(new GridData(GridData.FILL_BOTH));		
		// The ruler can only be connected after super.createPartControl has created the source
		// viewer.
		_hRuler.setSourceViewer(getSourceViewer());
		
		registerPreferenceListener();
		
		// The cast holds because createSourceViewer always returns a ProjectionViewer; the TOGGLE
		// operation then turns projection (folding) on.
		ProjectionViewer projectionViewer = (ProjectionViewer)getSourceViewer();
		_projectionSupport = new ProjectionSupport(projectionViewer, getAnnotationAccess(), getSharedColors());
		_projectionSupport.install();
		projectionViewer.doOperation(ProjectionViewer.TOGGLE);
	}
	
	public boolean isOverviewRulerVisible() {
		return super.isOverviewRulerVisible();
	}
	
	public IOverviewRuler getOverviewRuler() {
		return super.getOverviewRuler();
	}
	
	public final ISourceViewer getViewer() {
		return getSourceViewer();
	}
	
	private void registerPreferenceListener() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.addPropertyChangeListener(fPropertyChangeListener);
	}
	
	private void unRegisterPreferenceListener() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.removePropertyChangeListener(fPropertyChangeListener);
	}
	
	/**
	 * Added to the preference store in createPartControl and removed in dispose.
	 */
	private  IPropertyChangeListener fPropertyChangeListener= new IPropertyChangeListener() {
		
		/*
		 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
		 */
		public void propertyChange(PropertyChangeEvent event) {
			
			// The layout data is rebuilt from the current preference value, and layout(true) makes
			// the ruler grow or shrink at once.
			if ("com.norberen.eclipse.editor.showHorizontalRuler".equals(event.getProperty())) {
				GridData gridData = getHorizontalRulerGridData();
				_hRulerComposite.setLayoutData(gridData);
				_parentComp.layout(true);
			}
		}
	};
	
	/*
	 * @see AbstractTextEditor#createLineNumberRulerColumn()
	 */
	protected IVerticalRulerColumn createLineNumberRulerColumn() {
	    // Assigning the inherited field lets the base editor find and update this column.
	    fLineNumberRulerColumn= new CobolLineNumberRuler();
	    initializeLineNumberRulerColumn(fLineNumberRulerColumn);
	    return fLineNumberRulerColumn;
	}
	
}
