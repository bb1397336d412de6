package com.sybase.ismp.ase;

import static org.junit.Assert.assertEquals;

import com.installshield.util.ProcessOutputHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class ExecCommandTest {
	/**
	 * Input from System.in is forwarded only once the terminator allows it; without that the
	 * command would wait for its answer until the sink gives up.
	 */
	@Test(timeout = 20000)
	public void systemInReachesTheCommandWhileItRuns() throws Exception {
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream("PROD\n".getBytes()));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ExecCommand exec = new ExecCommand("/bin/sh", new String[] { "-c", "read name; echo server $name" }, null, "", System.in, out, null);
			exec.run();
			assertEquals(0, exec.getExitCode());
			while (out.size() < "server PROD\n".length())
				Thread.sleep(50);
			assertEquals("server PROD\n", out.toString());
		}
		finally {
			System.setIn(in);
		}
	}

	/**
	 * A command given by its name alone runs in the current folder; a stream given as its input
	 * reaches it to the end, and its output is all there when exec returns.
	 */
	@Test(timeout = 20000)
	public void theInputStreamReachesTheCommandToItsEnd() throws Exception {
		ExecCommand exec = new ExecCommand("cat");
		exec.setStdin(new ByteArrayInputStream("one\ntwo\n".getBytes()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exec.setStdout(out);
		exec.exec();
		assertEquals(0, exec.getExitCode());
		assertEquals("one\ntwo\n", out.toString());
	}

	/**
	 * Output that nothing is set to take is read and dropped, so the command does not stop on a
	 * full pipe.
	 */
	@Test(timeout = 20000)
	public void outputWithNowhereToGoDoesNotStopTheCommand() throws Exception {
		ExecCommand exec = new ExecCommand("/bin/sh", new String[] { "-c", "head -c 1000000 /dev/zero; head -c 1000000 /dev/zero >&2" }, null, "");
		exec.exec();
		assertEquals(0, exec.getExitCode());
	}

	/**
	 * The output handler takes all of both streams, also with output streams set, and has read
	 * them when exec returns.
	 */
	@Test(timeout = 20000)
	public void theOutputHandlerHasAllOutputWhenExecReturns() throws Exception {
		final StringBuffer text = new StringBuffer();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExecCommand exec = new ExecCommand("/bin/sh", new String[] { "-c", "echo out; echo err >&2" }, null, "", null, out, out);
		exec.setProcessOutputHandler(new ProcessOutputHandler() {
			public void processOutputData(InputStream in) {
				try {
					Thread.sleep(300);
				}
				catch (InterruptedException e) {
				}
				processErrorData(in);
			}

			public void processErrorData(InputStream in) {
				try {
					for (int c = in.read(); c != -1; c = in.read())
						text.append((char)c);
				}
				catch (IOException e) {
				}
			}
		});
		exec.exec();
		assertEquals("err\nout\n", text.toString());
	}
}
