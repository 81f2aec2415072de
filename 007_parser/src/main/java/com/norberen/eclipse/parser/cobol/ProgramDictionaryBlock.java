package com.norberen.eclipse.parser.cobol;

import com.norberen.eclipse.core.Messages;

import java.text.MessageFormat;

/**
 * program dictionary block
 */
public class ProgramDictionaryBlock extends ContainerDictionaryBlock {
	
	private static final long serialVersionUID = -5710171574165659716L;

	/**
	 * Class type 9 is fixed for program blocks and is passed to the base class by setProperties.
	 */
	public static final byte CLASS_TYPE = 9;	
	
	// next program id
	private short nextProgramId;

	// next daughter program id
	private short nextDaughterProgramId;

	// oo inherits id
	private short ooInherits;

	// oo first class id
	private short ooFirstClass;

	// oo last class id
	private short ooLastClass;

	// oo class type
	private byte ooClassType;
	
	// oo class control
	private byte ooClassControl;

	// oo mod type
	private byte ooModType;
	
	// external name
	private String externalName;
	
	/**
	 * contructor method
	 */
	public ProgramDictionaryBlock() {
	}
	
	/**
	 * sets properties
	 * @param name name
	 * @param subType sub type
	 * @param id id
	 * @param nextId next id
	 * @param parentId parent id
	 * @param sourceLine source line
	 * @param nextProgramId next program id
	 * @param nextDaughterProgramId next daughter program id
	 * @param ooInherits oo inherits id
	 * @param ooFirstClass oo first class id
	 * @param ooLastClass oo last class id
	 * @param ooClassType oo class type
	 * @param ooClassControl oo class control
	 * @param ooModType oo mod type
	 * @param externalName external name
	 */
	public void setProperties(String name
		, byte subType
		, short id
		, short nextId
		, short parentId
		, short sourceLine
		, short nextProgramId
		, short nextDaughterProgramId
		, short ooInherits
		, short ooFirstClass
		, short ooLastClass
		, byte ooClassType
		, byte ooClassControl
		, byte ooModType
		, String externalName
	) {
		// The block passes itself as the owning program, so a program block is its own program
		// dictionary block.
		super.setProperties(this, name, CLASS_TYPE, subType, id, nextId, parentId, sourceLine);
		this.nextProgramId = nextProgramId;
		this.nextDaughterProgramId = nextDaughterProgramId;
		this.ooInherits = ooInherits;
		this.ooFirstClass = ooFirstClass;
		this.ooLastClass = ooLastClass;
		this.ooClassType = ooClassType;
		this.ooClassControl = ooClassControl;
		this.ooModType = ooModType;
		this.externalName = externalName;
	}

	/**
	 * @return Returns the nextProgramId.
	 */
	public short getNextProgramId() {
		return nextProgramId;
	}
	
	/**
	 * @return Returns the nextDaughterProgramId.
	 */
	public short getNextDaughterProgramId() {
		return nextDaughterProgramId;
	}
	
	/**
	 * @return Returns the ooInheritsId.
	 */
	public short getOoInheritsId() {
		return ooInherits;
	}
	
	/**
	 * @return Returns the ooFirstClassId.
	 */
	public short getOoFirstClassId() {
		return ooFirstClass;
	}
	
	/**
	 * @return Returns the ooLastClassId.
	 */
	public short getOoLastClassId() {
		return ooLastClass;
	}
	
	/**
	 * @return Returns the ooClassType.
	 */
	public byte getOoClassType() {
		return ooClassType;
	}
	
	/**
	 * @return Returns the ooClassControl.
	 */
	public byte getOoClassControl() {
		return ooClassControl;
	}
	
	/**
	 * @return Returns the ooModType.
	 */
	public byte getOoModType() {
		return ooModType;
	}
	
	/**
	 * @return Returns the externalName.
	 */
	public String getExternalName() {
		return externalName;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String name = getName();
		// A null name or external name is shown as empty text, and both are trimmed before
		// formatting.
		name = (name == null) ? "" : name.trim();
		String extName = getExternalName();
		extName = (extName == null) ? "" : extName.trim();
		// MessageFormat takes objects, so the byte class type is boxed as an Integer.
		return MessageFormat.format(Messages.ProgramDictionaryBlock_ToStringFormatter, 
				new Object[]{name, extName, new Integer(getOoClassType())});		
	}
	
	/**
	 * returns data division block
	 * @return data division block
	 */
	public DataDivisionBlock getDataDivision() {
		// Looks the block up under the literal key "Data Division". A missing or differently typed
		// block is replaced by a new one created through the source model.
		BasicDictionaryBlock block = getBlock("Data Division");
		DataDivisionBlock res;
		if( block instanceof DataDivisionBlock )
			res = (DataDivisionBlock)block;
		else {
			SourceModel sourceModel = getSourceModel();
			// Creating the block needs a source model. With none set, this throws
			// NullPointerException.
			res = (DataDivisionBlock)sourceModel.newElement(DataDivisionBlock.class);
			// The new block is added as a child of this program before it is returned.
			addChild(res);
		}
		return res;
	}
	
	/**
	 * returns procedure division block
	 * @return procedure division block
	 */
	public ProcedureDivisionBlock getProcedureDivision() {
		// Same pattern as getDataDivision, keyed by the constant that ProcedureDivisionBlock
		// reports as its identity.
		BasicDictionaryBlock block = getBlock(SourceModel.BLOCK_PROCEDURE_DIVISION);
		ProcedureDivisionBlock res;
		if( block instanceof ProcedureDivisionBlock )
			res = (ProcedureDivisionBlock)block;
		else {
			SourceModel sourceModel = getSourceModel();
			// Creating the block needs a source model, and the new block is added as a child of
			// this program.
			res = (ProcedureDivisionBlock)sourceModel.newElement(ProcedureDivisionBlock.class);
			addChild(res);
		}
		return res;
	}
}
