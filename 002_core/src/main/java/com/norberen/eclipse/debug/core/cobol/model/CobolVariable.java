/*
 * Wraps one debugger expression handle as an Eclipse debug variable, fetching its name, type text,
 * raw bytes and formatted text from AnimDebugInterop and passing the display string into a
 * CobolValue. The constructor evaluates at once, either as a plain expression or as the next table
 * element; refresh later re-reads the same handle and marks the variable changed only when the
 * bytes differ. Data longer than INITIAL_RAWDATA_SIZE arrives in chunks fetched through
 * getMoreExpressionData. The handle is reference counted, so each sharer calls addRefCount and
 * later freeContextId, and the handle is released only when the count reaches zero.
 */
package com.norberen.eclipse.debug.core.cobol.model;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.core.Util;
import com.norberen.eclipse.debug.core.AnimDebugInterop;
import com.norberen.eclipse.debug.core.DBID;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

public class CobolVariable extends CobolDebugElement implements IVariable
{
	/**
	 * Used as the first buffer's capacity and as the largest chunk asked for in each
	 * getMoreExpressionData call.
	 */
	public static final int INITIAL_RAWDATA_SIZE = 512;
	private CobolValue _value;
	private DBID _expressionHandle;
	private AnimDebugInterop _animDebugInterop;
	private CobolDebugTarget _debugTarget;
	private StringBuffer _name = new StringBuffer(""); //$NON-NLS-1$
	private StringBuffer _typeDesc = new StringBuffer(""); //$NON-NLS-1$
	/**
	 * Holds the bytes from the last evaluation and can grow past 512 after a large value; refresh
	 * compares new bytes against it.
	 */
	private byte[] _rawData = new byte[INITIAL_RAWDATA_SIZE];
	private StringBuffer _formattedData = new StringBuffer(""); //$NON-NLS-1$
	private boolean _hasChanged;
	private boolean _hasChildren;
	private boolean _hasBrother;
	private boolean _isTable;
	private boolean _constant;
	private boolean _condition;
	private boolean _evaluateResult;
	private byte _pointerType;
	/**
	 * Starts at 1 for the creator; see freeContextId.
	 */
	private int _refCount;

	/**
	 * Constructor.
	 */
	public CobolVariable(CobolDebugTarget debugTarget, byte[] expressionHandle, AnimDebugInterop animDebugInterop,
			boolean expandTable)
	{
		super(debugTarget);
		_expressionHandle = new DBID(expressionHandle);
		_animDebugInterop = animDebugInterop;
		_debugTarget = debugTarget;
		_refCount = 1;

		_value = new CobolValue(_debugTarget, _animDebugInterop, _expressionHandle);
		// False only when the engine returned code 11; expressionOk reports it.
		_evaluateResult = evaluateVariable(expandTable);
	}

	/**
	 * Decrements the count and frees the context id on the transition to zero, so a variable
	 * shared via addRefCount stays usable until its last holder calls this.
	 */
	public void freeContextId()
	{
		_refCount--;
		if (_refCount == 0)
			_animDebugInterop.freeContextId(_expressionHandle);
	}

	public void addRefCount()
	{
		_refCount++;
	}

	/**
	 * Fills name, type, raw data and formatted text for the handle, then hands the display string
	 * to the value; returns false only for return code 11, true for success and other errors.
	 */
	public boolean evaluateVariable(boolean expandTable)
	{
		byte[] typeAttrib = new byte[4];
		Integer rawDataSize = new Integer(0);
		int retValue;

		if (expandTable)
			retValue = _animDebugInterop.nextTableExpression(_expressionHandle, _name, rawDataSize, _rawData, new Integer(
					INITIAL_RAWDATA_SIZE), _formattedData, _typeDesc, typeAttrib);
		else
			retValue = _animDebugInterop.evaluateExpression(_expressionHandle, _name, rawDataSize, _rawData, new Integer(
					INITIAL_RAWDATA_SIZE), _formattedData, _typeDesc, typeAttrib);

		if (retValue == 0)
		{
			parseTypeAttributes(typeAttrib);

			// Worked example for 1200 bytes: 512 are already in hand; the loop fetches 512 at
			// offset 512, then 176 at offset 1024, then stops when the offset reaches 1200.
			if (rawDataSize.intValue() > INITIAL_RAWDATA_SIZE)
			{
				byte[] resizeArray = new byte[rawDataSize.intValue()];

				// Transfer rawData from initial size to the oversized array
				System.arraycopy(_rawData, 0, resizeArray, 0, INITIAL_RAWDATA_SIZE);

				// Loop to retrieve the remaining data
				int remainingDataOffset = 0;
				Integer remainingDataLength = new Integer(INITIAL_RAWDATA_SIZE);
				int remainingDataSize;

				while (true)
				{
					remainingDataOffset += remainingDataLength.intValue();
					remainingDataSize = rawDataSize.intValue() - remainingDataOffset;
					// The loop ends only when the offsets add up exactly to the reported size.
					if (remainingDataSize == 0)
					{
						_rawData = resizeArray;
						break;
					}

					if (remainingDataSize > INITIAL_RAWDATA_SIZE)
						remainingDataLength = new Integer(INITIAL_RAWDATA_SIZE);
					else
						remainingDataLength = new Integer(remainingDataSize);

					_animDebugInterop.getMoreExpressionData(_expressionHandle, new Integer(remainingDataOffset),
							remainingDataLength, _rawData);

					// Transfer _rawData to the oversized array
					System.arraycopy(_rawData, 0, resizeArray, remainingDataOffset, remainingDataLength.intValue());
				}
			}

			// Cuts the buffer down to the reported size, so bytes left over past the end are not
			// shown.
			byte[] data = trimRawData(_rawData, rawDataSize.intValue());

			// Engine formatted text wins; otherwise the raw bytes are shown as characters when the
			// pointer type is 0, and as hex when it is nonzero.
			if (_formattedData.length() == 0)
			{
				if (_pointerType == 0)
					_value.setUpDetail(new String(data), data, _hasChildren, _isTable);
				else
					_value.setUpDetail(Util.getHexString(data, false, rawDataSize.intValue()), data, _hasChildren, _isTable);
			}
			else
				_value.setUpDetail(_formattedData.toString(), data, _hasChildren, _isTable);
			_hasChanged = false;
		}
		else if (retValue == 11)
		{
			// Leaves the value and type flags untouched and reports failure through expressionOk.
			return false;
		}
		else
		{
			// Attributes are still parsed for other error codes so child and table flags stay
			// right while the value shows the error.
			parseTypeAttributes(typeAttrib);
			_value.setUpErrorDetail(retValue, _hasChildren, _isTable);
		}

		return true;
	}

	private byte[] trimRawData(byte[] rawData, int len)
	{
		byte[] data = new byte[len];
		System.arraycopy(rawData, 0, data, 0, len);

		return data;
	}

	// interface IVariable
	public String getName() throws DebugException
	{
		if (_name == null)
			System.out.println("name is null"); //$NON-NLS-1$

		return _name.toString();
	}

	public String getReferenceTypeName() throws DebugException
	{
		return _typeDesc.toString();
	}

	public IValue getValue() throws DebugException
	{
		return _value;
	}

	public boolean hasValueChanged() throws DebugException
	{
		return _hasChanged;
	}

	// interface IValueModification
	public void setValue(String expression) throws DebugException
	{
		// Without formatted text the input is wrapped in double quotes, for example ABC becomes
		// "ABC", before it goes to the engine.
		if (_formattedData.length() == 0)
		{
			expression = new StringBuffer("\"").append(expression).append("\"").toString(); //$NON-NLS-1$//$NON-NLS-2$
		}

		byte[] bytes = expression.getBytes();
		_animDebugInterop.updateExpression(_expressionHandle, bytes, bytes.length);
		// Re-reads the value so the change flag and display match what the engine stored, then a
		// CONTENT event lets views redraw.
		refresh();
		fireChangeEvent(DebugEvent.CONTENT);
	}

	public void setValue(IValue value) throws DebugException
	{
		setValue(value.getValueString());
	}

	public boolean supportsValueModification()
	{
		return !_constant;
	}

	public boolean verifyValue(String expression) throws DebugException
	{
		// Rejects null; when formatted text exists, rejects input longer than it, for example
		// formatted "123" rejects "1234".
		int len = _formattedData.length();

		if (expression == null)
			return false;

		if ((len > 0) && (len < expression.length()))
			return false;
		else
			return true;
	}

	public boolean verifyValue(IValue value) throws DebugException
	{
		// Accepts only a CobolValue from this same debug target.
		if ((value instanceof CobolValue) && (((CobolValue) value).getDebugTarget().equals(getDebugTarget())))
			return true;
		else
			return false;
	}

	/**
	 * Re-evaluates the existing handle, fetching large data in chunks through a separate chunk
	 * buffer, and sets _hasChanged by comparing the new bytes with the stored ones.
	 */
	public void refresh()
	{
		// Similar to evaluation except that the context id already exists
		byte[] typeAttrib = new byte[4];
		Integer rawDataSize = new Integer(0);
		byte[] rawData = new byte[_rawData.length];
		_animDebugInterop.evaluateExpression(_expressionHandle, _name, rawDataSize, rawData, new Integer(rawData.length),
				_formattedData, _typeDesc, typeAttrib);
		int size = rawDataSize.intValue();
		if (size > INITIAL_RAWDATA_SIZE)
		{
			byte[] fullData = new byte[size];
			System.arraycopy(rawData, 0, fullData, 0, INITIAL_RAWDATA_SIZE);
			byte[] chunk = new byte[INITIAL_RAWDATA_SIZE];
			for (int offset = INITIAL_RAWDATA_SIZE; offset < size; offset += INITIAL_RAWDATA_SIZE)
			{
				int len = Math.min(INITIAL_RAWDATA_SIZE, size - offset);
				_animDebugInterop.getMoreExpressionData(_expressionHandle, new Integer(offset), new Integer(len), chunk);
				System.arraycopy(chunk, 0, fullData, offset, len);
			}
			rawData = fullData;
		}

		// Counts as unchanged only when the old buffer holds at least size bytes and those bytes
		// all match; otherwise the new bytes replace the old and the display is rebuilt.
		if (_rawData.length >= size && compareRawData(rawData, _rawData, size))
			_hasChanged = false;
		else
		{
			_hasChanged = true;
			_rawData = rawData;
			parseTypeAttributes(typeAttrib);
			byte[] data = trimRawData(_rawData, rawDataSize.intValue());

			if (_formattedData.length() == 0)
			{
				if (_pointerType == 0)
					_value.setUpDetail(new String(data), data, _hasChildren, _isTable);
				else
					_value.setUpDetail(Util.getHexString(data, false, rawDataSize.intValue()), data, _hasChildren, _isTable);
			}
			else
				_value.setUpDetail(_formattedData.toString(), data, _hasChildren, _isTable);
		}
	}

	/**
	 * Replaces the formatted text with the True message when the first raw byte is the character
	 * '0', and with False otherwise.
	 */
	private void setConditionValue()
	{
		if (_rawData[0] == '0')
		{
			_formattedData = new StringBuffer(Messages.Debug_CoreCOBOLModel_True);
		}
		else
		{
			_formattedData = new StringBuffer(Messages.Debug_CoreCOBOLModel_False);
		}
	}

	private void parseTypeAttributes(byte[] typeAttrib)
	{
		// Bit flags in the first byte, for example 0x0A sets both children and table and clears
		// brother.
		_hasChildren = ((typeAttrib[0] & 0x2) != 0);

		_hasBrother = ((typeAttrib[0] & 0x4) != 0);

		_isTable = ((typeAttrib[0] & 0x8) != 0);

		// Reset first so a category change between evaluations clears stale flags; categories 1
		// and 2 make supportsValueModification return false.
		_constant = false;
		_condition = false;
		switch (typeAttrib[3])
		{
			case 1: // cat_Register
			case 2: // cat_Constant
				_constant = true;
				break;

			case 3: // cat_Condition_Name
				_condition = true;
				setConditionValue();
				break;
		}

		// A nonzero pointer type switches the fallback display to hex.
		_pointerType = typeAttrib[2];
	}

	/**
	 * Returns true for a size of 0; the caller checks that both arrays hold size bytes.
	 */
	private boolean compareRawData(byte[] originalData, byte[] newData, int size)
	{
		boolean returnValue = true;
		for (int i = 0; i < size; i++)
		{
			if (originalData[i] != newData[i])
			{
				returnValue = false;
				break;
			}
		}

		return returnValue;
	}

	public boolean hasBrother()
	{
		return _hasBrother;
	}

	public boolean isTable()
	{
		return _isTable;
	}

	public byte[] getDBID()
	{
		return _expressionHandle.dbid();
	}

	public boolean expressionOk()
	{
		return _evaluateResult;
	}
}
