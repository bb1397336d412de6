package com.installshield.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Copies a ProcessExec's output and error to its destination files, or drops them when it has
 * none (null or ""). The folders made for a destination and the file itself, if new, are added
 * to the exec's created files, outermost first, so they can be removed in reverse order.
 */
class DefaultProcessOutputHandler implements ProcessOutputHandler {
	private ProcessExec exec;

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
			OutputStream out = destination != null && destination.length() > 0 ? open(new File(destination).getAbsoluteFile()) : null;
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				if (out != null)
					out.write(buf, 0, n);
			}
			if (out != null)
				out.close();
		}
		catch (IOException e) {
			System.err.println("WARNING: process output not written to " + destination + ": " + e);
		}
	}

	private OutputStream open(File file) throws IOException {
		Vector created = new Vector();
		Vector missing = new Vector();
		for (File dir = file.getParentFile(); dir != null && !dir.exists(); dir = dir.getParentFile())
			missing.insertElementAt(dir, 0);
		// both streams may make the same folders at once; mkdir claims each one for one of them
		for (int i = 0; i < missing.size(); i++) {
			if (((File)missing.elementAt(i)).mkdir())
				created.addElement(missing.elementAt(i).toString());
		}
		if (!file.exists())
			created.addElement(file.toString());
		OutputStream out = new FileOutputStream(file);
		String[] names = new String[created.size()];
		created.copyInto(names);
		exec.updateCreatedDirsAndFiles(names);
		return out;
	}
}
