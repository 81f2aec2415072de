/*
 * Holds the dictionary entry for a prototype name. On top of the common block fields it stores a
 * calling convention, a parameter count, repeat bounds and a repeat flag, a returning id, a class
 * name, a method type, and parallel arrays of parameter types and ids. setProperties fills every
 * field in one call and passes the fixed CLASS_TYPE to the superclass; the getters only read the
 * stored values back.
 */
package com.norberen.eclipse.parser.cobol;

public class PrototypeNameDictionaryBlock extends BasicDictionaryBlock {

	private static final long serialVersionUID = 1389580838930492914L;

	/**
	 * This value is always passed to the superclass as the class type, so callers of setProperties
	 * cannot choose it.
	 */
	public static final byte CLASS_TYPE = 23;

	private short callConvention;
	private short parameterCount;
	private short repeatMin;
	private short repeatMax;
	private short repeatFlag;
	private short returningId;
	private String className;
	private byte methodType;
	private byte[] parameterType;
	private short[] parameterId;

	public void setProperties(ProgramDictionaryBlock programDictionaryBlock, String name, byte subType, short id,
			short nextId, short parentId, short sourceLine, short callConvention, short parameterCount,
			short repeatMin, short repeatMax, short repeatFlag,
			short returningId, String className, byte methodType, byte[] parameterType, short[] parameterId) {
		// The name is trimmed before anything is stored, so a null className throws here and
		// leaves the block unchanged; getClassName returns the trimmed value.
		className = className.trim();
		super.setProperties(programDictionaryBlock, name, CLASS_TYPE, subType, id, nextId, parentId, sourceLine);
		this.callConvention = callConvention;
		this.parameterCount = parameterCount;
		this.repeatMin = repeatMin;
		this.repeatMax = repeatMax;
		this.repeatFlag = repeatFlag;
		this.returningId = returningId;
		this.className = className;
		this.methodType = methodType;
		// Both arrays are kept by reference, and their lengths are not checked against
		// parameterCount or against each other.
		this.parameterType = parameterType;
		this.parameterId = parameterId;
	}

	/**
	 * @return Returns the callConvention.
	 */
	public short getCallConvention() {
		return callConvention;
	}

	/**
	 * @return Returns the parameterCount.
	 */
	public short getParameterCount() {
		return parameterCount;
	}

	/**
	 * @return Returns the repeatMin.
	 */
	public short getRepeatMin() {
		return repeatMin;
	}

	/**
	 * @return Returns the repeatMax.
	 */
	public short getRepeatMax() {
		return repeatMax;
	}

	/**
	 * @return Returns the repeatFlag.
	 */
	public short getRepeatFlag() {
		return repeatFlag;
	}

	/**
	 * @return Returns the returningId.
	 */
	public short getReturningId() {
		return returningId;
	}

	/**
	 * @return Returns the className.
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @return Returns the methodType.
	 */
	public byte getMethodType() {
		return methodType;
	}

	/**
	 * @return Returns the parameterType.
	 */
	public byte[] getParameterType() {
		return parameterType;
	}

	/**
	 * @return Returns the parameterId.
	 */
	public short[] getParameterId() {
		return parameterId;
	}

}
