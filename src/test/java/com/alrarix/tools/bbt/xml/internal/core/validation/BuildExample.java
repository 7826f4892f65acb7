/*
 * Test driver that starts an embedded OSGi framework through Atomos once per JVM, mounts a disk
 * folder as a project carrying the validation builder, builds it, and reports every validation
 * marker as one text line.
 */
package com.alrarix.tools.bbt.xml.internal.core.validation;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.InstanceScope;

/** Does the IDE's part: builds a folder as a project in a headless Eclipse and prints its markers. */
public class BuildExample {
	public static void main(String[] args) throws Exception {
		System.out.print(build(args));
		// The started framework is never stopped, so main ends the JVM itself.
		System.exit(0);
	}

	static String build(String... args) throws Exception {
		if (ResourcesPlugin.getPlugin() == null) {
			String area = Files.createTempDirectory("eclipse").toUri().toString();
			Atomos.newAtomos().newFramework(Map.of("osgi.instance.area", area, "osgi.configuration.area", area)).start();
			// With auto-building off, resource changes never trigger builds; only the explicit
			// build call below runs the builder.
			InstanceScope.INSTANCE.getNode(ResourcesPlugin.PI_RESOURCES).putBoolean(ResourcesPlugin.PREF_AUTO_BUILDING, false);
		}
		File folder = new File(args[0]).getAbsoluteFile();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(folder.getName());
		// The project takes the folder's name and is reused on later calls for the same folder,
		// keeping its markers.
		if (!project.exists()) {
			IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(folder.getName());
			description.setLocation(new Path(folder.getPath()));
			ICommand command = description.newCommand();
			command.setBuilderName(ValidationBuilder.BUILDER_ID);
			description.setBuildSpec(new ICommand[] { command });
			project.create(description, null);
		}
		project.open(null);
		// Picks up files written straight to disk, which the workspace would not otherwise see.
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		// Any second argument, whatever its text, selects a clean build.
		project.build(args.length > 1 ? IncrementalProjectBuilder.CLEAN_BUILD : IncrementalProjectBuilder.FULL_BUILD, null);
		StringBuilder lines = new StringBuilder();
		for (IMarker marker : project.findMarkers("com.alrarix.tools.bbt.xml.core.bbtXMLProblem", false, IResource.DEPTH_INFINITE)) {
			// Each line reads name:line: message, with -1 for a marker lacking a line.
			lines.append(marker.getResource().getName() + ":" + marker.getAttribute(IMarker.LINE_NUMBER, -1) + ": " + marker.getAttribute(IMarker.MESSAGE, "") + "\n");
		}
		return lines.toString();
	}
}
