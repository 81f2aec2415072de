/*
 * Declares a class with no fields, methods or state.
 */
package com.norberen.eclipse.parser.dependencies;

public class DependencyScanner {

}
