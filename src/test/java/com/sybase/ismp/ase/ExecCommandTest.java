package com.sybase.ismp.ase;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
}
