/*
 * Parses the shell's command line and drives a session that forwards commands over a JDBC shell
 * connection. `main` builds the argument list from the optional OJUSER, OJPASS and OJCOM
 * environment variables plus the real arguments, then calls `invoke`. `parseArgs` splits options
 * into JDBC and shell settings, records a script or command and its arguments, and connects last.
 * `invoke` then reads commands from the script, from the `-command` text or from standard input.
 * Each command goes through `invoke_command`, which handles `@script`, `exit`, `runjava`, `jdwp`
 * and `connect` locally and sends everything else to the connection. The `runjava` and `jdwp`
 * settings live in fields shared by the argument parser and the interactive commands.
 */
package oracle.aurora.server.tools.shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Vector;

import oracle.aurora.util.tools.JdbcOptions;
import oracle.aurora.util.tools.ToolException;
import oracle.aurora.util.tools.ToolLog;

/**
 * ShellClient is a client tool that kicks off the shell in a different VM on the server side.
 *
 */
public class ShellClient extends ToolImpl
{

    /* Whether or not the shell is being run in batch mode, or interactively. */
    boolean batch = false;
    /* Whether or not the comand read from the command line/script file should be echoed.*/
    boolean echo = false;
    /* The alternate schema specified on the command line, if any. */
    String oschema = null;
    /* The name of a script file, possibly null, if not running in batch mode.*/
    String script;
    /* The command if it was passed in as an argument to the -c flag.*/
    String command;
    /* A collection of arguments either from the command line or from the script file.*/
    String[] commandArgs = null;
    /* An instance of JDBCShellConnection*/
    JDBCShellConnection connection = null;

    /**
     * Assigned nowhere in this class, so it stays null here.
     */
    ToolLog log = null;

    /**
     * True when the `java` command is sent through `invoke_runjava` instead of `invoke_command`;
     * set only by `processRunjavaArg`.
     */
    boolean runjava_on;

    /**
     * Meaningful only while `runjava_on` is true; it selects the server_file_system variant passed
     * to `invoke_runjava`.
     */
    boolean runjava_use_server_filesystem;
    /**
     * -1 means jdwp is off; otherwise it holds the port that `jdwpConnect` last returned or the
     * user last set.
     */
    int jdwpPort = -1;
    /**
     * Host paired with `jdwpPort`; it changes only when `jdwp` is given a third argument.
     */
    String jdwpHost = "localhost";
    /* Options used to customize shell behavior.*/
    private ShellClientOptions scops = null;
    /* Options used to customize jdbc connections.*/
    private JdbcOptions jops = null;



    /**
     * Invoked to execute the ShellClient during the command line invocation of the object.
     *
     * @param args arguments for the ShellClient
     */
    public static void main(String[] args) {

        // Each environment variable that is set adds two slots: an option name and its value.
        int len = args.length;

        String user = System.getenv("OJUSER");

        if(user != null)
            len = len + 2;

        String passwd = System.getenv("OJPASS");

        if(passwd != null)
            len = len + 2;

        String command = System.getenv("OJCOM");

        if (command != null)
            len = len + 2;

        String[] allargs = new String[len];

        int pos = 0;
        if (user != null) {

            // OJUSER is split on spaces and only the first two parts are copied, e.g. "-user name"
            // becomes "-user", "name".
            System.arraycopy(user.split(" "), 0, allargs, pos, 2);
            pos = pos + 2;
        }

        if (passwd != null) {
            String[] passParts = passwd.split(" ");

            // A literal pair of double quotes as the value stands for an empty password, since the
            // variable cannot carry an empty second word.
            if(passParts[1].equals("\"\""))
                passParts[1] = "";

            System.arraycopy(passParts, 0, allargs, pos, 2);
            pos = pos + 2;
        }

        if (command != null) {
            // option name, then the quoted command text
            String[] cmdParts = new String[2];

            // Example: OJCOM = `-command "ls -l"` gives "-command" from the text before the first
            // space and "ls -l" from between the first and last double quote.
            cmdParts[0] = command.substring(0, command.indexOf(" "));

            cmdParts[1] = command.substring(command.indexOf("\"") + 1, command.lastIndexOf("\""));

            System.arraycopy(cmdParts, 0, allargs, pos, 2);
            pos = pos + 2;

        }

        // The environment options come first, and the real arguments follow them unchanged.
        System.arraycopy(args, 0, allargs, pos, args.length);

        try {

            new ShellClient().invoke(allargs);
        } catch (ToolException te) {
            String em = te.getMessage();

            // The chained cause's message is appended directly, with no separator.
            if (te.getChain() != null)
                em = em + te.getChain().getMessage();

            System.out.println(em);

            // Exit status is 1 after a reported ToolException and 0 after a normal finish.
            System.exit(1);
        }
        System.exit(0);
    }


    /**
     * Invoked to connect to a user's schema using a JDBC connection.
     *
     * @param jops the JDBC options for the connection
     */
    public void connect(JdbcOptions jops) throws ToolException {

        // A connection that is already closed is dropped, so it is neither reported nor closed
        // again below.
        if (connection != null && connection.isClosed())
            connection = null;

        JDBCShellConnection newConn = null;

        if (jops.getString("-user") == null)
            System.out.println("-user required");
        else
            newConn = new JDBCShellConnection(jops);

        if (newConn == null)
            System.out.println("failed to connect using " + jops);
        else {
            if (scops.getBoolean("-verbose"))
                System.out.println("connected to " + jops);
            // The new connection is installed before the old one is closed, so `connection` never
            // points to a closed object during the swap.
            JDBCShellConnection oldConn = connection;

            connection = newConn;

            // Re-applies the current jdwp setting to the new connection; its return value replaces
            // the stored port.
            jdwpPort = connection.jdwpConnect(jdwpPort, jdwpHost);

            if (oldConn != null) {

                try {
                    System.out.println("closing " + oldConn);
                    oldConn.close();
                } catch (ToolException e) {
                    System.out.println("Error occurred closing old connection:\n" + e);
                }
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    public void invoke(String[] argv) throws ToolException {

        // The `true` flag marks a client tool, so `-describe` is not treated as a standard flag
        // here. `parseArgs` also opens the connection.
        parseArgs(parseStdArgs(argv,true));      // Process args

        invoke();

    }

    /**
     * {@inheritDoc}
     */
    public void invoke() throws ToolException {
        try {
            // A script takes priority over `-command` text, and standard input is used only when
            // neither was given.
            if (script != null)
                batch(script, commandArgs);
            else if (command != null)
                invokeBatch(new BufferedReader(new StringReader(command)), commandArgs);
            else
                invoke(new BufferedReader(new InputStreamReader(System.in), 1));

        } finally {
            // The connection is closed however the session ends; errors while closing are ignored.
            try {
                if (connection != null)
                    connection.close();
            } catch (Exception ex) {

            }
        }
    }


    /**
     * Process commands interactively from the given reader.
     *
     * @param in the command line input
     */
    public void invoke(BufferedReader in) throws ToolException {

        // Each loop pass reads one command line and its optional output redirection, then
        // dispatches it.
        CommandLineParser input = new CommandLineParser(in, System.out);

        if (!batch)
            System.out.println(msg("WELCOME_MESSAGE"));

        try {
            while (true) {
                if (!batch)
                    System.out.print("$ ");
                try {
                    // A true result means `exit` was issued and the session ends.
                    if (invoke_command(input.tokens(), input.fileRedirected()))
                        return;
                }                                                                                         catch (IOException e) {
                    // An IOException from reading ends the session quietly.
                    return;
                } catch (ToolException e) {
                    // A failing command is reported and the loop goes on to the next prompt.
                    System.err.println(e.getMessage());
                }
            }
        }                                                               catch (Exception e) {
            // Any other exception ends the session and is rethrown as a ToolException.
            throw new ToolException(e.toString());
        }
    }


    /**
     * Invoke the command entered.
     *
     * @param argv The command arguments
     */
    protected boolean invoke_command(String[] argv) throws ToolException {

        // A blank line does nothing and keeps the session going.
        if (argv.length == 0)
            return false;

        // A separate "@" token is merged with the next one. For example, ["@", "s.sql", "x"]
        // becomes ["@s.sql", "x"], and a lone "@" is ignored.
        if (argv[0].equals("@")) {
            String[] theArgs = new String[argv.length - 1];
            System.arraycopy(argv, 1, theArgs, 0, theArgs.length);

            argv = theArgs;
            if (argv.length <= 0)
                return false;
            argv[0] = "@" + argv[0];
        }

        if (argv[0].charAt(0) == '@') {
            // The script receives the whole argument array, including the "@name" token, as its
            // arguments.
            batch(argv[0].substring(1), argv);
            return false;
        }

        // Echo prints the tokens separated by spaces, which may differ from how the line was
        // originally spaced.
        if (echo) {
            for (int i = 0; i < argv.length; i++)
                System.out.print(argv[i] + " ");
            System.out.println();
        }

        if (argv[0].equals("exit"))
            return true;

        if (argv[0].equalsIgnoreCase("runjava")) {
            // The current mode is printed when no argument is given or after a successful change.
            // More than one argument is passed on as "??", which is unrecognised and produces the
            // usage line instead.
            if (argv.length < 2 || !processRunjavaArg(argv.length == 2 ? argv[1] : "??", false))
                System.out.println("runjava mode " + (argv.length > 1 ? "set to " : "is ")
                        + (runjava_on ? (runjava_use_server_filesystem ? "server_file_system" : "on") : "off"));
            return false;
        }
        if (argv[0].equalsIgnoreCase("jdwp")) {
            // `processJdwpArgs` returns false on success, so "set to" is printed only after a
            // valid change; with no argument the current state is printed.
            if (argv.length < 2 || !processJdwpArgs (argv, false))
                System.out.println("jdwp mode " + (argv.length > 1 ? "set to " : "is ")
                                   + (jdwpPort == -1 ? "off" : ("listen on port " + jdwpPort + " on " + jdwpHost)));
            return false;
        }
        if (argv[0].equals("connect")) {
            JdbcOptions jops = null;

            // With arguments, a fresh JdbcOptions is built and replaces the connection. With none,
            // the existing connection is reconnected.
            if (argv.length > 1) {
                String[] theArgs = new String[argv.length - 1];
                System.arraycopy(argv, 1, theArgs, 0, theArgs.length);

                jops = new JdbcOptions();
                jops.parseArgs(theArgs);
                connect(jops);
            }
            else if (connection != null)
                connection.reconnect();
            else
                System.out.println("connect command requires arguments");

            return false;
        }

        // A closed connection gets one reconnect attempt before every forwarded command, and is
        // discarded if it is still closed afterwards.
        if (connection != null && connection.isClosed())
        {
            connection.reconnect();

            if (connection.isClosed())
                connection = null;
        }
        if (connection == null)
            fail0("NOT_CONNECTED");

        // The `-oschema` value is applied once, through a `java setschema` command before the
        // first forwarded command. It is then cleared so that later commands do not repeat it.
        if (this.oschema != null) {
            String[] tmp = {"java", "setschema", this.oschema};
            connection.invoke_command(tmp, false);
            this.oschema = null;
        }

        // The connection's result becomes the exit flag that the read loops test.
        return
                runjava_on && argv[0].equals("java")
                        ? connection.invoke_runjava(argv, runjava_use_server_filesystem)
                        : connection.invoke_command(argv, true);
    }


    /**
     * Invokes a command to generate an outfile.
     *
     * @param argv    arguments for the command
     * @param outFile filename for the data resulting from the command
     */
    protected boolean invoke_command(String argv[], String outFile) throws ToolException {

        // With no redirection target, the command runs against the current System.out.
        if (outFile == null)
            return invoke_command(argv);

        try {

            PrintStream out = new PrintStream(new FileOutputStream(outFile));

            PrintStream oldOut = System.out;

            try {

                // System.out is swapped only for this command and restored in the finally block,
                // even if the command throws. Other code that writes to System.out in the meantime
                // also goes to the file.
                System.setOut(out);

                return invoke_command(argv);

            } finally {
                System.setOut(oldOut);

                out.flush();

                out.close();
            }

        } catch (IOException io) {
            throw new ToolException(io.toString(), io);
        }
        catch (SecurityException se) {
            throw new ToolException(se.toString(), se);
        }
    }


    /**
     * Executes a script file.
     *
     * @param filename Name of the script
     * @param args     arguments for the command
     */
    protected void batch(String filename, String[] args) throws ToolException {

        // Open file and invoke batch-style command input
        FileInputStream file = null;

        try {
            file = new FileInputStream(filename);
        } catch (FileNotFoundException e) {
            // The error names the absolute path so that the user can see which working directory
            // was used.
            fail1("NOT_FOUND", new File(filename).getAbsolutePath());
        }

        BufferedReader inputStream
                = new BufferedReader(new InputStreamReader(file), 1);

        invokeBatch(inputStream, args);
    }

    /**
     * Process commands from a completed file.
     *
     * @param in stream of input - typically System.in
     */
    public void invokeBatch(BufferedReader in, String[] args)
            throws ToolException {
        // Unlike the interactive parser, this one gets no output stream and receives the script
        // arguments.
        CommandLineParser input = new CommandLineParser(in, null, args);

        try {
            String[] tokens;

            try {
                // Reads and runs commands until one returns true, such as `exit`. An IOException
                // from the reader ends the loop silently.
                do tokens = input.tokens();
                while (!invoke_command(tokens, input.fileRedirected()));
            } catch (IOException e) {
            }
        } catch (Exception e) {
            // Any other failure stops the rest of the script.
            throw new ToolException(e.getMessage(), e);
        }

    }

    /**
     * Returns true only for an argument it could not use. On the command line it returns true
     * without printing, so the caller shows the full usage instead.
     */
    private boolean processRunjavaArg(String runjava_arg, boolean forCmdline) {
        if (runjava_arg.equalsIgnoreCase("off")
        ) {
            runjava_on = false;

            runjava_use_server_filesystem = false;
        } else if (runjava_arg.equalsIgnoreCase("on")
        ) {
            runjava_on = true;

            runjava_use_server_filesystem = false;
        } else if (runjava_arg.equalsIgnoreCase("server_file_system")
        ) {
            runjava_on = true;

            runjava_use_server_filesystem = true;
        } else if (forCmdline)
            return true;
        else if (runjava_arg.equalsIgnoreCase("-describe")
                || runjava_arg.length() > 1 && runjava_arg.substring(0, 2).equalsIgnoreCase("-h")
        ) {
            System.out.println("runjava [off|on|server_file_system]");

            System.out.println("Query or set runjava mode, which controls how");

            System.out.println("the java command runs java classes.");

            System.out.println("No argument means query current setting.");

            System.out.println("runjava mode off : run database resident classes");

            System.out.println("runjava mode on : use DBMS_JAVA.RUNJAVA,");

            System.out.println("  interpreting -classpath using the current filesystem");

            System.out.println("runjava mode server_file_system : use DBMS_JAVA.RUNJAVA,");

            System.out.println("  interpreting -classpath using the filesystem of");
            System.out.println("  the machine running the Oracle server.");

        } else {
            System.out.println("Usage: runjava [off|on|server_file_system]");

            return true;
        }

        return false;
    }

    /**
     * The array includes the command name at index 0, so valid lengths are 2 (a port or "off") and
     * 3 (a port and host). A null array, meaning the command-line option was absent, changes
     * nothing.
     */
    private boolean processJdwpArgs(String[] jdwp_args, boolean forCmdline) {
        if (jdwp_args == null)
            return false;

        if (jdwp_args.length > 3 || jdwp_args.length < 2) {

            if (!forCmdline)
                System.out.println("Usage: jdwp [port [host]]");
            return true;
        }
        String jdwp_arg = jdwp_args[1];
        if (jdwp_arg.equalsIgnoreCase("off")) {

            if (jdwp_args.length != 2) {

                if (!forCmdline)
                    System.out.println("Usage: jdwp [port [host]]");
                return true;
            }
            // "off" accepts no host argument and sets the port back to -1.
            jdwpPort = -1;
        } else if (!forCmdline && (jdwp_arg.equalsIgnoreCase("-describe")
                || jdwp_arg.length() > 1 && jdwp_arg.substring(0, 2).equalsIgnoreCase("-h"))
        ) {

            System.out.println("jdwp [port [host]]");
            System.out.println("Query or set jdwp mode, which controls how");
            System.out.println("the java command listens for a debugger.");
            System.out.println("No argument means query current setting.");
            System.out.println("off means do not listen");
            System.out.println("otherwise listen on port on host,");
            System.out.println("where host defaults to localhost.");

            return true;

        } else {
            int n = -1;
            try {
                // A non-numeric port leaves n at -1, so it takes the same error path as zero or a
                // negative port.
                n = Integer.parseInt(jdwp_arg);
            }
            catch (NumberFormatException e) { }

            if (n <= 0) {

                if (!forCmdline)
                    System.out.println("Usage: jdwp [port [host]]");
                // This line prints even for command-line parsing, where the usage line above is
                // suppressed.
                System.out.println("jdwp port number to listen on must be positive");
                return true;
            }
            jdwpPort = n;
            if (jdwp_args.length == 3) {
                // Without a third argument, the host set earlier, localhost by default, is kept.
                jdwpHost = jdwp_args[2];
            }
        }
        // With a live connection, the new setting takes effect at once, and the connection's
        // returned port replaces the stored one.
        if (connection != null)
            jdwpPort = connection.jdwpConnect (jdwpPort, jdwpHost);
        return false;
    }

    //Parse command line arguments for jdbc and sc options.


    /**
     * @param argv the command line arguments
     * @exception oracle.aurora.util.tools.ToolException
     */
    protected void parseArgs(String[] argv) throws ToolException {

        Vector shellArgs = new Vector();

        jops = new JdbcOptions();

        scops = new ShellClientOptions();

        String[] leftover = null;

        //Parse the command line arguments.
        leftover = jops.parseArgs(argv);

        // JDBC options are taken first, and only the remaining arguments go to the shell options.
        leftover = scops.parseArgs(leftover);

        String user = jops.getString("-user");

        // A missing user, or one that looks like another option, means the value was left out.
        if (user == null || user.startsWith("-"))
            error(usage());

        String outfile = scops.getString("-fileout");

        if (outfile != null) {
            try {
                PrintStream out = new PrintStream(new FileOutputStream(outfile));

                System.setOut(out);

                // `-fileout` sends both standard output and standard error to the same file for
                // the rest of the process.
                System.setErr(out);
            } catch (IOException io) {
                System.out.println("can not set " + outfile + "to System.out");
            }
        }
        //Parse the schema specification, if present.
        oschema = scops.getString("-oschema");

        if (scops.getBoolean("-echo"))
            echo = true;

        if (scops.getBoolean("-batch"))
            batch = true;

        if (scops.getBoolean("-command")) {
            command = scops.getString("-command");

            if (command.startsWith("-"))
                error(usage());

            // The command text is placed at index 0 of the arguments handed to the script or
            // command reader.
            shellArgs.insertElementAt(command, 0);
        }
        String rjArg = scops.getString("-runjava");
        if (rjArg != null
        ) {
            // On the command line, an unrecognised runjava value causes a usage error instead of a
            // printed message.
            if (processRunjavaArg(rjArg, true))
                error(usage());
        }
        if (processJdwpArgs ((String []) scops.get("-jdwp"), true))
            error(usage());


        // Extra arguments are allowed only once a script or command is known. A script can be
        // given as "@name" or as a separate "@" followed by "name", and the name is placed at
        // index 0.
        for (int i = 0; i < leftover.length; i++) {
            if (leftover[i].startsWith("@")) {
                if (script != null)
                    error(usage());

                if (leftover[i].equals("@")) {
                    if (++i >= leftover.length
                            || leftover[i].startsWith("-"))
                        error(usage());
                    script = leftover[i];
                } else
                    script = leftover[i].substring(1);
                shellArgs.insertElementAt(script, 0);
            } else if (command != null || script != null)
                shellArgs.addElement(leftover[i]);
            else
                error(usage());
        }

        //Can't select both command line and script
        if (command != null && script != null)
            error(usage());

        //Copy all remaining arguments into commandArgs

        commandArgs = new String[shellArgs.size()];

        // The connection is opened only after every option has been validated, because `invoke`
        // runs with it straight away.
        shellArgs.copyInto(commandArgs);
        connect(jops);
    }
}
