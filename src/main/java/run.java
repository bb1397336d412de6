import com.installshield.wizard.WizardInf;
import com.installshield.wizard.WizardLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Starts an installer: the folder or jar on the class path that holds /wizard.inf. The loader
 * that file names runs the wizard with these arguments; its result is the exit code. An
 * installer that cannot be read or started ends with its message and code 1.
 */
public class run {
	public static void main(String[] args) throws Exception {
		InputStream in = run.class.getResourceAsStream("/wizard.inf");
		if (in == null) {
			System.err.println("No installer on the class path: /wizard.inf is missing.");
			System.exit(2);
		}
		WizardInf inf;
		try {
			inf = new WizardInf(in);
		}
		finally {
			in.close();
		}
		WizardLoader loader = (WizardLoader)Class.forName(inf.getLoaderClassName()).newInstance();
		try {
			System.exit(loader.load(inf, args));
		}
		catch (IOException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}
}
