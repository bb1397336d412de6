package com.installshield.wizard.platform.common.util;

import com.installshield.util.CommandResult;
import com.installshield.util.CommandUtils;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.security.GroupSpecification;
import com.installshield.wizard.service.security.UserSpecification;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The GenericUnixCommands class provides methods for executing various commands
 * on a UNIX platform that abstract and hide the command-syntax for the various
 * UNIX platform variations.
 * <p>
 * Commands supported by this class include: create and remove symbolic links,
 * find accessible mount points,delete, create, and managed User and Groups,
 * and find executables available in the users path.
 */
public class GenericUnixCommands {
	
	// Bourne shell constants
	private static final String BOURNE_SHELL_CMD = "sh";
	private static final String READ_FROM_STRING = "-c";	
	
	
	/**
	 * Creates a Unix symbolic link. 
	 * 
	 * @param existingName the name of the file/folder to create a link to.
	 * @param linkPath the absolute path of the symbolic link to create.
	 * @param overwrite boolean value to indicate weather created link should overwrite
	 * 		  a previously created link.
	 * @exception ServiceException if a problem is encountered during link creation.
	 */
	public static void createSymbolicLink(String existingName, String linkPath, boolean overwrite)
		throws ServiceException {

		// quote arguments so that the shell passes them through literally
		existingName = quoteForShell(existingName);
		linkPath = quoteForShell(linkPath);

		String cmd = null;
		
		if (overwrite) {
			// It is not required to remove the link first using rm -f - the -f 
			// option of ln will overwrite any existing link.
			cmd = new StringBuffer("ln -s -f ").append(existingName).append(" ").append(linkPath).toString();		
		}
		else {
			// Without -f, ln exits non-zero if linkPath exists, which surfaces as a
			// ServiceException.
			cmd = new StringBuffer("ln -s ").append(existingName).append(" ").append(linkPath).toString();		
		}
		
		executeBourneShellCommand(cmd);	
	}

	/**
	 * Removes the specified Unix symbolic link. 
	 * 
	 * @param linkPath the absolute path the symbolic link to remove.	 
	 * @exception ServiceException if a problem is encountered during link removal.
	 */	
	public static void removeSymbolicLink(String linkPath) throws ServiceException {
		
		// quote argument so that the shell passes it through literally
		linkPath = quoteForShell(linkPath);
	
		// rm runs without -f, so a missing link causes a ServiceException.
		String cmd = new StringBuffer("rm ").append(linkPath).toString();
		executeBourneShellCommand(cmd);		
	}
	
	/**
	 * Returns accessible mount points, as printed by the <tt>mount</tt> command.
	 * 
	 * @return a string containing the mount points
	 * @exception ServiceException if a problem is encountered obtaining mount points.
	 */	
	public static String getMountPoints() throws ServiceException {
		String cmdOutput = null;

		String cmd = new StringBuffer("mount").toString();	
		// The raw mount output is returned unparsed; its layout depends on the platform.
		cmdOutput = executeBourneShellCommand(cmd);
		
		return cmdOutput;
	}	
	
	/**
	 * Deletes a user group.
	 *
	 * @param groupName the name of the group to remove.
	 * @exception ServiceException if a problem is encountered deleting the group.
	 */	
	public static void deleteGroup(String groupName) throws ServiceException {
		
		// A null name is skipped silently, unlike deleteUser, which would run userdel on the
		// literal null.
		if (groupName != null)  {
			String cmd = new StringBuffer("/usr/sbin/groupdel ").append(quoteForShell(groupName)).toString();
			executeBourneShellCommand(cmd);
		}
	}

	/**
	 * Creates a new user group with the specified service GroupSpecification object. 
	 *
	 * @param groupSpec a service GroupSpecification object specifying the new group to create.
	 * @exception ServiceException if a problem is encountered creating group.
	 */		
	public static void createGroup(GroupSpecification groupSpec) throws ServiceException {
			
		if (groupSpec != null) {
			
			// first, create the group
			String cmd = new StringBuffer("/usr/sbin/groupadd ").append(quoteForShell(groupSpec.getGroupName())).toString();
			// The group has to exist before usermod can name it.
			executeBourneShellCommand(cmd);
			
			// attach users to new group			
			UserSpecification[] users = groupSpec.getUsers();

			if (users != null)
			{
				// Each user gets a separate usermod call; if one fails, the group already exists
				// and the remaining users are not processed.
				for (int i = 0; i < users.length; i++)
				{
					cmd = new StringBuffer("/usr/sbin/usermod -a -G ").append(quoteForShell(groupSpec.getGroupName())).append(" "). 
						append(quoteForShell(users[i].getUserName())).toString();
					executeBourneShellCommand(cmd);
				}
			}
		}
	}
	
	/**
	 * Creates a new UNX user.
	 *
	 * @param userSpec a service UserSpecification object.
	 * @exception ServiceException if a problem is encountered creating user.
	 */		
	public static void createUser(UserSpecification userSpec) throws ServiceException {
		createUser(userSpec, "MM/dd/yy");
	}

	/**
	 * Creates a new UNX user with the specified service UserSpecification and date format. 
	 *
	 * @param userSpec a service UserSpecification object.
	 * @param dateFormat the date format used to specify the expiration date of the user
	 * 		  in the <tt>userSpec</tt> parameter.
	 * @exception ServiceException if a problem is encountered creating user.
	 */			
	public static void createUser(UserSpecification userSpec, String dateFormat) throws ServiceException {

		if (userSpec != null) {
			
			StringBuffer commandBuf = new StringBuffer();
	
			commandBuf.append("/usr/sbin/useradd ");				
					
			// User comment
			if (userSpec.getUserFullName() != null) {
				commandBuf.append(new StringBuffer("-c ").append(quoteForShell(userSpec.getUserFullName())).append(" ").toString());
			}
			
			// User home directory
			if (userSpec.getHomeDirectory() != null) {
				// -m asks useradd to create the home directory given by -d.
				commandBuf.append(new StringBuffer("-d ").append(quoteForShell(userSpec.getHomeDirectory())).append(" -m ").toString());
			}
				
			// Expiration date			
			if (userSpec.getAccountExpirationDate() > 0) {
				commandBuf.append("-e ");
				commandBuf.append(quoteForShell(new SimpleDateFormat(dateFormat).format(new Date(userSpec.getAccountExpirationDate()))));
				commandBuf.append(" ");
			}
				
			// Groups
			GroupSpecification[] groups = userSpec.getGroups();			
			if (( groups != null) && (groups.length > 0)) {

				commandBuf.append("-G ");
				// All groups form one comma-separated operand, e.g. staff and dev give
				// 'staff,dev', so a group name must not contain a comma.
				StringBuffer groupList = new StringBuffer();
				for(int i = 0; i < groups.length; i++) {
					if (i > 0) groupList.append(",");
					groupList.append(groups[i].getGroupName());
				}
				commandBuf.append(quoteForShell(groupList.toString()));
				commandBuf.append(" ");
			}
			
			// Primary Group
			if (userSpec.getPrimaryGroup() != null) {
				commandBuf.append(new StringBuffer("-g ").append(quoteForShell(String.valueOf(userSpec.getPrimaryGroup()))).toString());
				commandBuf.append(" ");
			}
	
			// User name
			commandBuf.append(quoteForShell(userSpec.getUserName()));

			 executeBourneShellCommand(commandBuf.toString());
		}
	}	
	
	/**
	 * Removes the specified user along with the user's home directory.
	 *
	 * @param user the name of the user to remove.
	 * @exception ServiceException if a problem is encountered removing the user.
	 */				
	public static void deleteUser(String user) throws ServiceException {
			
		String cmd = new StringBuffer("/usr/sbin/userdel -r ").append(quoteForShell(user)).toString();
		executeBourneShellCommand(cmd);							
	}

	/**
	 * Returns the path on the user's system where the specified executable resides.
	 *
	 * @param name the name of the executable to locate.
	 * @return the path of the executable.
	 * @exception ServiceException if a problem is encountered locating the executable
	 		  on the user's system in this user's path.
	 */				
	public static String locateExecutable(String name) throws ServiceException {
						
		String cmd = new StringBuffer("/usr/bin/which ").append(quoteForShell(name)).toString();
		String retVal = executeBourneShellCommand(cmd);
		
		// strip the trailing line feed
		if(retVal.indexOf(FileUtils.systemLF) != -1) {
			retVal = retVal.substring(0, retVal.lastIndexOf(FileUtils.systemLF)); 	
		}
		
		return retVal;  	
	}	
	

	/**
	 * Executes the passed in command from the Bourne shell. Command result is returned as a String.
	 *
	 * @param cmd the command string to execute.
	 * @return the standard output of the command as a String.
	 * @exception ServiceException if the command cannot be run or exits with a non-zero code.
	 */					
	private static String executeBourneShellCommand(String cmd) throws ServiceException {
		
		// Collect Bourne shell command params. 
		// Use "-c" to read command string from value that follows. 
		String[] cmdAr = new String[2];
		// The whole command string is one argument after -c, so sh does its own word splitting,
		// which is why every operand is quoted first.
		cmdAr[0] = READ_FROM_STRING;	
		cmdAr[1] = cmd;
		
		CommandResult result;
		
		try {
			// execute command
			result = CommandUtils.executeCommand(BOURNE_SHELL_CMD, cmdAr);
		}
		catch (Exception e) {
			throw new ServiceException(e);	
		}
				
		// Any non-zero exit is reported with the command's stderr as the message; stdout is
		// discarded in that case.
		if(result.getExitCode() != 0) {
			throw new ServiceException(315, result.getStderr());
		} 		
	
		return result.getStdout();
	}
	
	/**
	 * Wraps the specified value in single quotes for the Bourne shell, so that
	 * it is passed to the command as a single literal argument.
	 *
	 * @param value the value to quote.
	 * @return the quoted value.
	 */
	private static String quoteForShell(String value) {
		// A null value becomes the text null, quoted like any other string, so callers that pass
		// null still get a command that runs.
		String str = String.valueOf(value);
		StringBuffer sb = new StringBuffer("'");
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// A single quote cannot appear inside single quotes, so it closes the quote, adds an
			// escaped quote and reopens it; it's becomes 'it'\''s'.
			if (c == '\'') sb.append("'\\''");
			else sb.append(c);
		}
		return sb.append('\'').toString();
	}

	/**
	 * Returns whether a String contains the space character " ".
	 *
	 * @param name the string to check.
	 * @return true if the string contains a space.
	 */				
	private static boolean containsSpaceChar(String name) {
				
		boolean retVal = false;		
		if ( name.indexOf(' ') != -1) retVal = true;
		
		return retVal;
	}
	
	/**
	 * Escapes spaces in the specified string.
	 *
	 * @param filePath the path to format.
	 * @return the new path.
	 */				
	public static String formatFileName(String filePath) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < filePath.length(); i++) {
			// Only spaces are escaped; "my dir" becomes "my\ dir", and quotes or other shell
			// characters pass through unchanged.
			if (filePath.charAt(i) == ' ') sb.append('\\');
			sb.append(filePath.charAt(i));
		}
		return sb.toString();
	}
}
