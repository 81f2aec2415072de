/*
 * Callback that decides which files ResourceHelper.findFile collects; true keeps the file.
 */
package com.norberen.eclipse.core.resource;

import org.eclipse.core.resources.IFile;

public interface IFileFilter {
	public boolean accept(IFile file);
}
