/*
 * Fills a SourceModel by hand through SourceModelBuilder with one program, one working-storage
 * data item and one paragraph, then walks it with CobolModelContentProvider the way the outline
 * does. The tree runs from program to divisions, to sections, to data items, while paragraphs sit
 * directly under their division. Every label and icon is fetched through the platform adapter
 * manager, so the test also shows that the IWorkbenchAdapter adapters are registered for these
 * elements.
 */
package com.norberen.eclipse.tests.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norberen.eclipse.parser.cobol.SourceModel;
import com.norberen.eclipse.parser.cobol.SourceModelBuilder;
import com.norberen.eclipse.tests.UIThread;
import com.norberen.eclipse.ui.model.CobolModelContentProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.Test;

/**
 * What the editor jobs rest on in the plug-ins of core, parser and ui: the outline shows the parser
 * model through the adapters com.norberen.eclipse.ui registers.
 */
public class OutlineModelTest {

	@Test
	public void theOutlineShowsTheParserModelWithLabelsAndIcons() throws Exception {
		// The model is filled directly, without running the parser.
		SourceModel model = new SourceModel();
		SourceModelBuilder b = new SourceModelBuilder(model);
		b.addProgramDictionaryBlock("PROG1", (byte) 0, (short) 1, (short) 0, (short) 0, (short) 1, (short) 0,
				(short) 0, (short) 0, (short) 0, (short) 0, (byte) 0, (byte) 0, (byte) 0, "PROG1");
		// The WORKING_STORAGE_SEGMENT_ID segment is what places this item under "Working Storage
		// Section".
		b.addDataDictionaryBlock("WS-FIELD X(10)", (byte) 0, (short) 2, (short) 0, (short) 0, (short) 5,
				(short) SourceModel.WORKING_STORAGE_SEGMENT_ID, (short) 0, (short) 10, true, false, false, false,
				(short) 0, (short) 0, (short) 0, (short) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 2);
		b.addProcedureDictionaryBlock("MAIN-PARA", (byte) 0, (short) 3, (short) 0, (short) 0, (short) 8,
				(short) 0, (short) 0, (short) 0);
		// Only a handle is made; the workspace file itself need not exist for the editor input.
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path("/p/prog1.cbl"));

		// The provider and adapters are used on the UI thread, as in the outline view.
		UIThread.sync(() -> {
			CobolModelContentProvider provider = new CobolModelContentProvider();
			provider.setModel(model);
			// Given an editor input, the provider returns the programs of the model it was given.
			Object[] programs = provider.getElements(new FileEditorInput(file));
			assertEquals(List.of("PROG1"), labels(programs));
			Object[] divisions = provider.getChildren(programs[0]);
			assertEquals(List.of("Data Division", "Procedure Division"), labels(divisions));
			Object[] sections = provider.getChildren(divisions[0]);
			assertEquals(List.of("Working Storage Section"), labels(sections));
			// A data item's label adds its size, here "(10 bytes)".
			assertEquals(List.of("WS-FIELD X(10) (10 bytes)"), labels(provider.getChildren(sections[0])));
			// Paragraphs hang directly under the Procedure Division, with no section level
			// between.
			assertEquals(List.of("MAIN-PARA"), labels(provider.getChildren(divisions[1])));
			assertTrue(provider.hasChildren(sections[0]));
			// A data item is a leaf: an empty array comes back, not null.
			assertArrayEquals(new Object[0], provider.getChildren(provider.getChildren(sections[0])[0]));
			IWorkbenchAdapter adapter = Platform.getAdapterManager().getAdapter(sections[0], IWorkbenchAdapter.class);
			// Image data at zoom 100 is null when the icon cannot be loaded, which is what this
			// assertion catches.
			assertNotNull(adapter.getImageDescriptor(sections[0]).getImageData(100), "icon of a data section");
		});
	}

	/**
	 * Maps each element to its adapter label in order; an element with no registered
	 * IWorkbenchAdapter fails here with a NullPointerException.
	 */
	private static List<String> labels(Object[] elements) {
		List<String> res = new ArrayList<>();
		for (Object element : elements)
			res.add(Platform.getAdapterManager().getAdapter(element, IWorkbenchAdapter.class).getLabel(element));
		return res;
	}
}
