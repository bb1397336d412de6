/*
 * Runs product beans against real installer services rooted in a temporary folder, in the order
 * the installer uses. Each bean is first initialized with those services through bean(), then
 * configured, then installed with a support whose own logEvent drops everything. Events the beans
 * log through the services are gathered by a listener into log as "type message" strings, and the
 * tests read the last of them or count them. The file service is FailingFileService, whose static
 * counters let a test make a chosen copy or move throw. Those counters are reset before each test.
 */
package com.sybase.ismp.ase.productbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.actions.ExecAction;
import com.installshield.product.service.desktop.PureJavaDesktopServiceImpl;
import com.installshield.util.LogListener;
import com.installshield.wizard.service.DefaultWizardServices;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The product beans' install, called as the product install walk calls it: the bean initialized
 * with the installer's services, then install with a ProductActionSupport.
 */
public class ProductBeansJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Built afresh for each test in services().
	 */
	private DefaultWizardServices services;
	/**
	 * Filled only by the services' log listener, and cleared by tests that count entries.
	 */
	private Vector log = new Vector();
	/**
	 * Its logEvent drops events, so assertions on log see only what reaches the services'
	 * listener.
	 */
	private ProductActionSupport support = new ProductActionSupport() {
		public void logEvent(Object source, String type, Object message) {
		}
	};

	/**
	 * The file service, failing its failAt-th copy or move as a full disk would.
	 */
	public static class FailingFileService extends PureJavaFileServiceImpl {
		/**
		 * The 1-based number of the copy or move call that throws. Because calls is raised before
		 * the compare and starts at 1, a value of 0 never matches and nothing fails.
		 */
		static int failAt;
		/**
		 * One running count shared by copyFile and moveFile, so failAt counts both kinds of call
		 * together.
		 */
		static int calls;

		/**
		 * The count comes before the delegation, so the failing call copies nothing.
		 */
		public int copyFile(String source, String target, boolean overwrite) throws ServiceException {
			count();
			return super.copyFile(source, target, overwrite);
		}

		public int moveFile(String source, String target, boolean overwrite) throws ServiceException {
			count();
			return super.moveFile(source, target, overwrite);
		}

		/**
		 * With failAt 4, the calls counted are 1, 2 and 3, and the fourth throws before any file
		 * is touched.
		 */
		private static void count() throws ServiceException {
			if (++calls == failAt)
				throw new ServiceException(399, "no space left on device");
		}
	}

	@Before
	public void services() {
		// The counters are static and outlive a test, so each test starts with no failure set and
		// a zero count.
		FailingFileService.failAt = 0;
		FailingFileService.calls = 0;
		ServicesDefinition def = new ServicesDefinition();
		// The services get a class name, not an instance, so tests steer the failing service only
		// through its static fields.
		def.getImplementors().put("fileService", FailingFileService.class.getName());
		def.getImplementors().put("desktopService", PureJavaDesktopServiceImpl.class.getName());
		// The temporary root is given as every folder argument, keeping all the service's files
		// inside it.
		String home = tmp.getRoot().getPath();
		services = new DefaultWizardServices("resources", home, home, home, "", def);
		// The "type message" form is what assertions such as "err ..." and "msg1 ..." compare
		// against.
		services.addLogListener(new LogListener() {
			public void eventLogged(Object source, String type, Object message) {
				log.addElement(type + " " + message);
			}
		});
	}

	/**
	 * Initializing comes before any setter or install call, because the beans reach their services
	 * through this.
	 */
	private ProductAction bean(ProductAction bean) {
		bean.initialize(services);
		return bean;
	}

	/**
	 * The modification time in milliseconds lets a test decide which copy of a file counts as
	 * newer.
	 */
	private static File write(File dir, String name, String text, long time) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes());
		f.setLastModified(time);
		return f;
	}

	/**
	 * Decodes with the default charset, matching the encoding used by write.
	 */
	private static String read(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	/**
	 * SYSAM1 exists only in the archives and is copied. SYSAM2 (3000000) is newer than the licence
	 * copy (2000000), so v2 replaces v1. SYSAM3 (1000000) is older, so the licence keeps v2.
	 * readme.txt and SYSAM1.lic.old do not match SYS*.lic.
	 */
	@Test
	public void copyLicenseFileCopiesNewerLicencesIntoTheLicenceFolder() throws Exception {
		File archives = tmp.newFolder("media", "archives");
		File licenses = tmp.newFolder("sybase", "SYSAM-2_0", "licenses");
		write(archives, "SYSAM1.lic", "new", 2000000);
		write(archives, "SYSAM2.lic", "v2", 3000000);
		write(archives, "SYSAM3.lic", "v1", 1000000);
		write(archives, "readme.txt", "", 3000000);
		write(archives, "SYSAM1.lic.old", "", 3000000);
		write(licenses, "SYSAM2.lic", "v1", 2000000);
		write(licenses, "SYSAM3.lic", "v2", 2000000);
		// No source folder is set, so the licences are taken from the archives folder under
		// is.external.home.
		System.setProperty("is.external.home", new File(tmp.getRoot(), "media").getPath());
		CopyLicenseFile copy = (CopyLicenseFile)bean(new CopyLicenseFile());
		copy.setTargetDirectory(licenses.getPath());
		copy.setFileFilter("SYS*.lic");
		copy.install(support);
		assertEquals("new", read(licenses, "SYSAM1.lic"));
		assertEquals("v2", read(licenses, "SYSAM2.lic"));
		assertEquals("v2", read(licenses, "SYSAM3.lic"));
		assertFalse(new File(licenses, "readme.txt").exists());
		assertFalse(new File(licenses, "SYSAM1.lic.old").exists());
	}

	/**
	 * No filter is set here, and both .lic files are copied.
	 */
	@Test
	public void copyLicenseFileRollsBackWhenACopyFails() throws Exception {
		File archives = tmp.newFolder("archives");
		File licenses = tmp.newFolder("licenses");
		write(archives, "a.lic", "new a", 3000000);
		write(archives, "b.lic", "new b", 3000000);
		write(licenses, "a.lic", "old a", 2000000);
		write(licenses, "b.lic", "old b", 2000000);
		CopyLicenseFile copy = (CopyLicenseFile)bean(new CopyLicenseFile());
		copy.setSourceDirectory(archives.getPath());
		copy.setTargetDirectory(licenses.getPath());
		// backup of the first, its copy, backup of the second, then its copy fails
		FailingFileService.failAt = 4;
		try {
			copy.install(support);
			fail("the failed copy was not reported");
		}
		catch (ProductException e) {
		}
		// Both licences hold their old text afterwards: a's finished copy is undone from its
		// backup, and b's failed copy leaves b unchanged.
		assertEquals("old a", read(licenses, "a.lic"));
		assertEquals("old b", read(licenses, "b.lic"));
	}

	@Test
	public void sybaseMoveFileMovesOverTheTargetAndAFailedMovePutsTheTargetBack() throws Exception {
		File dir = tmp.getRoot();
		write(dir, "target.cfg", "old", 1000000);
		write(dir, "source.cfg", "new", 1000000);
		// The same bean is installed twice, and failAt is counted from the calls made by the first
		// run.
		SybaseMoveFile move = (SybaseMoveFile)bean(new SybaseMoveFile());
		move.setSource(dir + "/source.cfg");
		move.setTarget(dir + "/target.cfg");
		move.install(support);
		assertEquals("new", read(dir, "target.cfg"));
		assertFalse(new File(dir, "source.cfg").exists());
		assertFalse(new File(dir, "target.cfg.tmp").exists());

		write(dir, "source.cfg", "newer", 1000000);
		// the target is put aside, then the move over it fails: logged, and the target is back
		FailingFileService.failAt = FailingFileService.calls + 2;
		move.install(support);
		// The second install returns normally; the failure shows only as an err event carrying the
		// ProductException's message.
		assertEquals("err com.installshield.product.ProductException: no space left on device", log.lastElement());
		assertEquals("new", read(dir, "target.cfg"));
		assertFalse(new File(dir, "target.cfg.tmp").exists());
		// The failed move leaves the source where it was.
		assertTrue(new File(dir, "source.cfg").exists());
	}

	/**
	 * The command writes 100000 bytes to standard output before it writes the file. The run ends
	 * inside the timeout only if that output is read while the command runs.
	 */
	@Test(timeout = 20000)
	public void sybaseExecActionRunsItsCommandAtInstall() throws Exception {
		File out = new File(tmp.getRoot(), "ran");
		SybaseExecAction exec = (SybaseExecAction)bean(new SybaseExecAction());
		exec.setCommand("/bin/sh");
		// $J(exec.out) is resolved from the system property, which is set before either install.
		exec.setArguments(new String[] { "-c", "head -c 100000 /dev/zero; echo configured > $J(exec.out)" });
		System.setProperty("exec.out", out.getPath());
		// Runtime 1 makes install skip the command, as the first assertion shows, and runtime 0
		// runs it.
		exec.setRuntime(1);
		exec.install(support);
		assertFalse("ran at install though set to run at uninstall", out.exists());
		exec.setRuntime(0);
		exec.install(support);
		assertEquals("configured\n", read(tmp.getRoot(), "ran"));
		// The return value is the shell's exit code, 0 here.
		assertEquals(0, exec.getReturnValue());
	}

	/**
	 * A command that cannot be made or started is logged, and the install or uninstall goes on,
	 * whether it waits for the command or not.
	 */
	@Test(timeout = 20000)
	public void execActionWhoseCommandCannotStartOnlyLogsIt() throws Exception {
		ExecAction exec = (ExecAction)bean(new ExecAction());
		// The path does not exist, so the command can never start.
		exec.setCommand(tmp.getRoot() + "/missing");
		exec.setBundleExecutable(true);
		// With the executable bundled, the failure is logged as err and install does not throw.
		exec.install(support);
		assertTrue(log.lastElement().toString(), log.lastElement().toString().startsWith("err "));
		exec.setBundleExecutable(false);
		exec.setWaitForCompletion(false);
		log.clear();
		// Neither this install nor the uninstall below waits for the command, and each still logs
		// one entry, which gives the count of two.
		exec.install(support);
		// UNINSTALLTIME makes uninstall, not install, run the command.
		exec.setRuntime(ExecAction.UNINSTALLTIME);
		exec.uninstall(support);
		assertEquals(2, log.size());
	}

	@Test
	public void deleteDesktopIconRemovesTheItemAndOnlyLogsWhenThereIsNone() throws Exception {
		String home = System.getProperty("user.home");
		// user.home points at the temporary root so the user's desktop entries are looked for
		// there. The old value is restored in the finally block.
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			// The entry is placed in the user menu folder where the desktop service looks for the
			// user context.
			File folder = tmp.newFolder(".local", "share", "applications", "Sybase");
			write(folder, "Console.desktop", "[Desktop Entry]\nName=Console\nExec=/opt/sybase/console\n", 1000000);
			DeleteDesktopIcon delete = (DeleteDesktopIcon)bean(new DeleteDesktopIcon());
			delete.setContext("user");
			delete.setFolderName("Sybase");
			delete.setTitle("Console");
			delete.install(support);
			assertFalse(new File(folder, "Console.desktop").exists());
			// The second install finds no entry, and it only logs msg1 naming folder/title.
			delete.install(support);
			assertEquals("msg1 Desktop Icon not exist: Sybase/Console", log.lastElement());
		}
		finally {
			System.setProperty("user.home", home);
		}
	}
}
