/*
 * Builds installer archives with the writer classes in a TemporaryFolder, then reads them back
 * through archive: and compressed: URLs. The writers are used in one order: application and
 * external resources, then finishFixedResources, then normal and indexed resources, then finish
 * and close. Other tests check the index file on its own, covering post-build properties and the
 * type given to each file, and whether an archive that was read can be replaced on disk.
 */
package com.installshield.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.archive.index.ArchiveIndex;
import com.installshield.archive.index.ArchiveIndexReader;
import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * new URL fails for the archive and compressed schemes until their handlers are registered, so
	 * this runs once before any test.
	 */
	@BeforeClass
	public static void registerHandlers() {
		ArchiveURLStreamHandler.registerHandlers();
	}

	private static String read(URL url) throws IOException {
		InputStream in = url.openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileUtils.copy(in, out);
		in.close();
		return out.toString("UTF-8");
	}

	/**
	 * Closes the stream after writing. In zip this close also finishes the zip file.
	 */
	private static void put(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	private URL source(String name, String text) throws IOException {
		File f = tmp.newFile(name);
		put(new FileOutputStream(f), text);
		return f.toURI().toURL();
	}

	/**
	 * The URL has an empty host and no port. Its path is the archive's file path, then "+", then
	 * the entry path inside it.
	 */
	private static URL archive(String path) throws IOException {
		return new URL("archive", "", -1, path);
	}

	@Test
	public void zipArchiveIsReadBackThroughArchiveUrls() throws Exception {
		String root = tmp.newFolder("out").getPath();
		ArchiveIndexWriter index = new ArchiveIndexWriter(tmp.newFile("index.tmp").getPath(), "setup/index");
		// The jar is written to root/disk1/setup.jar and external files to root/disk1/ext, as the
		// checks below read them.
		ArchiveWriterZipOutputStream out = new ArchiveWriterZipOutputStream(root, "disk", "setup.jar", "ext", index);
		ArchiveResourceWriterFactory factory = new ArchiveResourceWriterFactory(out, "setup");
		out.open();
		put(factory.createApplicationResourceWriter("setup/services.xml"), "<services/>");
		URL ext = source("readme.txt", "external");
		put(factory.createExternalResourceWriter(ext, 2, "readme.txt", new FileAttributes(), 8, "", new byte[0], 1), "external");
		// Fixed resources are written before this call, and normal and indexed ones after it.
		factory.finishFixedResources();
		IndexedResourceWriter normal = factory.createNormalResourceWriter("beans/a.txt");
		put(normal, "normal");
		URL src = source("b.bin", "indexed");
		IndexedResourceWriter indexed = factory.createIndexedResourceWriter(src, 2, "b.bin", new FileAttributes(), 7, new byte[0]);
		put(indexed, "indexed");
		out.finish();
		out.close();

		String jar = root + "/disk1/setup.jar";
		assertEquals(1, new MediaInf(new File(root, "disk1/media.inf").toURI().toURL()).getMediaId());
		assertEquals("external", read(new File(root, "disk1/ext/readme.txt").toURI().toURL()));
		assertEquals("<services/>", read(archive(jar + "+/setup/services.xml")));

		// The index is stored in the jar as setup/index and maps each entry number to its stored
		// name.
		ArchiveIndexReader reader = ArchiveIndex.getReader(archive(jar + "+/setup/index"));
		assertEquals("normal", read(archive(jar + "+/setup/" + reader.getFileName(normal.getIndexEntry().entryNumber))));
		URL md5 = archive(jar + "+/setup/md5/" + reader.getMD5Name(indexed.getIndexEntry().entryNumber));
		// Wrapping the md5 entry's archive URL in a compressed: URL gives back the original text.
		assertEquals("indexed", read(new URL("compressed", "", -1, md5.toExternalForm())));

		ArchiveReader entries = new ArchiveReader(jar);
		int count = 0;
		for (Enumeration e = entries.entries(new AllArchiveFilter(), "setup"); e.hasMoreElements(); e.nextElement()) {
			count++;
		}
		entries.close();
		// This counts the entries under setup that AllArchiveFilter passes. Adding or removing a
		// resource above changes the count.
		assertEquals(4, count);
	}

	@Test
	public void dirArchiveUnderUnencodedPathIsReadBack() throws Exception {
		// The folder name holds a space and a '#', and both go into the archive URL unencoded.
		String root = tmp.newFolder("a #1").getPath();
		ArchiveIndexWriter index = new ArchiveIndexWriter(tmp.newFile("index.tmp").getPath(), "setup/index");
		ArchiveWriterDirOutputStream out = new ArchiveWriterDirOutputStream(root, "disk", "setup", "ext", index);
		ArchiveResourceWriterFactory factory = new ArchiveResourceWriterFactory(out, "setup");
		factory.finishFixedResources();
		IndexedResourceWriter indexed = factory.createIndexedResourceWriter(source("c.txt", "dir data"), 2, "c.txt", new FileAttributes(), 8, new byte[0]);
		put(indexed, "dir data");
		out.finish();
		out.close();

		// A directory archive is the folder disk1/setup, addressed like a jar path.
		String home = root + "/disk1/setup";
		ArchiveIndexReader reader = ArchiveIndex.getReader(archive(home + "+/setup/index"));
		URL md5 = archive(home + "+/setup/md5/" + reader.getMD5Name(indexed.getIndexEntry().entryNumber));
		assertEquals("dir data", read(new URL("compressed", "", -1, md5.toExternalForm())));
	}

	@Test
	public void postBuildUpdateKeepsLaterIndexEntries() throws Exception {
		File file = tmp.newFile("index");
		ArchiveIndexWriter writer = new ArchiveIndexWriter(file.getPath(), "id/index");
		writer.createIndexEntry("a");
		writer.createIndexEntry("b");
		// This sets post-build values on entry 0 after entry 1 exists. The reads check that entry
		// 0 ends on media 2, and that entry 2, made afterwards, keeps end media 1.
		writer.setPostBuildProperties(0, 1, 2);
		writer.createIndexEntry("c");
		writer.close();

		ArchiveIndexReader reader = ArchiveIndex.getReader(file.toURI().toURL());
		assertEquals(2, reader.getEndMediaNumber(0));
		assertEquals("b", reader.getFileName(1));
		assertEquals("c", reader.getFileName(2));
		assertEquals(1, reader.getEndMediaNumber(2));
	}

	/**
	 * Type of each file: 1 CR LF, 2 binary (or no line break), 0 LF, whatever came before; the
	 * binary file has its non-ASCII byte in the first 5120-byte read and a line break in the next.
	 */
	@Test
	public void eachIndexedFileIsTypedByItsOwnBytes() throws Exception {
		File file = tmp.newFile("typed");
		ArchiveIndexWriter writer = new ArchiveIndexWriter(file.getPath(), "id/index");
		String[] texts = { "a\r\nb", "plain", "\u0080" + String.format("%5120s", "\n"), "x\ny" };
		for (int i = 0; i < texts.length; i++) {
			writer.createMD5IndexEntry(source("t" + i, texts[i]), 0, "t" + i, new FileAttributes(), 0, new byte[0]);
		}
		// The external entry is number 4. Like t1 it holds no line break, so it types as 2.
		writer.createExternalIndexEntry(source("e", "plain"), 0, "e", new FileAttributes(), 0, "", new byte[0], 1);
		writer.close();

		ArchiveIndexReader reader = ArchiveIndex.getReader(file.toURI().toURL());
		int[] types = { 1, 2, 2, 0, 2 };
		for (int i = 0; i < types.length; i++) {
			assertEquals(reader.getFileName(i), types[i], reader.getType(i));
		}
	}

	/**
	 * Writes a zip whose one entry "x" holds the text.
	 */
	private static void zip(File file, String text) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		out.putNextEntry(new ZipEntry("x"));
		put(out, text);
	}

	@Test
	public void closedArchiveCanBeReplaced() throws Exception {
		File file = new File(tmp.getRoot(), "r.zip");
		zip(file, "one");
		URL url = archive(file.getPath() + "+/x");
		assertEquals("one", read(url));
		// Drops the handler's hold on the archive, so the file can be deleted and the same URL
		// then reads the rewritten zip.
		ArchiveURLStreamHandler.closeArchive(file.getPath());
		assertTrue(file.delete());
		zip(file, "two");
		assertEquals("two", read(url));
	}
}
