/*
 * Builds one diagnostic for a whole EMF resource, merging its load problems with model validation
 * of each root object, and exposes a shared instance.
 */
package com.alrarix.tools.bbt.xml.core.validation;

import java.util.Map;

import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.Diagnostician;
import org.eclipse.emf.ecore.util.EObjectValidator;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class BBTXMLDiagnostician extends Diagnostician {
	public static final BBTXMLDiagnostician INSTANCE = new BBTXMLDiagnostician();

	public Diagnostic validate(Resource resource, Map<?, ?> context) {
		BasicDiagnostic diagnostic = new BasicDiagnostic(EObjectValidator.DIAGNOSTIC_SOURCE, 0, String.valueOf(resource.getURI()), new Object[] { resource });
		// addAll copies only children, keeping the result flat; load errors and, since the flag is
		// true, warnings come before the results of validating each root.
		diagnostic.addAll(EcoreUtil.computeDiagnostic(resource, true));
		for (EObject root : resource.getContents()) {
			diagnostic.addAll(validate(root, context));
		}
		return diagnostic;
	}
}
