package com.sybase.ismp.ase;

/**
 * Lets an ExecCommand's input sink forward System.in to its process while the process runs, then
 * stops the sink: the flag is cleared and the sink thread interrupted once the process has ended.
 */
class InputSinkTerminator extends Thread {
	private ExecCommand execCommand;
	private Process process;
	private Thread sink;

	InputSinkTerminator(ExecCommand execCommand, Process process, Thread sink) {
		this.execCommand = execCommand;
		this.process = process;
		this.sink = sink;
		setDaemon(true);
	}

	public void run() {
		ExecCommand.setSinkInput(execCommand, true);
		try {
			process.waitFor();
		}
		catch (InterruptedException e) {
		}
		ExecCommand.setSinkInput(execCommand, false);
		sink.interrupt();
	}
}
