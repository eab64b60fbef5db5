package oracle.aurora.server.tools.shell;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.aurora.util.tools.ToolException;

/**
 * Abstract class that provides some common methods for the shell tools.
 */
public abstract class ToolImpl extends MessageTool implements Tool
{


    /**
     * Invokes the tool.
     *
     * @param argv array of Strings
     * @exception oracle.aurora.util.tools.ToolException
     */
    public void invoke(String[] argv) throws ToolException
    {
        // The variant without a client flag treats -describe and -d as standard flags.
        parseArgs(parseStdArgs(argv));      // Process args

        invoke();
    }

    /**
     *  Invoke the Tool.
     */
    public abstract void invoke() throws ToolException;

    /**
     * Tests an index against the length of an array.
     *
     * @param array  the array
     * @param index  the index in question
     * @return true if the index equals the length of the array
     */
    protected boolean last(Object[] array, int index)
    {
        return array.length == index;
    }

    /**
     * Overriden by Tool operations to accept certain args and reject others.
     *
     * @param argv  the arguments specific to the ToolImpl
     */
    protected abstract void parseArgs(String[] argv) throws ToolException;

    /**
     * Splits a comma delimited string into its component parts.
     *
     * @param string the comma separated String
     * @return the parts of the String
     */
    protected String[] parseCommaDelimited(String string)
    {
        final StringTokenizer tokes = new StringTokenizer(string, ",");

        final int numTokes = tokes.countTokens();

        // Each token is its own array slot; empty fields between commas are skipped, e.g. "a,,b"
        // gives two parts.
        final String[] parsed = new String[tokes.countTokens()];

        for(int i=0; i < numTokes; ++i)
            parsed[i] = tokes.nextToken();

        return parsed;
    }

    /*
     * Retrieves the standard arguments for a client side Tool.
     *
     * @param argv  The command line arguments.
     */
    protected String[] parseStdArgs(String[] argv)
            throws ToolException
    {
        Vector argsLeft = new Vector();

        for (int i = 0; i < argv.length; i++)
        {
            // Help, description and version stop at the first one found, reporting through error.
            if (argv[i].equals("-help") ||
                    argv[i].equals("-h"))
                error (help());
            else if (argv[i].equals("-describe") ||
                    argv[i].equals("-d"))
                error (description());
            else if (argv[i].equals("-version") ||
                    argv[i].equals("-v"))
                error (version());
            else
                argsLeft.addElement(argv[i]);
        }

        String[] result = new String[argsLeft.size()];

        argsLeft.copyInto (result);

        return result;
    }

    /*
     * Retrieves the standard arguments for a Tool.
     *
     * @param argv  The command line arguments.
     * @param client If true, this is a client side Tool and should not accept the '-describe' flag
     */
    protected String[] parseStdArgs(String[] argv, boolean client)
            throws ToolException
    {
        Vector argsLeft = new Vector();

        for (int i = 0; i < argv.length; i++)
        {
            if (argv[i].equals("-help") ||
                    argv[i].equals("-h"))
                error (help());
            else if ((argv[i].equals("-describe") ||
                    argv[i].equals("-d")) && !client)
                error (description());
            else if (argv[i].equals("-version") ||
                    argv[i].equals("-v"))
                error (version());
            else
                argsLeft.addElement(argv[i]);
        }

        String[] result = new String[argsLeft.size()];

        argsLeft.copyInto (result);

        return result;
    }
}
