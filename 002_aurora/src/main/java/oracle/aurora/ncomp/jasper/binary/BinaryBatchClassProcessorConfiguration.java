/*
 * Configuration whose isClassArgument answer is always true and whose environment is a binary
 * batch environment initialised from the class path, with the configured flags OR-ed in.
 */
package oracle.aurora.ncomp.jasper.binary;

import oracle.aurora.ncomp.jasper.JasperConfiguration;

public class BinaryBatchClassProcessorConfiguration extends JasperConfiguration
{
    public BinaryBatchClassProcessorConfiguration(
	String taskName, 
	String args[])
    {
	super(taskName, args);
    }

    protected boolean isClassArgument() 
    {
	return true;
    }

    public void findEnvironment()
    {
	setEnv(
	    (
	    	new BinaryBatchClassEnvironment()
	    ).init(getClassPath())
	);
	getEnv().flags |= flags;
    }
}
