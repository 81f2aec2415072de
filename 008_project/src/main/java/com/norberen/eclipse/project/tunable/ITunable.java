/*
 * Describes one configurable tunable value: its definition, name, type and limits, an entry index
 * for indexed tunables, typed getters and setters, and listeners that are told about value
 * changes. The setters return whether the value was accepted.
 */
package com.norberen.eclipse.project.tunable;

import com.norberen.eclipse.core.MfCoreException;

public interface ITunable {
	public boolean getBooleanValue() throws MfCoreException;
	public char getCharValue() throws MfCoreException;
	public ITunableDef getDefinition();
	public int getIndex();
	public int getIntValue() throws MfCoreException;
	public String getMappingName();
	public int getMaxInclusiveValue();
	public int getMaxIndex();
	public int getMaxLength();
	public int getMinInclusiveValue();
	public String getName();
	public String getStringValue() throws MfCoreException;
	public int getType();
	public Object getValue();
	public String getValueAsString();
	public boolean isIndexed();
	public boolean setValue(boolean value);
	public boolean setValue(char value);
	public boolean setValue(int value);
	public boolean setValue(Object value);
	public boolean setValue(String value);
	/**
	 * Parses the text according to the tunable's type; a false result stops
	 * DeserialiserStateTunables from adding the tunable to the configuration.
	 */
	public boolean setValueAsString(String value);
	public void addChangeListener(ITunableChangeListener listener);
	public void removeChangeListener(ITunableChangeListener listener);
}
