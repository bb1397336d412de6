package com.installshield.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Copies a ProcessExec's output and error to its destination files, or drops them when it has
 * none (no name, or an empty one); a file that both name is opened once and gets the data of
 * both. The folders made for a destination and the file itself, if new, are added to the exec's
 * created files in the order they are made, outermost first, so they can be removed in reverse
 * order.
 */
class DefaultProcessOutputHandler implements ProcessOutputHandler {
	private ProcessExec exec;
	/** file -> { its stream, how many of the exec's destinations name it and are not done } */
	private Hashtable open = new Hashtable();

	DefaultProcessOutputHandler(ProcessExec exec) {
		this.exec = exec;
	}

	public void processOutputData(InputStream in) {
		copy(in, exec.outputDestination);
	}

	public void processErrorData(InputStream in) {
		copy(in, exec.errDestination);
	}

	private void copy(InputStream in, String destination) {
		try {
			File file = file(destination);
			OutputStream out = file != null ? open(file) : null;
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				if (out != null) {
					synchronized (out) {
						out.write(buf, 0, n);
					}
				}
			}
			if (out != null)
				close(file);
		}
		catch (IOException e) {
			System.err.println("WARNING: process output not written to " + destination + ": " + e);
		}
	}

	private static File file(String destination) {
		return destination != null && destination.length() > 0 ? new File(destination).getAbsoluteFile() : null;
	}

	/**
	 * The file's stream; the first of the exec's streams to write to it makes it (one at a time,
	 * so the folders and files are recorded in the order they are made).
	 */
	private synchronized OutputStream open(File file) throws IOException {
		if (open.containsKey(file))
			return (OutputStream)((Object[])open.get(file))[0];
		Vector created = new Vector();
		Vector missing = new Vector();
		for (File dir = file.getParentFile(); dir != null && !dir.exists(); dir = dir.getParentFile())
			missing.insertElementAt(dir, 0);
		for (int i = 0; i < missing.size(); i++) {
			if (((File)missing.elementAt(i)).mkdir())
				created.addElement(missing.elementAt(i).toString());
		}
		if (!file.exists())
			created.addElement(file.toString());
		OutputStream out = new FileOutputStream(file);
		int users = (file.equals(file(exec.outputDestination)) ? 1 : 0) + (file.equals(file(exec.errDestination)) ? 1 : 0);
		open.put(file, new Object[] { out, new Integer(users) });
		String[] names = new String[created.size()];
		created.copyInto(names);
		exec.updateCreatedDirsAndFiles(names);
		return out;
	}

	/**
	 * Closes the file's stream once the last of the exec's streams that write to it is done.
	 */
	private synchronized void close(File file) throws IOException {
		Object[] opened = (Object[])open.get(file);
		opened[1] = new Integer(((Integer)opened[1]).intValue() - 1);
		if (((Integer)opened[1]).intValue() == 0) {
			open.remove(file);
			((OutputStream)opened[0]).close();
		}
	}
}
