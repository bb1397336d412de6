/*
 * Runs an external command with its arguments as a child process and records an exit code and a
 * status. executeProcess builds the command line, starts the process, and waits processExecDelay
 * milliseconds before marking it started. It then starts two ProcessOutputThread readers on
 * standard output and standard error, using the default handler unless one was set. After the
 * process exits and both readers are joined, it stores the exit code.
 */
package com.installshield.util;

public class ProcessExec {
  public static final int NOT_STARTED = 0;
  public static final int STARTED = 1;
  public static final int FINISHED = 2;
  public static final int ERROR = 3;

  private long processExecDelay = 500;
  private String command = "";
  private String[] arguments = new String[ 0 ];
  String outputDestination = null;
  String errDestination = null;
  ProcessOutputHandler outputHandler = null;
  private String[] createdDirsAndFiles = new String[ 0 ];
  private Process process;
  private ProcessStatus processStatus = new ProcessStatus();

  private final int CAPTURE_OUTPUT = 0;
  private final int CAPTURE_ERROR = 1;

  private int exitCode;
  /**
   * Moves from NOT_STARTED to STARTED to FINISHED, or to ERROR when any exception escapes
   * executeProcess.
   */
  private int status = NOT_STARTED;

  /**
   * The started flag sits behind synchronized accessors so that other threads polling
   * getProcessStarted see the update made by the executing thread.
   */
  class ProcessStatus {
    boolean processStarted = false;
    public synchronized boolean getProcessStarted() {
      return processStarted;
    }
    public synchronized void setProcessStarted() {
      processStarted = true;
    }
  }

  public ProcessExec(String command) {
    this(command, null);
  }

  public ProcessExec(String command, String[] args) {
    this(command, args, null, null);
  }

  public ProcessExec(String command, String[] args, String outputDestination, String errDestination) {

    this.command = command;

    // A null args leaves the empty array, so the command runs alone; copying keeps later changes
    // to the caller's array out of this object.
    if (args != null) {
      arguments = new String[args.length];
      System.arraycopy(args, 0, arguments, 0, args.length);
    }
    this.outputDestination = outputDestination;
    this.errDestination = errDestination;
  }

  public void destroy() {
    if (process != null) {
      process.destroy();
    }
  }

  public void executeProcess() throws ProcessExecException {

    try {

      // Launch process and wait for it to exit.
      String[] commandLine = new String[arguments.length + 1];
      // The command goes first, then the arguments: command "ls" with args {"-l"} gives {"ls",
      // "-l"}.
      commandLine[0] = command;
      System.arraycopy(arguments, 0, commandLine, 1, arguments.length);

      process = Runtime.getRuntime().exec(commandLine);
      status = STARTED;

      // The started flag is set only after this sleep, so getProcessStarted stays false for the
      // first processExecDelay ms (500 by default); an interrupt just ends the wait early.
      try {
        Thread.sleep(processExecDelay);
      }
      catch (InterruptedException e) {}
      processStatus.setProcessStarted();

      if (outputHandler == null) {
        outputHandler = new DefaultProcessOutputHandler(this);
      }

      // Spawn OutputStream handlers
      Thread outputThread = new ProcessOutputThread(this, process.getInputStream(), CAPTURE_OUTPUT);
      Thread errorThread = new ProcessOutputThread(this, process.getErrorStream(), CAPTURE_ERROR);
      outputThread.start();
      errorThread.start();

      // Wait to the process to exit and all of the output streams to close.
      process.waitFor();
      // Joining after waitFor means the exit code and FINISHED are set only once both streams have
      // been fully read.
      outputThread.join();
      errorThread.join();

      exitCode = process.exitValue();
      status = FINISHED;
    }
    catch (Exception ex) {
      // Only the message of the original exception is carried over, and exitCode keeps its earlier
      // value.
      status = ERROR;
      throw new ProcessExecException(ex.getMessage());
    }
  }

  public String[] getCreatedDirectories() {
    return createdDirsAndFiles;
  }

  public int getExitCode() {
    return exitCode;
  }

  public synchronized boolean getProcessStarted() {
    return processStatus.getProcessStarted();
  }

  public int getStatus() {
    return status;
  }

  public void setArguments(String[] newArgs) {
    // Unlike the constructor, this keeps the caller's array itself; a null here makes
    // executeProcess end in ERROR.
    arguments = newArgs;
  }

  public void setCommand(String command) {
    this.command = command;
  }

  public void setProcessExecDelay(long newDelay) {
    // Negative delays are ignored, and zero is accepted.
    if (newDelay >= 0) {
      processExecDelay = newDelay;
    }
  }

  public void setProcessOutputHandler(ProcessOutputHandler handler) {
    outputHandler = handler;
  }

  /**
   * Appends rather than replaces, and ignores null: 2 recorded entries plus 3 new ones give 5
   * entries, in the order they were added.
   */
  synchronized void updateCreatedDirsAndFiles(String[] newFiles) {
    if (newFiles != null) {
      String[] oldFiles = createdDirsAndFiles;
      createdDirsAndFiles = new String[createdDirsAndFiles.length + newFiles.length];
      System.arraycopy(oldFiles, 0, createdDirsAndFiles, 0, oldFiles.length);
      System.arraycopy(newFiles, 0, createdDirsAndFiles, oldFiles.length, newFiles.length);
    }
  }
}
