/*
 * Runs a binary batch class processor built from the command-line arguments.
 */
package oracle.aurora.ncomp.jasper.binary;

public class Main 
{
    public static void main(String[] args)
    {
	(new BinaryBatchClassProcessor(args)).run();
    }
}
