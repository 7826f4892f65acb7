/*
 * Pairs a workspace file with a lookup that turns a diagnostic's data object into a line number in
 * that file.
 */
package com.alrarix.tools.bbt.appdescriptor.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.resource.Resource;

public class TextLocationResolver {
	private final IFile file;

	public TextLocationResolver(IFile file) {
		this.file = file;
	}

	public IFile getFile() {
		return file;
	}

	public int getLineNumber(Object object) {
		if (object instanceof Resource.Diagnostic) {
			return ((Resource.Diagnostic) object).getLine();
		}
		// Anything else, null included, yields -1.
		return -1;
	}
}
