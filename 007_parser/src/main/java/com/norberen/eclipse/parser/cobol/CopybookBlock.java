/*
 * Plain record for one copybook: a file name, its own copy id, the ids of its parent, brother and
 * son copybooks, first and last line, a copy line and a replacing value. Links are kept only as
 * short ids, and CopybookBlockUtil resolves them against the source model's list.
 */
package com.norberen.eclipse.parser.cobol;

public class CopybookBlock {

	private String copybookFileName;
	private short copyId;
	private short copyParentId;
	private short copyBrotherId;
	private short copySonId;
	private short firstLine;
	private short lastLine;
	private short copyLine;
	private short copyReplacing;

	public void setProperties(String copybookFileName, short copyId, short copyParentId, short copyBrotherId, short copySonId, short firstLine, short lastLine,
			short copyLine, short copyReplacing) {
		this.copybookFileName = copybookFileName;
		this.copyId = copyId;
		this.copyParentId = copyParentId;
		this.copyBrotherId = copyBrotherId;
		this.copySonId = copySonId;
		this.firstLine = firstLine;
		this.lastLine = lastLine;
		this.copyLine = copyLine;
		this.copyReplacing = copyReplacing;
	}

	public String getCopybookFileName() {
		return copybookFileName;
	}

	public short getCopyId() {
		return copyId;
	}

	public short getCopyParentId() {
		return copyParentId;
	}

	public short getCopyBrotherId() {
		return copyBrotherId;
	}

	public short getCopySonId() {
		return copySonId;
	}

	public short getFirstLine() {
		return firstLine;
	}

	public short getLastLine() {
		return lastLine;
	}

	public short getCopyLine() {
		return copyLine;
	}

	public short getCopyReplacing() {
		return copyReplacing;
	}

}
