/*
 * Runs one shell command per call inside a server session. It handles `exit`, `help`, `version`,
 * `echo` and `whoami` directly, and otherwise looks the name up in the `tools` table. A matching
 * entry yields a fresh Tool instance that receives the remaining arguments. Only `java` is
 * registered. Failures are printed instead of thrown.
 */
package oracle.aurora.server.tools.shell;

import java.util.Hashtable;

import oracle.aurora.rdbms.Schema;
import oracle.aurora.util.tools.ToolException;
import oracle.aurora.vm.EnvironmentSpecific;
import oracle.aurora.vm.OracleRuntime;

public class ShellServer extends ToolImpl
{

    /**
     * Maps a command name to either a Class or a String naming a class. A String may take the form
     * "schema:class".
     */
    private Hashtable tools = new Hashtable(10);

    public ShellServer()
    {
	initCommands();
    }

    /**
     * Invokes a command entered from the JBC shell.
     * @param args command arguments
     */
    public void invoke_command(String[] args) throws ToolException
    {
	// An empty command ends the whole server session.
	if (args.length == 0)
	    OracleRuntime.exitSession(0);
	String command = args[0];
	// The command name is dropped, and the tool receives only its own arguments.
	String[] cmdArgs = new String[args.length-1];
	System.arraycopy(args,1,cmdArgs,0,args.length-1);
	try
        {
	    if (command.equals("exit"))
	    {
		OracleRuntime.exitSession(0);
		return;
	    }
	    if (command.equals("help"))
	    {
		try
		{
		    commandHelp(cmdArgs);
		    return;
		}
		catch(ToolException te)
		{
		    System.out.println(te.getMessage());
		    return;
		}
	    }
	    if (command.equals("version"))
	    {
		version(cmdArgs);
		return;
	    }
	    if (command.equals("echo"))
	    {
		// Starts at 1 to skip the word "echo"; a trailing space follows the last word.
		for (int i = 1; i < args.length; i++)
		{
		    System.out.print(args[i]);
		    System.out.print(' ');
		}
		System.out.println();
		return;
	    }
	    if (command.equals("whoami"))
	    {
		System.out.println(Schema.currentSchema().toString());
		return;
	    }
	    Tool tool = get_tool(command);
	    if (tool != null)
		tool.invoke(cmdArgs);
	    else
		System.out.println(args[0]+ ": command not found");
        }
	catch(Exception e)
	{
	    // Exceptions from tools, including ToolExceptions, are reduced to their message and not
	    // propagated.
	    System.out.println(e.getMessage());
	    return;
	}
    }

    protected void initCommands()
    {
	tools.put("java",Java.class);
    }

    protected Tool get_tool(String command) throws ToolException
    {
	// Both a missing command and an entry of an unexpected type end without a tool; a missing
	// command returns null.
	Object tool = tools.get(command);
	try
	{
	    if (tool == null)
		return null;
	    Class toolClass;
	    if (tool instanceof String)
	    { 
		// "schema:class" names a class in a given schema
		String toolName = (String)tool;
		// Without a colon, the String is a plain class name; with one, the part before the colon
		// is the schema, e.g. "s:pkg.Cls" gives schema "s" and class "pkg.Cls".
		int separatorIndex = toolName.indexOf (':');
		if (separatorIndex < 0)
		    toolClass = Class.forName(toolName);
		else
		{
		    String schemaName = toolName.substring(0, separatorIndex);
		    String className = toolName.substring(separatorIndex+1);
		    toolClass = 
			EnvironmentSpecific.classForNameAndSchema(className, schemaName);
		}
	    }
	    else
		toolClass = (Class)tool;
	    // A new instance is created for each call, so no tool state carries over between commands.
	    return (Tool) toolClass.newInstance();
	}
	catch(InstantiationException e)
	{
	    fail2("CANNOT_INSTANTIATE_TOOL", command, e.toString());
	}
	catch(ClassNotFoundException e)
	{
	    fail1("CLASS_NOT_FOUND", (String)tool);
	}
	catch(IllegalAccessException e)
	{
	    fail2("CANNOT_INSTANTIATE_TOOL", command, e.toString());
	}
	return null;
    }

    public void invoke() 
    {
    }

    protected void parseArgs(String[] argv) throws ToolException
    {
    }

    public void commandHelp(String[] args) throws ToolException
    {
	// Only exactly one argument is forwarded, as "<command> -help"; zero or several arguments
	// print the general help.
	if (args.length == 0 || args.length > 1)
	    System.out.println(msg("SHELL_COMMAND_HELP"));
	else
	    invoke_command(new String[] {args[0], "-help"});
    }

    public String description() throws ToolException
    {
	return msg ("WELCOME_MESSAGE");
    }

    protected void description(String[] args) throws ToolException
    {
        // Here args[0] is taken as this command's own name, so the target command is read from
        // args[1].
        if (args.length == 1)
	    System.out.println(description());
	else
	    invoke_command(new String[] {args[1], "-description"});
    }

    protected String getBundleName()
    {
	return "oracle.aurora.server.tools.shell.Message";
    }

    public String version() throws ToolException
    {
	return msg("oracle.aurora.server.tools.shell.ShellClient.version");
    }

    protected void version(String[] args) throws ToolException
    {
	// With an argument, that command's own `-version` output is requested.
	if (args.length == 0)
	    System.out.println(version());
	else
	    invoke_command(new String[] {args[0], "-version"});
    }

}
