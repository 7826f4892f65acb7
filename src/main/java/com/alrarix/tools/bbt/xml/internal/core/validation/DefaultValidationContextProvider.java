/*
 * Fallback provider that parses the file as generic XML into an EMF resource, resolves lines
 * through the plain resolver, validates on the caller's thread and adds no context.
 */
package com.alrarix.tools.bbt.xml.internal.core.validation;

import com.alrarix.tools.bbt.appdescriptor.util.TextLocationResolver;
import com.alrarix.tools.bbt.xml.core.validation.IValidationContextProvider;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.GenericXMLResourceFactoryImpl;

class DefaultValidationContextProvider implements IValidationContextProvider {
	public EObject provideValidationInput(IFile resource) {
		// The URI is built from the workspace path, encoded, so EMF reads the same file that was
		// passed in.
		Resource model = new GenericXMLResourceFactoryImpl().createResource(URI.createPlatformResourceURI(resource.getFullPath().toString(), true));
		try {
			model.load(null);
		}
		catch (IOException e) {
			// EMF keeps each load error, with its line, in the resource's errors.
		}
		// Yields the first root, or null when loading produced no contents.
		return model.getContents().isEmpty() ? null : model.getContents().get(0);
	}

	public TextLocationResolver getTextLocationResolver(IFile resource) {
		return new TextLocationResolver(resource);
	}

	public Executor getValidationExecutor(IFile resource) {
		// directExecutor runs each task immediately on the calling thread.
		return MoreExecutors.directExecutor();
	}

	public void updateValidationContext(IFile resource, Map<Object, Object> context) {
	}
}
