/*
 * Checks through the headless build which files get markers and that rebuilds replace them; each
 * test writes into a fresh temporary folder, so tests never share a project.
 */
package com.alrarix.tools.bbt.xml.internal.core.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ObjectArrays;

import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ValidationBuilderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String build(String file, String text, String... kind) throws Exception {
		Files.writeString(folder.getRoot().toPath().resolve(file), text);
		return BuildExample.build(ObjectArrays.concat(folder.getRoot().getPath(), kind));
	}

	@Test
	public void buildMarksOnlyTheBBTXMLFileAndReplacesItsMarkers() throws Exception {
		// notes.xml is malformed too, so its lack of markers shows only .bbtxml files are
		// validated.
		build("notes.xml", "<notes>");
		String lines = build("app.bbtxml", "<app>\n<screen>\n</app>\n");
		assertTrue(lines, lines.startsWith("app.bbtxml:3: ") && lines.contains("\"screen\" must be terminated") && lines.split("\n").length == 1);
		// Fixing the file leaves no output, so a build removes the old markers.
		assertEquals("", build("app.bbtxml", "<app/>"));
	}

	@Test
	public void cleanValidatesEveryBBTXMLFile() throws Exception {
		build("app.bbtxml", "<app>");
		String lines = build("a.bbtxml", "<a>", "clean");
		assertTrue(lines, lines.contains("a.bbtxml:1: ") && lines.contains("app.bbtxml:1: "));
	}
}
