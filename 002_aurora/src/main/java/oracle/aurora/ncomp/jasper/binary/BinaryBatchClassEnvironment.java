/*
 * Batch class environment that reports zero as its file-loading flags.
 */
package oracle.aurora.ncomp.jasper.binary;

import oracle.aurora.ncomp.javac.ExtensibleBatchEnvironment;

public class BinaryBatchClassEnvironment extends ExtensibleBatchEnvironment 
{
    public int loadFileFlags() 
    {
	return 0;
    }

}
