/*
 * Checks GenericUnixCommands against the real file system: a symbolic link made in a temporary
 * folder points at its target and is gone once removed, locateExecutable finds a runnable sh, and
 * a failing command surfaces as a ServiceException carrying error code 315 and the command's error
 * output.
 */
package com.installshield.wizard.platform.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenericUnixCommandsJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void linksAreMadeAndRemovedAndExecutablesFound() throws Exception {
		// The spaces and apostrophe in the names check that each path reaches the command as one
		// argument.
		File target = tmp.newFile("it's here");
		File link = new File(tmp.getRoot(), "link to it");
		GenericUnixCommands.createSymbolicLink(target.getPath(), link.getPath(), false);
		assertEquals(target.toPath(), Files.readSymbolicLink(link.toPath()));
		GenericUnixCommands.removeSymbolicLink(link.getPath());
		// NOFOLLOW_LINKS tests the link itself, because following it would find the target, which
		// still exists.
		assertFalse(Files.exists(link.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS));
		assertTrue(new File(GenericUnixCommands.locateExecutable("sh")).canExecute());
	}

	@Test
	public void aFailingCommandIsAServiceExceptionWithItsStderr() {
		try {
			GenericUnixCommands.removeSymbolicLink(tmp.getRoot() + "/missing");
			fail("removing a missing link succeeded");
		}
		catch (ServiceException e) {
			assertEquals(315, e.getErrorCode());
			assertTrue(e.getMessage(), e.getMessage().contains("missing"));
		}
	}
}
