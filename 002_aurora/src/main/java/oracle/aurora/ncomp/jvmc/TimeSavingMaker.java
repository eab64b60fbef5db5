package oracle.aurora.ncomp.jvmc;

/**
 * Automated Aurora Class Library makefiles generator.
 * It is a flavor of makefiles generation that bundles the translated Java
 * packages into C source files of bounded size so to reduce the number of
 * C source files compiled.
 */
public class TimeSavingMaker extends Module
{
    /**
     * Main program.
     * @param args        an arbitrary number of input file names
     */
    public static void main(String[] args)
    {
	// run is expected to call generate after the module arguments are processed.
	new TimeSavingMaker(args).run();
    }

    /**
     * Construct this.
     * @param args        an arbitrary number of input file names
     */
    public TimeSavingMaker(String[] args)
    {
	super(args);
    }

    // Public methods

    /**
     * Parse the module specification and then output the makefiles.
     */
    public void generate()
    {
	// parse moduleSpecFile for list of java class names
	parseModuleSpec();

	// The module specification must be parsed first, because classes is filled by parseModuleSpec.
	new TimeSavingModuleMakefiles(classes, this).generate();
    }
}
