/*
 * Turns each child of a diagnostic into a problem marker on the resolver's file, carrying its
 * message, severity and line.
 */
package com.alrarix.tools.bbt.xml.core.validation;

import com.alrarix.tools.bbt.appdescriptor.util.TextLocationResolver;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.Diagnostic;

public class ValidationProblemMarker {
	public static void createMarkers(Diagnostic problems, TextLocationResolver textLocator) throws CoreException {
		for (Diagnostic child : problems.getChildren()) {
			IMarker marker = textLocator.getFile().createMarker("com.alrarix.tools.bbt.xml.core.bbtXMLProblem");
			marker.setAttribute(IMarker.MESSAGE, child.getMessage());
			// ERROR and WARNING map to their marker levels; any other severity, such as OK or
			// INFO, becomes an info marker.
			int severity = IMarker.SEVERITY_INFO;
			if (child.getSeverity() == Diagnostic.ERROR) {
				severity = IMarker.SEVERITY_ERROR;
			}
			else if (child.getSeverity() == Diagnostic.WARNING) {
				severity = IMarker.SEVERITY_WARNING;
			}
			marker.setAttribute(IMarker.SEVERITY, severity);
			// Each child needs at least one data object; only the first decides the line.
			marker.setAttribute(IMarker.LINE_NUMBER, textLocator.getLineNumber(child.getData().get(0)));
		}
	}
}
