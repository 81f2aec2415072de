/*
 * Supplies the shared workbench presentation of COBOL dictionary blocks: an icon chosen by block
 * type, a label from ParserUtil, and default colours, font, parent and children. Subclasses pass
 * the block class they handle, and use isValidObject to guard casts before returning real
 * children.
 */
package com.norberen.eclipse.ui.internal;

import com.norberen.eclipse.parser.cobol.BasicDictionaryBlock;
import com.norberen.eclipse.parser.cobol.ConditionDictionaryBlock;
import com.norberen.eclipse.parser.cobol.DataDictionaryBlock;
import com.norberen.eclipse.parser.cobol.DataDivisionBlock;
import com.norberen.eclipse.parser.cobol.DataSectionBlock;
import com.norberen.eclipse.parser.cobol.EntryPointBlock;
import com.norberen.eclipse.parser.cobol.FileDictionaryBlock;
import com.norberen.eclipse.parser.cobol.Level78DictionaryBlock;
import com.norberen.eclipse.parser.cobol.ProcedureDictionaryBlock;
import com.norberen.eclipse.parser.cobol.ProcedureDivisionBlock;
import com.norberen.eclipse.parser.cobol.ProgramDictionaryBlock;
import com.norberen.eclipse.parser.cobol.PrototypeNameDictionaryBlock;
import com.norberen.eclipse.parser.cobol.RepositoryEntryDictionaryBlock;
import com.norberen.eclipse.parser.cobol.SubProgramDictionaryBlock;
import com.norberen.eclipse.parser.util.ParserUtil;
import com.norberen.eclipse.ui.UIImages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.model.IWorkbenchAdapter2;

/**
 * Base class for the workbench adapters of the COBOL model.
 *
 */
public abstract class AbstractCobolModelWorkbenchAdapter
	implements IWorkbenchAdapter2, IWorkbenchAdapter
{

	/**
	 * Shared empty result, so leaf elements don't allocate a new array on each call.
	 */
	private static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

	/**
	 * The block class this adapter accepts, checked by isValidObject.
	 */
	private Class adaptableType;

	/**
	 * @param adaptableType the type of element this adapter handles
	 */
	public AbstractCobolModelWorkbenchAdapter(Class adaptableType) {
		this.adaptableType = adaptableType;
	}

	/**
	 * Returning null for colours and font leaves the viewer's defaults in place.
	 */
	public RGB getBackground(Object element) {
		return null;
	}

	public FontData getFont(Object element) {
		return null;
	}

	public RGB getForeground(Object element) {
		return null;
	}

	/**
	 * @see IWorkbenchAdapter#getChildren(Object)
	 */
	@Override
	public Object[] getChildren(Object o)
	{
		// Leaf default; adapters for container blocks override this.
		return EMPTY_OBJECT_ARRAY;
	}

	/**
	 * @see IWorkbenchAdapter#getImageDescriptor(Object)
	 */
	@Override
	public ImageDescriptor getImageDescriptor(Object object) {
		// Checks run in this order and the first matching instanceof wins, so if one listed block
		// type extends another, its position here decides the icon. Unlisted types get null,
		// meaning no image.
		if (object instanceof DataDictionaryBlock) {
				return UIImages.DESC_DATA_ITEM;
		}
		if (object instanceof Level78DictionaryBlock) {
				return UIImages.DESC_DATA78_ITEM;
		}
		if (object instanceof ConditionDictionaryBlock) {
				return UIImages.DESC_DATA88_ITEM;
		}
		if (object instanceof ProcedureDictionaryBlock) {
				return UIImages.DESC_PROCEDURE_ITEM;
		}
		if (object instanceof EntryPointBlock) {
			return UIImages.DESC_ENTRY_POINT_ITEM;
		}
		if (object instanceof RepositoryEntryDictionaryBlock) {
				return UIImages.DESC_REPOSITORY_ENTRY_ITEM;
		}
		if (object instanceof ProgramDictionaryBlock) {
				return UIImages.DESC_PROGRAM_ITEM;
		}
		if (object instanceof SubProgramDictionaryBlock) {
				return UIImages.DESC_SUB_PROGRAM_ITEM;
		}

		if (object instanceof DataDivisionBlock) {
				return UIImages.DESC_DATA_DIVISION_ITEM;
		}
		if (object instanceof DataSectionBlock) {
				return UIImages.DESC_DATA_SECTION_ITEM;
		}
		if (object instanceof ProcedureDivisionBlock) {
				return UIImages.DESC_PROCEDURE_DIVISION_ITEM;
		}
		if (object instanceof FileDictionaryBlock) {
				return UIImages.DESC_FILE_DESCRIPTION_ITEM;
		}
		if (object instanceof PrototypeNameDictionaryBlock) {
			return UIImages.DESC_PROTOTYPE_ITEM;
		}

		return null;
	}

	/**
	 * @see IWorkbenchAdapter#getLabel(Object)
	 */
	@Override
	public String getLabel(Object o)
	{
		// Dictionary blocks get their label from ParserUtil; anything else falls back to
		// String.valueOf, which renders null as 'null'.
		if(o instanceof BasicDictionaryBlock)
		{
			BasicDictionaryBlock block=(BasicDictionaryBlock)o;
			return ParserUtil.getInformationLabel(block);
		}
		return String.valueOf(o);
	}

	/**
	 * @see IWorkbenchAdapter#getParent(Object)
	 */
	@Override
	public Object getParent(Object o)
	{
		// Always null; these adapters report no parent for any element.
		return null;

	}

	protected boolean isValidObject(Object element){
		// isInstance is false for null, so callers get false rather than an exception.
		return adaptableType.isInstance(element);
	}

}
