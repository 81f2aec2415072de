package com.norberen.eclipse.project.tunable;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.PluginLog;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;

/**
 * Holds one tunable value, starting from its definition's default. It writes itself to the project
 * file only when the value differs from that default.
 */
public class Tunable implements ITunable, IProjectSerialiseElement {

	/**
	 * Listeners notified by fireValueChanged after each change that alters the string form.
	 */
	private ListenerList _changeListeners = new ListenerList();

	/**
	 * Entry index of this tunable (0 when not indexed).
	 */
	private int _index;
	
	private ITunableDef _tunableDef;
	private Object _value;

	/**
	 * Initialise tunable to default value of the specified definition
	 */
	public Tunable(ITunableDef tunableDef) {
		initialise(tunableDef, 0); // no index means index 0
	}
	
	/**
	 * Initialise tunable to default value of the specified definition
	 */
	public Tunable(ITunableDef tunableDef, int index) {
		initialise(tunableDef,  index);
	}

	private void initialise(ITunableDef tunableDef, int index)  {
		_index = index;
		_tunableDef = tunableDef;
		// The value starts as the definition's default object. The typed getters cast it, so the
		// default must match the type code.
		_value = tunableDef.getDefaultValue();
	}
	
	/**
	 * The object is only serialised if it's different to its default value.
	 * @return true if the object needs to be serialised, else false
	 */
	public boolean needSerialising() {
		// An unknown type code, or any exception from the getters, leaves the result false, so the
		// tunable is not written.
		boolean bRet=false;
		int type = getDefinition().getType();
		try {
			switch(type) {
			case ITunableDef.TUNABLE_TYPE_BOOL:
				// XOR of two booleans is true exactly when they differ.
				bRet = getDefinition().getDefaultBooleanValue() ^ getBooleanValue();
				break;
			case ITunableDef.TUNABLE_TYPE_CHAR:
				bRet = getDefinition().getDefaultCharValue() != getCharValue();
				break;
			case ITunableDef.TUNABLE_TYPE_INT:
				bRet = getDefinition().getDefaultIntValue() != getIntValue();
				break;
			case ITunableDef.TUNABLE_TYPE_STRING:
				String defValue = getDefinition().getDefaultStringValue(); 
				String value = getValueAsString();
				// If either side is null, the value counts as changed unless both are null.
				if ( (defValue==null) || (value==null) ) {
					bRet = (defValue != value);
				} 
				else {
					// both values are not null
					bRet = (defValue.compareTo(value)!=0);
				}
				break;
			}
		} catch (Exception e) {
			PluginLog.logError(e);
		}
		return bRet;
	}
	

	public boolean getBooleanValue() throws MfCoreException {
		// Each typed getter checks the type first, so a wrong call raises MfCoreException with
		// code 11 instead of a ClassCastException.
		if (getType()!=ITunableDef.TUNABLE_TYPE_BOOL) {
			// raise an error here, 
			// error code 11 : typed getter used on a tunable of another type
	    	Status status = new Status(IStatus.ERROR, "com.norberen.eclipse.core", 11, "", null);
	    	throw new MfCoreException(status);	
		}
		return ((Boolean)getValue()).booleanValue();
	}

	public char getCharValue() throws MfCoreException {
		if (getType()!=ITunableDef.TUNABLE_TYPE_CHAR) {
			// raise an error here, 
			// error code 11 : typed getter used on a tunable of another type
	    	Status status = new Status(IStatus.ERROR, "com.norberen.eclipse.core", 11, "", null);
	    	throw new MfCoreException(status);	
		}
		return ((Character)getValue()).charValue();
	}

	public int getIntValue() throws MfCoreException {
		if (getType()!=ITunableDef.TUNABLE_TYPE_INT) {
			// raise an error here, 
			// error code 11 : typed getter used on a tunable of another type
	    	Status status = new Status(IStatus.ERROR, "com.norberen.eclipse.core", 11, "", null);
	    	throw new MfCoreException(status);	
		}
		return ((Integer)getValue()).intValue();
	}

	public String getStringValue() throws MfCoreException {
		if (getType()!=ITunableDef.TUNABLE_TYPE_STRING) {
			// raise an error here, 
			// error code 11 : typed getter used on a tunable of another type
	    	Status status = new Status(IStatus.ERROR, "com.norberen.eclipse.core", 11, "", null);
	    	throw new MfCoreException(status);	
		}
		return (String)getValue();
	}
	
	public ITunableDef getDefinition() {
		return _tunableDef;
	}

	public int getIndex() {
		return _index;
	}

	public String getMappingName() {
		return getMappingName(getDefinition(), getIndex());
	}

	public int getMaxInclusiveValue() {
		return _tunableDef.getMaxInclusiveValue();
	}

	public int getMaxIndex() {
		return _tunableDef.getMaxIndex();
	}

	public int getMaxLength() {
		return _tunableDef.getMaxLength();
	}

	public int getMinInclusiveValue() {
		return _tunableDef.getMinInclusiveValue();
	}

	public String getName() {
		return _tunableDef.getName();
	}
	
	public int getType() {
		return _tunableDef.getType();
	}

	public Object getValue() {
		return _value;
	}

	/**
	 * Returns null for an unknown type code or a null string value.
	 */
	public String getValueAsString() {
		String string = null;
		switch(getType()) {
		case ITunableDef.TUNABLE_TYPE_INT:
			string = ((Integer)getValue()).toString();
			break;
		case ITunableDef.TUNABLE_TYPE_BOOL:
			string = ((Boolean)getValue()).toString();
			break;
		case ITunableDef.TUNABLE_TYPE_STRING:
			string = (String)getValue();
			break;
		case ITunableDef.TUNABLE_TYPE_CHAR:
			string = ((Character)getValue()).toString();
			break;
		}
		return string;		
	}
	
	public boolean isIndexed() {
		return _tunableDef.isIndexed();
	}

	public boolean setValue(boolean value) {
		if (getType()!=ITunableDef.TUNABLE_TYPE_BOOL) {
			return false;
		}
		String oldValue = ((Boolean)getValue()).toString();
		_value = new Boolean(value); 
		String newValue = ((Boolean)getValue()).toString();
		fireValueChanged(oldValue, newValue);

		return true;
	}

	public boolean setValue(char value) {
		if (getType()!=ITunableDef.TUNABLE_TYPE_CHAR) {
			return false;
		}
		String oldValue = ((Character)getValue()).toString();
		_value = new Character(value); 
		String newValue = ((Character)getValue()).toString();
		fireValueChanged(oldValue, newValue);
	
		
		return true;
	}

	public boolean setValue(int value) {
		if (getType()!=ITunableDef.TUNABLE_TYPE_INT) {
			return false;
		}
		int maxVal = getMaxInclusiveValue();
		int minVal = getMinInclusiveValue();
		// A maximum of -1 means no upper bound; the minimum always applies. For example, with min
		// 0 and max -1, 5000 is accepted and -1 is rejected.
		if (maxVal == -1 || value <= maxVal) {
			if (value >= minVal) {
				String oldValue = ((Integer)getValue()).toString();
				_value = new Integer(value);
				String newValue = ((Integer)getValue()).toString();
				fireValueChanged(oldValue, newValue);
	
				return true;
			}
		}
		return false;
	}

	/**
	 * Dispatches on the wrapper class. Any other class, or null, returns false.
	 */
	public boolean setValue(Object value) {
		boolean bRet = false;
		if (value instanceof Boolean) {
			bRet = setValue(((Boolean)value).booleanValue());
		}
		else if (value instanceof Character) {
			bRet = setValue(((Character)value).charValue());
		}
		else if (value instanceof Integer) {
			bRet = setValue(((Integer)value).intValue());
		}
		else if (value instanceof String) {
			bRet = setValue((String)value);
		}
		return bRet;
	}

	
	public boolean setValue(String value) {
		if (getType()!=ITunableDef.TUNABLE_TYPE_STRING) {
			return false;
		}
		int maxLength = getMaxLength();
		// A max length of 0 means no limit. For example, max 8 accepts "abcdefgh" and rejects a
		// ninth character.
		if (maxLength == 0 || value.length() <= maxLength) {
			String oldValue = (String)getValue();
			_value = value;
			String newValue = (String)getValue();
			fireValueChanged(oldValue, newValue);
			return true;
		}
		return false;
	}

	public boolean setValueAsString(String value) {
		boolean bRet = false;
	    switch(getType()) {
	    case ITunableDef.TUNABLE_TYPE_INT :
	    	// Non-numeric text throws NumberFormatException from here instead of returning false.
	    	bRet = setValue(Integer.parseInt(value));
	    	break;
	    case ITunableDef.TUNABLE_TYPE_BOOL :
	    	// Boolean.valueOf treats anything other than "true", in any case, as false, so this
	    	// branch never rejects a value.
	    	bRet = setValue(Boolean.valueOf(value).booleanValue());
	    	break;
	    case ITunableDef.TUNABLE_TYPE_STRING :
	    	bRet = setValue(value);
	    	break;
	    case ITunableDef.TUNABLE_TYPE_CHAR :
	    	// A char tunable accepts only a one-character string; anything else returns false.
	    	if (value.length() == 1) {
	    		bRet = setValue(value.charAt(0));
	    	}
	    	break;
	    }		
	    return bRet;
	}

	/** 
	 * @see com.norberen.eclipse.project.serialisation.IProjectSerialiseElement#serialise(
	 * com.norberen.eclipse.project.serialisation.IProjectSerialiser) 
	 */
	public void serialise(IProjectSerialiser projectSerialiser) throws MfCoreException {
		// Values equal to the default are omitted, so a loader must start from defaults for the
		// file to read back the same.
		if (needSerialising()) {
			// only serialise the value if it is different to default value
			projectSerialiser.startElement(this, this.getName());
			// The element tag is the tunable's own name, which DeserialiserStateTunables reads
			// back as the local name.
			projectSerialiser.elementAttr(this, ATTR_ID_VALUE, this.getValueAsString());
			// If this is an indexed tunable, need to record entry index 
			if (isIndexed()) {
				// The index is written only for indexed tunables; the reader treats a missing
				// index as 0.
				projectSerialiser.elementAttr(this, ATTR_ID_INDEX, Integer.toString(getIndex()));
			}
			projectSerialiser.endElement(this, this.getName());
		}
	}
	

	
	public void addChangeListener(ITunableChangeListener listener) {
		_changeListeners.add(listener);
	}

	public void removeChangeListener(ITunableChangeListener listener) {
		_changeListeners.remove(listener);
	}
	
	private void fireValueChanged(String oldValue, String newValue) {
		// Skips notification when the string forms are equal, for example setting 5 over 5. A null
		// on either side always notifies.
		if (oldValue!=null && newValue!=null &&
			oldValue.equals(newValue)) {
			return;
		}
		
		// Iterates over the array returned by ListenerList, so listeners can add or remove
		// themselves during the callback.
		Object[] listeners = _changeListeners.getListeners();
		for (int idx=0; idx<listeners.length;idx++) {
			ITunableChangeListener listener = (ITunableChangeListener) listeners[idx];
			listener.tunableChanged(this, oldValue, newValue);
		}
	}
	
	/**
	 * Answer the name of associated COBOL mapping row.
	 * Index 0 maps to the plain tunable name, other indexes to name_index.
	 * Returns null if the tunable is unknown or the index exceeds its maximum.
	 */
	public static String getMappingName(String tunableName, int index) {
		return getMappingName(TunableDef.getTunableDef(tunableName), index);
	}

	/**
	 * Answer the name of associated COBOL mapping row.
	 * Index 0 maps to the plain tunable name, other indexes to name_index.
	 * Returns null if the definition is null or the index exceeds its maximum.
	 */
	public static String getMappingName(ITunableDef tunableDef, int index) {
		String mappingName = null;
		// Example: for a definition named "T" with max index 3, index 0 gives "T", index 2 gives
		// "T_2" and index 4 gives null.
		if (tunableDef!=null && index <=tunableDef.getMaxIndex()) {
			if (index==0) {
				mappingName = tunableDef.getName();
			}
			else {
				StringBuffer sb = new StringBuffer();
				sb.append(tunableDef.getName());
				sb.append('_');
				sb.append(Integer.toString(index));
				mappingName = sb.toString();
			}
		}
		return mappingName;
	}
	
}
