package com.sybase.ismp.ase;

import com.installshield.util.ProcessExecException;
import com.installshield.util.ProcessOutputHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Runs one external command and waits for it. Output goes to a ProcessOutputHandler or, without
 * one, to the stdout/stderr streams (output with no stream set is dropped), and stdin data is
 * forwarded on a helper thread.
 */
public class ExecCommand {

	protected String command = null; // command to execute on the host platform
	protected String[] arguments = null;    // string array containing the arguments for command
	protected String[] environment = null;  // string array containing any environment variables to be set
	protected String workdir = null;        //String containing directory in which to run the process.

	protected InputStream stdin = null; //stream whose data is fed to the process input
	protected OutputStream stdout = null; // stream to write to process output to
	protected OutputStream stderr = null; // stream to write process error data to
	
	protected ProcessOutputHandler processOutputHandler = null; // processOutputHandler is an alternative method for handling process output that sends all data to the provided ProcessOutputHandler object.

	protected final static int PROCESS_OUTPUT_DATA = 1;
	protected final static int PROCESS_ERROR_DATA = 2;

	protected long processExecDelay = 250; // delay in milliseconds

	protected Process process = null;
	
	public final static int NOT_STARTED = 0;
	public final static int STARTED = 1;
	public final static int FINISHED = 2;
	public final static int ERROR = 3;

	protected int status = NOT_STARTED;
	/**
	 * Holds ERROR until exec() has seen the process end, and holds the real exit value after that.
	 */
	protected int exitCode = ERROR; // return code of the process

	// threads that cleanUp() waits for
	private static Vector activeThreads = new Vector();

	// set once input from System.in may be forwarded to the process
	private boolean _sinkInput = false;

	public ExecCommand() {}

	/**
	 * Constructor
	 * @param command The name of the command to execute.
	 */
	public ExecCommand(String command) {
		this(command, null, null, null, null, null, null);
	}

	/**
	 * Constructor
	 * @param command The name of the command to execute.
	 * @param arguments The arguments for this command.
	 */
	public ExecCommand(String command, String[] arguments) {
		this(command, arguments, null, null, null, null, null);
	}

	/**
	 * Constructor
	 * @param command The name of the command to execute.
	 * @param arguments The arguments for this command.
	 * @param environment The environment for this command.
	 */
	public ExecCommand(String command, String[] arguments, String[] environment) {
		this(command, arguments, environment, null, null, null, null);
	}

	/**
	 * Constructor
	 * @param command The name of the command to execute.
	 * @param arguments The arguments for this command.
	 * @param environment The environment for this command.
	 * @param workdir The work directory in which to execute this command.
	 */
	public ExecCommand(String command, String[] arguments, String[] environment, String workdir) {
		this(command, arguments, environment, workdir, null, null, null);
	}

	/**
	 * Constructor
	 * @param command The name of the command to execute.
	 * @param arguments The arguments for this command.
	 * @param environment The environment for this command.
	 * @param workdir The work directory in which to execute this command.
	 */
	public ExecCommand(String command, String[] arguments, String[] environment, String workdir, InputStream stdin, OutputStream stdout, OutputStream stderr) {
		this.command = command;
		this.arguments = arguments;
		this.workdir = workdir;
		this.stdin = stdin;
		this.stdout = stdout;
		this.stderr = stderr;

		// An empty array is kept as null, so Runtime.exec gives the child the environment of the
		// current JVM, not an empty one.
		if ((environment != null) && (environment.length > 0)) {
			this.environment = environment;
		}

		status = NOT_STARTED;
		exitCode = ERROR;
	}

	/**
	 * Failures only set status to ERROR and nothing is thrown, so callers must check getStatus()
	 * or getExitCode().
	 */
	public void run() {
		try {
			exec();
		} catch (InterruptedException e) {
			status = ERROR;
		} catch (IOException e) {
			status = ERROR;
		}
	}
	
	public void executeProcess() throws ProcessExecException {
		try {
			exec();
		} catch (Exception e) {
			status = ERROR;
			throw new ProcessExecException(e.getMessage());
		}
	}

	/**
	 * Execute the command and wait for it to finish.
	 * @return Process
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public Process exec() throws IOException, InterruptedException {
		// null arguments are none. The command comes first, then the arguments: "ls" with
		// {"-l", "/tmp"} gives {"ls", "-l", "/tmp"}.
		String[] arguments = this.arguments != null ? this.arguments : new String[0];
		String[] commands = new String[arguments.length + 1];
		commands[0] = command;
		System.arraycopy(arguments, 0, commands, 1, arguments.length);

		// A null workdir, or a path that is not an existing directory, runs the process in the
		// JVM's current directory.
		File dir = new File(workdir != null ? workdir : "");

		if (dir.isDirectory()) {
			process = Runtime.getRuntime().exec(commands, environment, dir);
		} else {
			process = Runtime.getRuntime().exec(commands, environment);
		}

		status = STARTED;

		InputStream errStream = process.getErrorStream();
		InputStream outStream = process.getInputStream();

		// stderr and stdout of the process are each handled by a
		// dedicated thread.
		if (processOutputHandler != null) {
			OutputHandler errHandler = new OutputHandler(errStream, PROCESS_ERROR_DATA);
			Thread errHandlerThread = new Thread(errHandler);
			activeThreads.addElement(errHandlerThread);
			errHandlerThread.start();
			
			OutputHandler outHandler = new OutputHandler(outStream, PROCESS_OUTPUT_DATA);
			Thread outHandlerThread = new Thread(outHandler);
			activeThreads.addElement(outHandlerThread);
			outHandlerThread.start();
		}

		if (processOutputHandler == null) {
			OutputSink stderrSink = new OutputSink(errStream, stderr, PROCESS_ERROR_DATA);
			Thread stderrSinkThread = new Thread(stderrSink);
			activeThreads.addElement(stderrSinkThread);
			stderrSinkThread.start();
		}

        if (processOutputHandler == null) {
            OutputSink stdoutSink = new OutputSink(outStream, stdout, PROCESS_OUTPUT_DATA);
            Thread stdoutSinkThread = new Thread(stdoutSink);
            activeThreads.addElement(stdoutSinkThread);
            stdoutSinkThread.start();
        }

        if (stdin != null) {
            InputSink stdinSink = new InputSink(stdin, process.getOutputStream());
            Thread stdinSinkThread = new Thread(stdinSink);
            stdinSinkThread.start();
        }

        // Blocks until the process exits. Helper threads may still be copying buffered output
        // after this returns; cleanUp below waits for them.
        process.waitFor();

		exitCode = process.exitValue();
        status = FINISHED;

        // cleanUp is static and activeThreads is shared, so this joins helper threads registered
        // by every ExecCommand, not only this one.
        cleanUp();
        return process;
    }

    /**
     * terminates as cleanly as possible, waiting for any remaining helper threads.
     */
    public void terminate() {        
    	// Does not stop the process; it only runs cleanUp.
    	cleanUp();
    }

	/**
	 * terminates as cleanly as possible, waiting for any remaining helper threads.
	 * This implementation will also terminate the currently executing process.
	 */
	// this implementation is the same as Terminating, but also destroys the running process!
	public void destroy() {
		if (process != null) process.destroy();
		cleanUp();
	}

	// helper method to cleanup any remaining threads.
	static void cleanUp() {
		// join() blocks until each listed thread ends. A thread whose join throws stays in the
		// list.
		for (
				Enumeration threads = ((Vector)activeThreads.clone()).elements();
				threads.hasMoreElements();
				) {
			Thread thread = (Thread) threads.nextElement();
			try {
				thread.join();
				activeThreads.removeElement(thread);
			} catch (Exception e) {
				;
			}
		}
	}


	public void setCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	public void setArguments(String[] arguments) {
		this.arguments = arguments;
	}

	public String[] getArguments() {
		return arguments;
	}

	public void setEnvironment(String[] environment) {
		this.environment = environment;
	}

	public String[] getEnvironment() {
		return environment;
	}

	public void setWorkDirectory(String workdir) {
		this.workdir = workdir;
	}

	public String getWorkDirectory() {
		return workdir;
	}

	public void setStdin(InputStream stdin) {
		this.stdin = stdin;
	}

	public InputStream getStdin() {
		return stdin;
	}

	public void setStdout(OutputStream stdout) {
		this.stdout = stdout;
	}

	public OutputStream getStdout() {
		return stdout;
	}

	public void setStderr(OutputStream stderr) {
		this.stderr = stderr;
	}

	public OutputStream getStderr() {
		return stderr;
	}

	/**
	 * Set the Process Output Handler.<p>
	 * use setProcessOutputHandler(null) to effectively disable the process output handler.
	 * @param processOutputHandler 
	 */
	public void setProcessOutputHandler(ProcessOutputHandler processOutputHandler) {
		this.processOutputHandler = processOutputHandler;
	}

	public ProcessOutputHandler getProcessOutputHandler() {
		return processOutputHandler;
	}

	/**
	 * Set the process exec delay in milliseconds.
	 * Negative values are ignored.
	 * @param milliseconds
	 */
	public void setProcessExecDelay(long milliseconds) {
		if (milliseconds >= 0)
			this.processExecDelay = milliseconds;
	}

	public long getProcessExecDelay() {
		return this.processExecDelay;
	}

	public Process getProcess() {
		return process;
	}

	public int getExitCode() {
		return exitCode;
	}

	public synchronized int getStatus() {
		return status;
	}

	// sets the flag that lets the input sink forward System.in data
	static boolean setSinkInput(ExecCommand execCommand, boolean sinkInput) {
		// Returns the value it was given. InputSink waits for this flag to become true when stdin
		// is System.in, and stops forwarding once it is false.
		execCommand._sinkInput = sinkInput;
		return sinkInput;
	}

	//inner class that will sink stdin data to the process....
	class InputSink extends Thread implements Runnable {
		OutputStream _os = null;
		InputStream _is = null;
		
	    InputSink(InputStream is, OutputStream os) {
	    	_os = os;
	        _is = is;
	    }

		/**
		 * Forwards text line by line from _is to the process until the flag is cleared, the
		 * process exits, or a write fails.
		 */
		public void run() {
		
	        byte[] buf = new byte[2048];
	        
	        
			// With nothing to forward, the thread ends without registering in activeThreads.
			if (_is == null || _os == null) return;
			
		    if (_is == System.in) {
		        //we have a potential for hanging....
		        //need to start a thread to consume System.in data.
		        InputSinkTerminator inputSinkTerminator = new InputSinkTerminator(ExecCommand.this, process, Thread.currentThread());
		        inputSinkTerminator.start();

		        //we loop until the _sinkInput flag is set to true by the
		        //terminator thread.
		        for (int i = 0; i < 10000; i++) {
		            // Polls 10000 times with 1 ms sleeps, so it waits at least ten seconds before
		            // giving up with nothing forwarded.
		            if (_sinkInput) break;
		            try {
		                sleep(1);
		            }
		            catch (InterruptedException e) { ; }
		        }
		        //return from the thread if we did not get the flag.
		        if (_sinkInput == false) return;
		    }
		    activeThreads.addElement(this);

		    // Bytes are decoded and re-encoded in the platform default charset, and println ends
		    // each line with the platform line separator.
		    PrintStream os = new PrintStream(_os);
		    InputStreamReader converter = new InputStreamReader(_is);
		    BufferedReader reader = new BufferedReader(converter);             
	        
	        
	        // The flag stops the loop only for System.in; another stream is forwarded to its end.
	        for (;;) {
	            if (_is == System.in && _sinkInput == false) break;
	            try {
					// exitValue() throws IllegalThreadStateException while the process still runs,
					// so a normal return means the process has ended.
					process.exitValue();
					//if we get here, then the process is terminated and
					// we do not want to continue
					break;
				} catch (IllegalThreadStateException e) {
					//do nothing, process has not exited.
				}
	            try {
	                // readLine() blocks until a whole line arrives, so the exit check above runs
	                // only between lines.
	                String line = reader.readLine();
	                if (line == null) break;
	                os.println(line);
	                os.flush();
	                yield();
	            } catch (java.io.IOException e) {
	                e.printStackTrace();
	                break;
	            }
	        }
		    // Closing the process input lets it see the end of input.
		    os.close();
		    return;
		}
	}

    // inner class, will sink output data from the process....
    class OutputSink extends Thread implements Runnable {
        int _type;
        
        private InputStream _is = null;
        private OutputStream _os = null;
        
        OutputSink(InputStream is, OutputStream os, int type) {
            _is = is;
            _os = os;
            _type = type;
        }

        /**
         * Copies raw bytes unchanged until end of stream, or drops them with no target. The target
         * is neither flushed nor closed here.
         */
        public void run() {
            byte[] buf = new byte[2048];
            int size;
    
            if (_is == null) return; 
	        try {
                while ((size = _is.read(buf)) != -1) {
                    if (_os != null) _os.write(buf, 0, size);
                    yield();
                }
	        } catch (java.io.IOException e) {
	            e.printStackTrace();
	        }
        }
    }


	// inner class, this thread will handle all of the data that is (or was)
	// writen into the addressed input stream
	class OutputHandler extends Thread implements Runnable {
        private int _type;
		private InputStream _is;
        
		public OutputHandler(InputStream is, int type) {
            _type = type;
			_is = is;
		}

		/**
		 * The whole stream goes to the handler, which reads it. This thread ends when the handler
		 * call returns.
		 */
		public void run() {
            if (_is == null) return;
            if (_type == PROCESS_OUTPUT_DATA)
                processOutputHandler.processOutputData(_is);
            else if (_type == PROCESS_ERROR_DATA)
                processOutputHandler.processErrorData(_is);
            else
                System.err.println("ExecCommand.java: Programming error - illegal value of type specified to OutputHandler");
		}
    }

}
