package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.ProcessExecException;
import com.installshield.util.ProcessOutputHandler;
import com.installshield.util.Progress;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.sybase.ismp.ase.ExecCommand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs a command through ExecCommand and waits for it. The command line is the status detail of
 * its Progress and each line the command writes, on either stream, the last message; the UI's
 * view of progressRenderer shows them (without a view the lines are logged). returnValue is the
 * command's exit value, -1 until it has run to its end.
 */
public class ExecCommandWithProgress extends WizardAction {
	private String command = "";
	private String[] arguments = new String[0];
	private String workingDirectory = "";
	private ProgressRenderer progressRenderer;
	private int returnValue = -1;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String[] getArguments() {
		return arguments;
	}

	public void setArguments(String[] arguments) {
		this.arguments = arguments;
	}

	/**
	 * The folder the command runs in; the installer's current folder when this is not one.
	 */
	public String getWorkingDirectory() {
		return workingDirectory;
	}

	public void setWorkingDirectory(String workingDirectory) {
		this.workingDirectory = workingDirectory;
	}

	public ProgressRenderer getProgressRenderer() {
		return progressRenderer;
	}

	public void setProgressRenderer(ProgressRenderer progressRenderer) {
		this.progressRenderer = progressRenderer;
	}

	public int getReturnValue() {
		return returnValue;
	}

	public void execute(WizardBeanEvent event) {
		String cmd = resolveString(command);
		String[] args = new String[arguments.length];
		String commandLine = cmd;
		for (int i = 0; i < args.length; i++) {
			args[i] = resolveString(arguments[i]);
			commandLine += " " + args[i];
		}
		WizardUI ui = getWizard().getUI();
		Output output = new Output(ui != null && progressRenderer != null ? ui.showProgress(progressRenderer) : null);
		output.update(commandLine, null, 0);
		ExecCommand exec = new ExecCommand(cmd, args, null, resolveString(workingDirectory));
		exec.setProcessOutputHandler(output);
		returnValue = -1;
		try {
			exec.executeProcess();
			// ExecCommand returns once the process has ended; its output may still be on its way
			output.waitForEnd();
			returnValue = exec.getExitCode();
		}
		catch (ProcessExecException e) {
			logEvent(this, "err", e);
		}
		output.update(null, null, 100);
		logEvent(this, "msg1", commandLine + " returned " + returnValue);
	}

	/**
	 * ExecCommand and its helpers go into the installer.
	 */
	public void build(WizardBuilderSupport support) {
		try {
			support.putPackage("com.sybase.ismp.ase");
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

	/**
	 * Reads both streams of the command line by line into the progress.
	 */
	private class Output implements ProcessOutputHandler {
		private Progress progress = new Progress();
		private ProgressRendererImpl view;
		private int open = 2;

		Output(ProgressRendererImpl view) {
			this.view = view;
		}

		public void processOutputData(InputStream in) {
			read(in);
		}

		public void processErrorData(InputStream in) {
			read(in);
		}

		private void read(InputStream in) {
			try {
				BufferedReader lines = new BufferedReader(new InputStreamReader(in));
				for (String line = lines.readLine(); line != null; line = lines.readLine())
					update(null, line, 0);
			}
			catch (IOException e) {
				logEvent(ExecCommandWithProgress.this, "err", e);
			}
			synchronized (this) {
				open--;
				notifyAll();
			}
		}

		synchronized void update(String detail, String message, int percent) {
			if (detail != null)
				progress.setStatusDetail(detail);
			if (message != null)
				progress.setLastMessage(message);
			if (percent > 0)
				progress.setPercentComplete(percent);
			if (view != null)
				view.updateProgress(progress);
			else if (message != null)
				logEvent(ExecCommandWithProgress.this, "msg1", message);
		}

		synchronized void waitForEnd() {
			while (open > 0) {
				try {
					wait();
				}
				catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
