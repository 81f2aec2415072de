package com.norberen.eclipse.parser.cobol;

/**
 * data section block (file, working-storage, local-storage, linkage ...) of the data division;
 * identified by its section name
 */
public class DataSectionBlock extends ContainerDictionaryBlock implements IIdentifiedModelItem {
	private static final long serialVersionUID = 4406154036390413513L;

	private String identity;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String toString() {
		return getIdentity();
	}
}
