/*
 * Runs on each build or clean of a project to validate every file of one content type and rewrite
 * that file's problem markers. doBuild first collects the matching files, then passes each to
 * validate. validate asks each registered context provider for a model, a text locator and an
 * executor, falling back to a default provider for whatever is still missing. A ValidationRunnable
 * then validates the model on the chosen executor while the calling thread blocks until it
 * finishes, and any marker failure is rethrown to the caller.
 */
package com.alrarix.tools.bbt.xml.internal.core.validation;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.alrarix.tools.bbt.appdescriptor.util.TextLocationResolver;
import com.alrarix.tools.bbt.internal.core.utils.FileFinder;
import com.alrarix.tools.bbt.internal.core.utils.concurrent.IConsumer;
import com.alrarix.tools.bbt.xml.core.validation.BBTXMLDiagnostician;
import com.alrarix.tools.bbt.xml.core.validation.IValidationContextProvider;
import com.alrarix.tools.bbt.xml.core.validation.ValidationProblemMarker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EObject;

public class ValidationBuilder extends IncrementalProjectBuilder {
	public static final String BUILDER_ID =  "com.alrarix.tools.bbt.xml.core.bbtXMLValidationBuilder";
	
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor)
			throws CoreException {
		// The build kind, arguments and monitor are not consulted, so every build validates all
		// matching files; returning null names no other projects for delta tracking.
		doBuild(false);
		return null;
	}

	protected void clean(IProgressMonitor monitor) throws CoreException {
		// A clean runs the same full validation pass as a build.
		doBuild(true);
	}
	
	private void doBuild(boolean isClean) throws CoreException {
		final List<IFile> toValidate = Lists.newArrayList();
		// The consumer only collects files, and done does nothing, so all validation happens after
		// the resource visit has finished.
		getProject().accept(new FileFinder(Platform.getContentTypeManager().getContentType("com.alrarix.tools.bbt.core.bbtxml"),  new IConsumer<IFile>() {
			public void consume(IFile value) {
				toValidate.add(value);
			}
			public void done()  throws InterruptedException {
			}
		}));
		for (IFile file : toValidate) {
			validate(file);
		}
	}

	public void validate(IFile resource) throws CoreException {
		Map<Object,Object> ctx = Maps.newHashMap();
		
		EObject model = null;
		TextLocationResolver textLocator = null;
		Executor executor = null;
		// the first provider that supplies a model together with a locator and executor wins;
		// every provider may still contribute to the validation context
		for (IValidationContextProvider contextProvider : IValidationContextProvider.IRegistry.INSTANCE.getProviders()) {
			if (model == null) {
				model = contextProvider.provideValidationInput(resource);
				if (model != null) {
					final TextLocationResolver modelTextLocator = contextProvider.getTextLocationResolver(resource);
					final Executor modelExecutor = contextProvider.getValidationExecutor(resource);
					// A model without both a locator and an executor is discarded, which lets a
					// later provider offer its own.
					if (modelTextLocator == null || modelExecutor == null) {
						model = null;
					}
					else {
						textLocator = modelTextLocator;
						executor = modelExecutor;
					}
				}
			}
			contextProvider.updateValidationContext(resource, ctx);
		}
				
		// An executor is set only when a provider's model was kept, so with no model both the
		// model and the locator come from the default provider.
		if (model == null) {
			model = defaultLoad(resource);
			textLocator = defaultTextLocator(resource);
		}
		if (executor == null) {
			executor = defaultExecutor(resource);
		}
		
		// The context holds what every provider added, including those whose model was not used.
		final ValidationRunnable vrun = new ValidationRunnable(resource, model, textLocator, ctx);
		vrun.run(executor);
		if (vrun.failure != null) {
			throw vrun.failure;
		}
	}




	/**
	 * Created lazily on first use and then reused for every later file this builder validates.
	 */
	private IValidationContextProvider defaultProvider;
	private IValidationContextProvider defaultProvider() {
		if (defaultProvider == null) {
			defaultProvider = new DefaultValidationContextProvider();
		}
		return defaultProvider;
	}
	
	EObject defaultLoad(IFile resource) {
		return defaultProvider().provideValidationInput(resource);
	}
	
	TextLocationResolver defaultTextLocator(IFile resource) {
		return defaultProvider().getTextLocationResolver(resource);
	}
	
	Executor defaultExecutor(IFile resource) {
		return defaultProvider().getValidationExecutor(resource);
	}
	
	static class ValidationRunnable implements Runnable {
		private final Object sync = new Object();
		/**
		 * Written and read only while holding sync, so the waiting caller sees the update made by
		 * the executor thread.
		 */
		private volatile boolean done;
		private final IFile resource;
		private final EObject model;
		private final TextLocationResolver textLocator;
		private final Map<?,?> context;
		/**
		 * Set on the executor thread and read by the caller only after run(Executor) returns.
		 */
		CoreException failure = null;
		
		ValidationRunnable(IFile resource, EObject model, TextLocationResolver textLocator, Map<?,?> context) {
			// If the default provider also supplies no locator, validate fails here with this
			// exception.
			if (textLocator == null) {
				throw new IllegalArgumentException("textLocator cannot be null");
			}
			this.resource = resource;
			this.model = model;
			this.textLocator = textLocator;
			this.context = context;
		}
		
		public void run() {
			try {
				if (model != null) {
					if (!model.eIsProxy()) {
						Diagnostic problems = BBTXMLDiagnostician.INSTANCE.validate(model.eResource(), context);
						try {
							// Existing markers of this type and its subtypes are removed from the
							// file alone before the new diagnostics are turned into markers.
							resource.deleteMarkers("com.alrarix.tools.bbt.xml.core.bbtXMLProblem", true,IResource.DEPTH_ZERO);
							ValidationProblemMarker.createMarkers(problems, textLocator);
						}
						catch (CoreException e) {
							failure = e;
						}
					}
				}
			}
			finally {
				// Signalling in finally releases the waiting caller even when validation throws.
				synchronized (sync) {
					done = true;
					sync.notifyAll();
				}
			}
		}
		
		void run(Executor executor) {
			// If the executor runs the task on the calling thread, done is already true and the
			// wait loop below exits at once.
			executor.execute(this);
			
			synchronized (sync) {
				while (!done) {
					try {
						// An interrupt does not end the wait: its flag is cleared and the loop
						// waits again until done is set.
						sync.wait();
					} catch (InterruptedException e) {
						//Interrupted while waiting for the validation to complete
						Thread.interrupted();
					}
				}
			}
		}
	}

	@Override
	public ISchedulingRule getRule(int kind, Map<String, String> args) {
		// Returning null asks for this builder to run without a scheduling rule.
		return null;
	}
	
	

}
