/*
 * Defines what a validation run asks of a file's provider: the model to check, how to find lines,
 * where to run, and extra context; the nested registry gathers providers contributed to an
 * extension point.
 */
package com.alrarix.tools.bbt.xml.core.validation;

import com.alrarix.tools.bbt.appdescriptor.util.TextLocationResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;

public interface IValidationContextProvider {
	EObject provideValidationInput(IFile resource);

	TextLocationResolver getTextLocationResolver(IFile resource);

	Executor getValidationExecutor(IFile resource);

	void updateValidationContext(IFile resource, Map<Object, Object> context);

	interface IRegistry {
		IRegistry INSTANCE = new IRegistry() {
			public List<IValidationContextProvider> getProviders() throws CoreException {
				List<IValidationContextProvider> providers = new ArrayList<IValidationContextProvider>();
				// Each call reads the registry anew and creates fresh instances in the registry's
				// order; a contribution whose class cannot be created throws CoreException, and no
				// list is returned.
				for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("com.alrarix.tools.bbt.xml.core.validationContextProviders")) {
					providers.add((IValidationContextProvider) element.createExecutableExtension("class"));
				}
				return providers;
			}
		};

		List<IValidationContextProvider> getProviders() throws CoreException;
	}
}
