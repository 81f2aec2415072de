/*
 * Holds what the debugger shows for one evaluated COBOL expression: a display string, the raw
 * bytes, and flags for children and tables. setUpDetail or setUpErrorDetail fill these in after
 * construction; until then the text is the not-evaluated message. getValueString adds hex and byte
 * forms when the debug preferences ask for them. getVariables builds child CobolVariable objects
 * by walking engine expression handles from this value's handle.
 */
package com.norberen.eclipse.debug.core.cobol.model;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.core.Util;
import com.norberen.eclipse.debug.core.cobol.DebugPreference;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;

/**
 * CobolValue is the Value object in the Debug model. It is the holder for the
 * evaluated expression, amongst its other facilities it manages the retrieval
 * of variables items.
 */
public class CobolValue extends com.norberen.eclipse.debug.core.cobol.model.CobolDebugElement implements
		org.eclipse.debug.core.model.IValue {
	private java.lang.String _value;

	private byte rawData[];

	private boolean _hasChildren, _isTable;

	private com.norberen.eclipse.debug.core.AnimDebugInterop _animDebug;

	private com.norberen.eclipse.debug.core.DBID _expressionHandle;

	private CobolDebugTarget _debugTarget;

	public CobolValue(CobolDebugTarget debugTarget,
			com.norberen.eclipse.debug.core.AnimDebugInterop animDebug,
			com.norberen.eclipse.debug.core.DBID expressionHandle) {

		super(debugTarget);

		_debugTarget = debugTarget;
		_animDebug = animDebug;
		_expressionHandle = expressionHandle;
		_value = Messages.Debug_CoreCOBOLModel_ExpressionNotEvaluated;
	}

	public String getReferenceTypeName() throws DebugException {
		// Every value reports the same fixed reference type name.
		return "IValue : reftype";
	}

	public String getValueHexString() {
		// Without raw data, both the hex and byte forms are empty strings.
		if (rawData != null) {
			return Util.getHexString(rawData, false, rawData.length);
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	public String getValueByteString() {
		if (rawData != null) {
			return Util.getByteString(rawData);
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	public String getValueString() throws DebugException {
		return new StringBuffer(getSimpleValueString()).append(
				getAdditionalValueString()).toString();
	}

	public String getSimpleValueString() {
		return _value;
	}

	/**
	 * Appends the hex form and then the byte form, each built from its message pattern; it returns
	 * "" when both preferences are off.
	 */
	public String getAdditionalValueString() {
		String result = ""; //$NON-NLS-1$
		
		if (DebugPreference.isShowHexValues()) {
			result = new StringBuffer(result).append(
					MessageFormat.format(
							Messages.Debug_CBLModelPresentation_variableHexFormat,
							getValueHexString())).toString();
		}
		if (DebugPreference.isShowByteValues()) {
			result = new StringBuffer(result).append(
					MessageFormat.format(
							Messages.Debug_CBLModelPresentation_variableByteFormat,
							getValueByteString())).toString();
		}
		return result;
	}

	/**
	 * Use the expressionHandle parent, to traverse the possible values,to
	 * return the array of children of this value.
	 */
	public IVariable[] getVariables() throws org.eclipse.debug.core.DebugException {
		// Works through a fresh DBID built from this value's handle bytes. A table yields
		// elements, each built from the previous element's DBID, until one fails expressionOk.
		// Otherwise childExpression moves the handle to the first child, which is always added,
		// and brotherExpression moves it on while hasBrother holds.
		ArrayList variables = new ArrayList();
		CobolVariable subVariable;
		com.norberen.eclipse.debug.core.DBID subExpressionHandle = new com.norberen.eclipse.debug.core.DBID(
				_expressionHandle.dbid());

		if (_isTable) {
			for (;;) {

				subVariable = new CobolVariable(_debugTarget, subExpressionHandle
						.dbid(), _animDebug, true); // bool for expandTable
				if (subVariable.expressionOk()) {
					variables.add(subVariable);
					subExpressionHandle = new com.norberen.eclipse.debug.core.DBID(
							subVariable.getDBID());
				} else {
					break;
				}
			}
		} else {
			// subexpression handle is child
			_animDebug.childExpression(subExpressionHandle);
			subVariable = new CobolVariable(_debugTarget, subExpressionHandle
					.dbid(), _animDebug, false);
			variables.add(subVariable);
			// while subexpression handle has brother as brothers
			while (subVariable.hasBrother()) {

				_animDebug.brotherExpression(subExpressionHandle);

				subVariable = new CobolVariable(_debugTarget, subExpressionHandle
						.dbid(), _animDebug, false);
				variables.add(subVariable);

			}
		}
		return (CobolVariable[]) variables.toArray(new CobolVariable[variables.size()]);
	}

	public boolean hasVariables() throws org.eclipse.debug.core.DebugException {
		if (_hasChildren || _isTable) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isAllocated() throws org.eclipse.debug.core.DebugException {
		return true;
	}

	public void setUpDetail(String value, byte rawData[], boolean hasChildren,
			boolean isTable) {
		_value = value;
		this.rawData = rawData;
		_hasChildren = hasChildren;
		_isTable = isTable;
	}

	/**
	 * Only error code 163 replaces the display text; any other code keeps the text already set,
	 * the not-evaluated message at first, while the child and table flags are always updated.
	 */
	public void setUpErrorDetail(int errorCode, boolean hasChildren,
			boolean isTable) {
		switch (errorCode) {
		case 163:
			_value = Messages.Debug_CoreCOBOLModel_Expression163error;
			break;
		default:
			// Leave the _value as it was
		}
		_hasChildren = hasChildren;
		_isTable = isTable;
	}
}
