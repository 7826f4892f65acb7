/*
 * Walks workspace resources and hands each file whose name the content type claims to the
 * consumer, synchronously during the visit.
 */
package com.alrarix.tools.bbt.internal.core.utils;

import com.alrarix.tools.bbt.internal.core.utils.concurrent.IConsumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.content.IContentType;

public class FileFinder implements IResourceVisitor {
	private final IContentType contentType;
	private final IConsumer<IFile> consumer;

	public FileFinder(IContentType contentType, IConsumer<IFile> consumer) {
		this.contentType = contentType;
		this.consumer = consumer;
	}

	public boolean visit(IResource resource) {
		if (resource instanceof IFile && contentType.isAssociatedWith(resource.getName())) {
			consumer.consume((IFile) resource);
		}
		// Returning true for every resource lets traversal descend into all folders; matching goes
		// by file name only, never by contents.
		return true;
	}
}
