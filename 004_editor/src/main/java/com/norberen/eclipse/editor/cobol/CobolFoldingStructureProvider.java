/*
 * Turns the folding blocks of a parsed source model into projection annotations in the viewer, and
 * adds summary error or warning markers to folded regions. A source model change calls
 * computeFolding, which builds one annotation per block through createAnnotation.
 * showFoldingAnnotations then compares these with the model's current annotations and swaps only
 * the ones that changed. The provider also registers itself on the projection annotation model, so
 * each change there runs modelChanged(IAnnotationModel). That method rebuilds the summary markers
 * for every collapsed region. foldingCount is shared between calls so that folding preferences are
 * applied only on the first computation.
 */
package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.editor.Activator;
import com.norberen.eclipse.editor.util.EditorHelper;
import com.norberen.eclipse.parser.PluginLog;
import com.norberen.eclipse.parser.cobol.FoldingBlock;
import com.norberen.eclipse.parser.cobol.IModelChangeListener;
import com.norberen.eclipse.parser.cobol.SourceModel;
import com.norberen.eclipse.parser.cobol.SourceModel.SourceLineInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelListener;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;

public class CobolFoldingStructureProvider implements IModelChangeListener, IAnnotationModelListener {
	// hack: used to track the number of folding computation happening to trigger proper collapsing of foldable regions
	private int foldingCount = 0;

	/**
	 * The model attribute for start line token used in positions
	 */
	public static final String MODEL_ATTRIBUTE_START_LINE = "startLine"; //$NON-NLS-1$

	/**
	 * The model attribute for end line token used in positions
	 */
	public static final String MODEL_ATTRIBUTE_END_LINE = "endLine"; //$NON-NLS-1$
	/**
	 * Source of both the projection annotation model and the document that block lines are mapped
	 * into.
	 */
	private ProjectionViewer projectionViewer;

	 /**
	  * Folding block names mapped to boolean preference keys that decide whether a block starts
	  * collapsed; working-storage and object-storage share one key, and blocks whose name is not
	  * in the map are never collapsed by preference.
	  */
	 private static final Map FOLDING_BLOCK_ID_TO_FOLDING_KEY= new HashMap();
	 static {
		 FOLDING_BLOCK_ID_TO_FOLDING_KEY.put("cobol_section_working-storage", "com.norberen.eclipse.editor.foldWorkingStorageSection");
		 FOLDING_BLOCK_ID_TO_FOLDING_KEY.put("cobol_section_local-storage", "com.norberen.eclipse.editor.foldLocalStorageSection");
		 FOLDING_BLOCK_ID_TO_FOLDING_KEY.put("cobol_section_object-storage", "com.norberen.eclipse.editor.foldWorkingStorageSection");
		 FOLDING_BLOCK_ID_TO_FOLDING_KEY.put("cobol_section_linkage", "com.norberen.eclipse.editor.foldLinkageSection");
		 FOLDING_BLOCK_ID_TO_FOLDING_KEY.put("cobol_division_procedure", "com.norberen.eclipse.editor.foldProcedureDivision");
		 FOLDING_BLOCK_ID_TO_FOLDING_KEY.put("cobol_section_specialreg", "com.norberen.eclipse.editor.foldSpecialRegister");
		 FOLDING_BLOCK_ID_TO_FOLDING_KEY.put("cobol_section_file", "com.norberen.eclipse.editor.foldFileSection");
	 }

	public CobolFoldingStructureProvider(ProjectionViewer projectionViewer){
		this.projectionViewer = projectionViewer;
	}

	/**
	 * Entry point from the parser: every model change recomputes all folding regions from scratch.
	 */
	public void modelChanged(SourceModel model){
		computeFolding(model);
	}

	private void computeFolding(SourceModel model){
		// Incremented before any block is handled, so createAnnotation sees the value 1 only
		// during the first computation.
		foldingCount++;
		ProjectionAnnotationModel foldingModel = projectionViewer == null ? null :
			                                     projectionViewer.getProjectionAnnotationModel();
		if(foldingModel != null){
			// Removing before adding keeps this provider registered once, however many times the
			// folding is recomputed.
			foldingModel.removeAnnotationModelListener(this);
			foldingModel.addAnnotationModelListener(this);
		}
		IDocument document = getDocument();
		FoldingBlock[] foldingBlocks = model.getFoldingBlocks();

		// Annotations already in the model, keyed by Position, which JFace compares by offset and
		// length, so an unchanged region matches its old annotation.
		Map annotationMap = foldingModel == null? new HashMap(): createAnnotationMap(foldingModel);
		Map annotationsToAdd = new HashMap();
		Map modelMap = new HashMap();
		// Blocks whose end line is not after their start line are skipped, so single-line blocks
		// never fold.
		for(int i = 0; i < foldingBlocks.length; i++){
			FoldingBlock foldingBlock = foldingBlocks[i];
			int startLine = foldingBlock.getStartLine();
			int endLine = foldingBlock.getEndLine();
			// create an annotation only if the folding block cover at least 2 lines
			if (endLine > startLine) createAnnotation(document, startLine, endLine, annotationMap, modelMap, model, foldingBlock);
		}
        // Each new annotation starts out collapsed or expanded; this call diffs the new set
        // against the old one and applies the changes.
        showFoldingAnnotations(modelMap, annotationMap, annotationsToAdd, foldingModel);
	}


	/**
	 * @param modelMap - folding blocks detected from the model
	 * @param annotationMap - original annotation map (folding blocks which are in the original are not added again to the annotationToAdd)
	 * @param annotationsToAdd - folding blocks to be added from the previous map
	 * @param foldingModel - the document folding model
	 */
	protected void showFoldingAnnotations(Map modelMap, Map annotationMap, Map annotationsToAdd, ProjectionAnnotationModel foldingModel){
		// Example: the model holds A at (0,40) and B at (50,20), and the new regions are (0,40)
		// and (80,10). (0,40) matches A and is dropped from annotationMap, (80,10) goes into
		// annotationsToAdd, and B stays behind to be removed.
		Iterator entryIter = modelMap.entrySet().iterator();
		while(entryIter.hasNext()){
			Map.Entry entry = (Map.Entry)entryIter.next();
			Position pos = (Position)entry.getKey();
			ProjectionAnnotation annotation = (ProjectionAnnotation)entry.getValue();
			ProjectionAnnotation prev = (ProjectionAnnotation)annotationMap.get(pos);
			// check if not there before and add
			if(prev == null){
				annotationsToAdd.put(annotation, pos);
			}
			else{ // in case the previous existed remove from the original map so it will detect removed annotated block
				annotationMap.remove(pos);
			}
		}
		// Entries still in annotationMap had no matching new region, so they are the stale
		// annotations.
		ProjectionAnnotation[] annotationsToRemove = (ProjectionAnnotation[])
		annotationMap.values().toArray(new ProjectionAnnotation[annotationMap.values().size()]);
		if(foldingModel != null){
			// One replace call removes the stale annotations and adds the new ones together.
			foldingModel.replaceAnnotations(annotationsToRemove, annotationsToAdd);
			// markCollapsed only sets a flag on the annotation, so added annotations flagged
			// collapsed are collapsed through the model to actually hide their text.
			Iterator iter = annotationsToAdd.keySet().iterator();
			while(iter.hasNext()){
				ProjectionAnnotation annotation = (ProjectionAnnotation)iter.next();
				if(annotation.isCollapsed()){
					foldingModel.collapse(annotation);
				}
			}
		}
	}

	protected void createAnnotation(IDocument document, int startLine, int endLine, Map annotationMap,
			                        Map modelMap, SourceModel sourceModel, FoldingBlock foldingBlock){
		try{
			// the end line is the next statement line after folding block
			// get the last statement line in the same parsed file
			SourceLineInfo firstLineInfo = sourceModel.getSourceLineInfo(1);
			SourceLineInfo startSourceLineInfo = sourceModel.getSourceLineInfo(startLine);
			SourceLineInfo endSourceLineInfo = sourceModel.getSourceLineInfo(endLine);
			if (firstLineInfo == null || startSourceLineInfo == null || endSourceLineInfo == null) return;
			int fakeEndLine = endLine - 1;
			while (!firstLineInfo.fileName.equals(endSourceLineInfo.fileName) && fakeEndLine > startLine) {
				endSourceLineInfo = sourceModel.getSourceLineInfo(fakeEndLine);
				fakeEndLine --;
			}
			// If the start line or the final end line still lies in another file, no annotation is
			// made.
			if (firstLineInfo.fileName.equals(startSourceLineInfo.fileName) && firstLineInfo.fileName.equals(endSourceLineInfo.fileName)) {
				IRegion startInfo = document.getLineInformation(startSourceLineInfo.originalLineNumber-1);
				IRegion endInfo =  document.getLineInformation(endSourceLineInfo.originalLineNumber);
				Position pos = new Position(startInfo.getOffset(),
						endInfo.getOffset() - startInfo.getOffset());
				// Reusing the old annotation at an identical position keeps its current collapsed
				// state across reparses.
				ProjectionAnnotation annotation = lazyCreateProjectionAnnotation(pos, annotationMap, false);
				modelMap.put(pos, annotation);
				
				
				// hack: on the first folding computation collapse the blocks whose folding preference is set
				if (foldingCount == 1) {
					// Preferences are applied only on the first computation, so later reparses
					// don't re-collapse regions the user has expanded.
					String foldingBlockName = foldingBlock.getName();
					String keyName = (String)FOLDING_BLOCK_ID_TO_FOLDING_KEY.get(foldingBlockName);
					if (keyName != null) {
						checkAndCollapse(keyName, annotation);
					}
				}
			}
		}
		catch(BadLocationException e){
			// A line outside the document is logged and that block simply gets no annotation.
			PluginLog.logError(e);
		}
	}

	/**
	 * Check if the given folding block preference is set and collapse the corresponding annotation if that is the case
	 * @param keyName
	 * @param annotation
	 */
	protected void checkAndCollapse(String keyName, ProjectionAnnotation annotation){
		// Reads the key from the plugin's preference store; a false or unset preference leaves the
		// annotation expanded.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		boolean collapse = store.getBoolean(keyName);
		if (collapse) {
			annotation.markCollapsed();
		}
	}

	/**
	 * isCollapsed affects only newly created annotations; an existing one at the same position is
	 * returned as is.
	 */
	private ProjectionAnnotation lazyCreateProjectionAnnotation(Position pos, Map annotationMap, boolean isCollapsed){
		ProjectionAnnotation res = (ProjectionAnnotation)annotationMap.get(pos);
		if(res == null){
			res = new ProjectionAnnotation(isCollapsed);
		}
		return res;
	}

	/**
	 * Builds the position-to-annotation map; if two annotations share a position, the later one in
	 * iteration order wins.
	 */
	private Map createAnnotationMap(ProjectionAnnotationModel model){
		Map res = new HashMap();
		if(model != null){
			Iterator iter = model.getAnnotationIterator();
			while(iter.hasNext()){
				Annotation annotation = (Annotation)iter.next();
				Position pos = model.getPosition(annotation);
				res.put(pos, annotation);
			}
			return res;
		}
		return res;
	}

	/**
	 * Runs on every projection model change. It drops all earlier summary markers and adds new
	 * ones at the start of each collapsed region that holds errors or warnings.
	 */
	public void modelChanged(IAnnotationModel model){
		// get the annotation model
		IAnnotationModel iAnnotationModel = projectionViewer.getAnnotationModel();
		// check if we have the right instances of the annotation model
		if(model instanceof ProjectionAnnotationModel &&
		   iAnnotationModel instanceof AnnotationModel){
		   	final ProjectionAnnotationModel projectionModel = (ProjectionAnnotationModel)model;
		   	final AnnotationModel annotationModel = (AnnotationModel)iAnnotationModel;
		   	// A range over the whole document, used to find every previous total-error and
		   	// total-warning marker for removal.
		   	final Position fullDocPos = new Position(0, projectionViewer.getDocument().getLength());
		   	final Annotation[] errorRemoveAnnotations =
		   		EditorHelper.getAnnotations(annotationModel, fullDocPos, "com.norberen.eclipse.editor.totalError");
		   	final Annotation[] warningRemoveAnnotations =
		   		EditorHelper.getAnnotations(annotationModel, fullDocPos, "com.norberen.eclipse.editor.totalWarning");
		   	List annotationsToRemove =
		   		new ArrayList(errorRemoveAnnotations.length + warningRemoveAnnotations.length);
		   	annotationsToRemove.addAll(Arrays.asList(errorRemoveAnnotations));
		   	annotationsToRemove.addAll(Arrays.asList(warningRemoveAnnotations));
		   	
		   	Map annotationsToAdd = new HashMap();
		   	Iterator annotationIter = projectionModel.getAnnotationIterator();
		   	while(annotationIter.hasNext()){
		   		ProjectionAnnotation annotation = (ProjectionAnnotation)annotationIter.next();
		   		// Only collapsed regions get summary markers, because expanded regions show their
		   		// own markers.
		   		if(annotation.isCollapsed()){
		   			Position position = projectionModel.getPosition(annotation);
		   			// search for any errors
		   			Annotation[] errorAnnotations =
		   				          EditorHelper.getAnnotations(annotationModel, position, "com.norberen.eclipse.editor.error");
		   			Annotation[] eclipseErrorAnnotations =
		   				          EditorHelper.getAnnotations(annotationModel, position, "org.eclipse.ui.workbench.texteditor.error");

		   			
		   			// Errors take precedence: warnings are looked at only when a collapsed region
		   			// holds no error annotations of either kind.
		   			if(errorAnnotations.length + eclipseErrorAnnotations.length > 0){
		   				Annotation[] allErrorAnnotations = new Annotation[errorAnnotations.length + eclipseErrorAnnotations.length];
		   				System.arraycopy(errorAnnotations, 0, allErrorAnnotations, 0, errorAnnotations.length);
		   				System.arraycopy(eclipseErrorAnnotations, 0, allErrorAnnotations, errorAnnotations.length, eclipseErrorAnnotations.length);
		   				Annotation newAnnotation =
		   					new Annotation("com.norberen.eclipse.editor.totalError", false,
		   				                   getTotalAnnotationMessage(allErrorAnnotations));
		   				// Zero length at the region's first offset places the marker on the fold's
		   				// visible first line.
		   				Position newPos = new Position(position.offset, 0);
		   				annotationsToAdd.put(newAnnotation, newPos);
		   			}
		   			else{
		   				// there are no errors - check warnings
			   			Annotation[] warningAnnotations =
			   				          EditorHelper.getAnnotations(annotationModel, position, "com.norberen.eclipse.editor.warning");
			   			Annotation[] eclipseWarningAnnotations =
			   				          EditorHelper.getAnnotations(annotationModel, position, "org.eclipse.ui.workbench.texteditor.warning");
			   			// A region with neither errors nor warnings gets no summary marker.
			   			if(warningAnnotations.length + eclipseWarningAnnotations.length > 0){
			   				Annotation[] allWarningAnnotations = new Annotation[warningAnnotations.length + eclipseWarningAnnotations.length];
			   				System.arraycopy(warningAnnotations, 0, allWarningAnnotations, 0, warningAnnotations.length);
			   				System.arraycopy(eclipseWarningAnnotations, 0, allWarningAnnotations, warningAnnotations.length, eclipseWarningAnnotations.length);
			   				Annotation newAnnotation =
			   					new Annotation("com.norberen.eclipse.editor.totalWarning", false,
							                   getTotalAnnotationMessage(allWarningAnnotations));
			   				Position newPos = new Position(position.offset, 0);
			   				annotationsToAdd.put(newAnnotation, newPos);
			   			}
		   			}
		   		}
		   	}
		   	// Old summaries are removed and new ones added in one call, so markers for regions
		   	// that were expanded disappear.
		   	annotationModel.replaceAnnotations((Annotation[])annotationsToRemove.toArray(new Annotation[annotationsToRemove.size()]),
		   			                           annotationsToAdd);
		}
	}

	/**
	 * One annotation yields its own text; several yield the header message followed by one line of
	 * the form "\n - text" for each; an empty array yields null.
	 */
	private String getTotalAnnotationMessage(Annotation[] annotations){
		if(annotations.length == 1){
			return annotations[0].getText();
		}
		else if(annotations.length > 1){
			StringBuffer sb = new StringBuffer();
			sb.append(Messages.CobolFoldingStructureProvider_MultipleMarkersHover);
			for(int i = 0; i < annotations.length; i ++){
				Annotation annotation = annotations[i];
				sb.append(MessageFormat.format("\n - {0}", new Object[]{annotation.getText()})); //$NON-NLS-1$
			}
			return sb.toString();
		}
		else return null;
	}

	protected IDocument getDocument(){
		return projectionViewer.getDocument();
	}
}
