/*
 * Supplies the shell's user-visible text as a list resource bundle. Keys made of a class name plus
 * .version, .usage, .help or .description hold text for the shell client and the java command.
 * Upper-case keys hold messages, some with positional placeholders {0} to {2}. Syntax strings for
 * runjava and jdwp are built once from shared constants, so the help text and the usage messages
 * use the same words.
 */
package oracle.aurora.server.tools.shell;

import java.util.ListResourceBundle;

/**
 * getContents hands the table to ListResourceBundle, which looks values up by key; looking up a
 * key missing from the table throws MissingResourceException.
 */
public class Message extends ListResourceBundle {
		/**
		 * The switch name. runjavaCommand below repeats the same word as a separate constant, so
		 * the switch and the shell command can be renamed independently.
		 */
		static final String runjavaName = "runjava";
		/**
		 * Builds "-runjava", the command-line switch form of the name.
		 */
		static final String runjavaSwitch = "-" + runjavaName;
		static final String runjavaCommand = "runjava";
		/**
		 * The single option word accepted by both the switch and the shell command.
		 */
		static final String runjavaServerFileSystemOption = "server_file_system";
		/**
		 * Gives "-runjava [server_file_system]", where the bracketed option may be left out.
		 */
		static final String runjavaSwitchSyntax =
				  runjavaSwitch + " [" + runjavaServerFileSystemOption + "]";
		/**
		 * Gives "runjava [off|on|server_file_system]", the syntax of the shell command that sets
		 * or queries runjava mode; it is inserted into SHELL_COMMAND_HELP.
		 */
		static final String runjavaCommandSyntax =
				  runjavaCommand + " [off|on|" + runjavaServerFileSystemOption + "]";
		/**
		 * Prefixes "Usage: " to the command syntax; the jdwp usage below follows the same pattern.
		 */
		static final String runjavaCommandUsage = "Usage: " + runjavaCommandSyntax;
		/**
		 * Named in the Java help text as the call used when runjava mode is on.
		 */
		static final String runjavaDbmsJavaCommand = "DBMS_JAVA.RUNJAVA";
        /**
         * Both port and host are optional, and a host may only follow a port. SHELL_COMMAND_HELP
         * writes this syntax out again as a literal, so a change here does not reach that text.
         */
        static final String jdwpCommandSyntax = "jdwp [port [host]]";
		static final String jdwpCommandUsage = "Usage: " + jdwpCommandSyntax;
        /**
         * Each row pairs a key with its value. Help strings are single values joined from
         * fixed-width lines, with option names in a left column and descriptions aligned at a
         * fixed column; lines that continue a description start with spaces only. The Java help
         * entry is built from runjavaDbmsJavaCommand, and the shell command list is built from
         * runjavaCommandSyntax.
         */
        static final Object[][] contents =
        {{"oracle.aurora.server.tools.shell.ShellClient.version", "1.0"},
         {"oracle.aurora.server.tools.shell.ShellClient.usage", "Usage: ojvmjava -user username[/password@database] [options]"},
         {"oracle.aurora.server.tools.shell.ShellClient.help", "ojvmjava [options]\n"+
               "Options:\n"+
                "    -debug                          print debug information\n"+
                "    -d, -database [conn string]     provide a connection string\n"+
                "    -fileout <filename>             redirect output to filename\n"+
                "    @<script> [args...]             execute the commands from the script file\n"+
                "    -c,-command command [args...]   execute one command and exit\n"+
	            "    -batch                          execute silently\n"+
                "    -u,-user username               username\n"+
                "    -p,-password password           password\n"+
                "    -o, -oci, -oci8                 use the JDBC OCI8 driver\n"+
		"    -t, -thin                       use JDBC THIN.  The database must be\n"+
		"                                    of the form <host>:<port>:<sid> or a\n"+
		"                                    Net8 Name-Value list.\n"+
		"    -oschema                        use this schema for class lookup\n"+
		"    -runjava [server_file_system]  Use DBMS_JAVA.RUNJAVA  when\n"+
        "                                    executing java commands.  With no\n"+
		"                                    argument interpret classpath\n"+
		"                                    as referring to the client file system.\n"+
		"                                    With argument \"server_file_system\"\n"+
		"                                    interpret classpath as referring\n"+
		"                                    to the Oracle server file system.\n"+
		"    -jdwp port [host]               Have the connection listen for a\n"+
	    "                                    debugger connection on the\n"+
		"                                    indicated port and host.  Host\n"+
		"                                    defaults to \"localhost\".\n"+
		"    -verbose                        Print some information about\n"+
		"                                    connection and execution.\n"+
		"    -v, -version                    Print the version number.\n"+
        ""},
         {"oracle.aurora.server.tools.shell.ShellClient.description", "A utility for executing  the \"main\" static method on a java class in Aurora\n"},
         {"WELCOME_MESSAGE", "--OJVMJAVA--\n--type \"help\" at the command line for help message"},
         {"SHELL_COMMAND_HELP", "Commands are of the format <command> [arg1, arg2...]\n"+
                "Intrinsic Commands:\n"+
                "    exit                      exit the shell\n"+
                "    help                      prints this message\n"+
                "    help  cmd                 prints help message for command\n"+
                "    version                   print version information\n"+
                "    version cmd               print version information of command\n"+
                "    whoami                    prints out the login user of the session\n"+
                "    echo [args...]            prints arguments \n"+
                "    connect args...           connect with settings indicated by the\n"+
				"                              arguments, replacing any existing connection\n"+
                "                              With no arguments, reconnect using existing parameters\n"+
				"    "+runjavaCommandSyntax+" modify or query runjava mode\n"+
                "    jdwp [port [host]] modify or query debugger connection\n"+
                "    java [args...]            execute the \"main\" method on a java class\n"+
                "    @< file> [args...]         execute the commands in a script file\n"
           },
        {"oracle.aurora.server.tools.shell.Java.version", "1.0"},
		{"oracle.aurora.server.tools.shell.Java.usage", "Usage: java [-schema schema] class [arg1 arg2 ...]"},
        {"oracle.aurora.server.tools.shell.Java.help", "Run the \"main\" static method on a java class.\n"+
         	"Use "+runjavaDbmsJavaCommand+" if runjava mode is on, otherwise find the class\n"+
		 	"                             in the current or indicated schema.\n"+
		 	"Options (only when runjava mode is off):\n"+
		 	"    -schema schema           supply the schema in which the class is resolved\n"+
		 	"    -h, -help                print out this message\n"+
		 	"    -v, -version             print out version information\n"+
		 	"    -d, -describe            print out description\n"+
		 	""},
        {"oracle.aurora.server.tools.shell.Java.description", "Execute the main(String[] args) static method of a java class in the session.\n"+
           "This command functions just like the \"java\" program of the jdk, executing\n"+
	   "the static method main of a named class in the session.  The optional arguments\n"+
	   "are passed as strings to the main method."},
		{"CANNOT_CREATE_OBJECT", "Cannot create object: {0}"},
		{"CANNOT_INSTANTIATE_TOOL", "Unable to create instance of tool: {0} due to {1}"},
		{"NO_PERMISSION_TO_CREATE_OBJECT", "You do not have permission to create the object {0}"},
		{"DR_MEMORY", "Direct readout. Dr. Memory"},
   {"EXECUTIONER_ERROR","error in invocation {0} : {1}"},
   {"EXECUTIONER_NOT_FOUND","remote java execution server not found : {0}"},
   {"CANNOT_CONNECT","Cannot connect to service: {0}"},
   {"NOT_CONNECTED","Not connected to any service!"},
   {"INVALID_NAME","Cannot resolve name: {0}"},
   {"NOT_AN_EXECUTABLE_OBJECT","object is not executable: {0}"},
   {"NOT_FOUND","not found: {0}"},
   {"MISSING_SCHEMA","Missing the schema"},
   {"NO_PERMISSION","No Permission : {0}"},
   {"LOADJAVA_NOT_FOUND","Cannot locate the LoadJava server: {0}"},
   {"INVALID_USERNAME_PASSWORD","Cannot login to session.  Invalid username/password."},
   {"CLASS_NOT_FOUND","Cannot find class: {0}"},
    {"CANNOT_REMOVE_ENTRY", "Cannot remove property {2} from group {1} in {0}"},    
   {"CANNOT_ADD_ENTRY","Cannot add property {2} to group {1} in {0}"},
   {"COMMAND_NOT_FOUND","Command {0} not found on path {1}"},
   {"INVALID_OBJECT","The object {0} is null, which is an invalid state"},
    {"NO_SUCH_USER","No such database user: {0}. User names are case sensitive."},
    {"CONFLICTING_SCHEMA","Cannot supply both -schema flag and <schema>:<classname form"},
    {"SCHEMA_NOT_EXIST","The supplied schema {0} does not exist.  The schema name is case sensitive."},
    {"MISSING_RESOLVER","Resolver value is missing"},
    {"INVALID_RESOLVER","Invalid resolver specified"},
    {"MISSING_HOST","host is missing"},
    {"MISSING_PORT","port # is missing"},
    {"MISSING_LISTENER","Listener address is missing"},
    {"INVALID_ARGUMENTS","Invalid arguments passed"},
    {"MISSING_CLASS_NAME","The class name is missing"},
    {"MISSING_FACTORY_NAME","The factory class name is missing"},
    {"MISSING_FACTORY_URL","The factory class location URL is missing"},
    {"MISSING_REFERENCE_TYPE","The reference type name is missing"},
    {"MISSING_REFERENCE_CONTENT","The reference content is missing"},
    {"INVALID_BINARY_REFADDR","The binary reference content format is invalid.  Valid format is : 0xAFDEF8FF... (Hex data bytes prefixed by \"0x\""},
    {"MUST_BE_HEX_BYTES","The binary reference content format must contain hex bytes.  Hex bytes are two digits in length"}

        };
    /**
     * Returns the static table itself, not a copy.
     */
    public Object[][] getContents() {
      return contents;
    }
}
