/*
 * Receives a file detail and its child details; the dependency manager's adapter records these as
 * dependencies.
 */
package com.norberen.eclipse.project.dependencies;

/**
 * Object visitor class
 */
public interface ICopyFileStructureVisitor {
	public void visit(CopyFileDetail cfd, CopyFileDetail[] child);
}
