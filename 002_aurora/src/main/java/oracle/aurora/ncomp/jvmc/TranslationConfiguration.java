/*
 * Parses the translator's command line on top of the binary batch configuration. Three options
 * take a value (-module, -timestamp, -schema), and boolean switches are kept in a table keyed by
 * switch name. The constructor seeds that table with the defaults in FLAGS. parseCommandLineOption
 * reads the argument at the inherited index i and passes anything it does not recognise to the
 * base class. The switch accessors read the table by their own names. The environment is built
 * lazily by computeEnv as a TranslationEnvironment.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

import oracle.aurora.ncomp.jasper.binary.BinaryBatchClassProcessorConfiguration;
import oracle.aurora.ncomp.javac.BatchEnvironment;

/**
 * The options of the translator. Besides those of its base configurations it takes
 * <pre>
 *   -module file      the module specification file whose classes are translated
 *   -timestamp hex    the stamp (hex milliseconds) put into generated names and makefiles
 *   -schema name      the schema of the translated classes
 *   -FLAG / -noFLAG   turns one of the translator's switches (see FLAGS) on or off
 * </pre>
 * Its environment is a TranslationEnvironment.
 */
public class TranslationConfiguration extends BinaryBatchClassProcessorConfiguration {

    /**
     * The switches, each with its default.
     */
    private static final Object[][] FLAGS = {
	{"auroraInteropMode", Boolean.FALSE},
	{"cleanUp", Boolean.FALSE},
	{"dumpCCodeTree", Boolean.FALSE},
	{"emitCSource", Boolean.TRUE},
	{"emitFragileSet", Boolean.FALSE},
	{"emitHeaderFiles", Boolean.TRUE},
	{"emitNativeCode", Boolean.FALSE},
	{"emitStructsAndAccessors", Boolean.FALSE},
	{"externalCallDrivers", Boolean.FALSE},
	{"foldPushConstant", Boolean.FALSE},
	{"generateMossDefinitions", Boolean.FALSE},
	{"inflateCStatements", Boolean.TRUE},
	{"inlineCode", Boolean.FALSE},
	{"loadTransitiveClosure", Boolean.FALSE},
	{"maintainStack", Boolean.FALSE},
	{"monolithicMode", Boolean.FALSE},
	{"optVirtual", Boolean.FALSE},
	{"regenerateInitTables", Boolean.FALSE},
	{"reuseHeaders", Boolean.FALSE},
	{"showControlFlow", Boolean.FALSE},
	{"showDataFlow", Boolean.FALSE},
	{"showInstructions", Boolean.FALSE},
	{"showMockC", Boolean.FALSE},
	{"treatCallFinalAsCallSpecial", Boolean.FALSE},
	{"useFragileAssumptions", Boolean.FALSE},
	{"useVtbls", Boolean.TRUE},
	{"wideTypeTranslation", Boolean.FALSE},
    };

    /**
     * Maps a switch name to a Boolean. The constructor fills it with every FLAGS entry, and set
     * may later add a name outside FLAGS.
     */
    private final Hashtable switches = new Hashtable();

    private String moduleName = null;
    private ModuleSpecification moduleSpecification = null;
    private String timestamp = null;
    private String schema = null;

    public TranslationConfiguration(String task, String[] argv) {
	super(task, argv);
	for (int k = 0; k < FLAGS.length; k++)
	    switches.put(FLAGS[k][0], FLAGS[k][1]);
    }

    /**
     * A name that is absent, or mapped to FALSE, counts as off.
     */
    private boolean is(String name) {
	return Boolean.TRUE.equals(switches.get(name));
    }

    public void set(String name, boolean value) {
	switches.put(name, Boolean.valueOf(value));
    }

    protected boolean parseCommandLineOption() {
	String arg = getArgv()[i];
	// A value option consumes the next argument by advancing i past it. If the argument is last on
	// the line, the method reports the error, prints usage, exits and returns false.
	if (arg.equals("-module") || arg.equals("-timestamp") || arg.equals("-schema")) {
	    if (i + 1 >= getArgv().length) {
		error(arg + " requires argument");
		usage();
		exit();
		return false;
	    }
	    String value = getArgv()[++i];
	    if (arg.equals("-module")) moduleName = value;
	    else if (arg.equals("-timestamp")) timestamp = value;
	    else schema = value;
	    return true;
	}
	// The switch name must match exactly after the dash. For example, "-useVtbls" turns useVtbls
	// on, while "-usevtbls" is not matched here.
	if (arg.startsWith("-") && switches.containsKey(arg.substring(1))) {
	    set(arg.substring(1), true);
	    return true;
	}
	// The letter after "no" is lowercased to find the switch. For example, "-noUseVtbls" becomes
	// "useVtbls" and turns it off. A "-no…" name that matches no switch falls through to the base
	// class.
	if (arg.startsWith("-no") && arg.length() > 3) {
	    String name = Character.toLowerCase(arg.charAt(3)) + arg.substring(4);
	    if (switches.containsKey(name)) {
		set(name, false);
		return true;
	    }
	}
	return super.parseCommandLineOption();
    }

    protected void usage() {
	super.usage();
	System.err.println("\t-module <file>        module specification of the classes to translate");
	System.err.println("\t-timestamp <hex>      stamp of the generated names and makefiles");
	System.err.println("\t-schema <name>        schema of the translated classes");
	StringBuffer b = new StringBuffer("\t-<switch>, -no<Switch> turn on or off:");
	for (int k = 0; k < FLAGS.length; k++)
	    b.append(k % 4 == 0 ? "\n\t    " : " ").append(FLAGS[k][0]);
	System.err.println(b);
    }

    /**
     * The environment is made once, when it is first asked for (an option such as -setenv may
     * ask for it while the command line is parsed).
     */
    public void findEnvironment() {
	// The result is discarded. The call only forces the environment to exist.
	getEnv();
    }

    protected BatchEnvironment computeEnv() {
	// The environment is built from the class path. The configuration's own flag bits are ORed
	// into it so the environment keeps any bits it already set.
	BatchEnvironment env = new TranslationEnvironment().init(getClassPath());
	env.flags |= flags;
	return env;
    }

    public TranslationEnvironment getTranslationEnvironment() {
	return (TranslationEnvironment)getEnv();
    }

    public String getModuleName() { return moduleName; }

    public ModuleSpecification getModuleSpecification() { return moduleSpecification; }
    public void setModuleSpecification(ModuleSpecification m) { moduleSpecification = m; }

    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String t) { timestamp = t; }

    /**
     * The timestamp as milliseconds; 0 when there is none.
     */
    public long getTimestampLong() {
	// The stamp is read as hexadecimal, so "1f" gives 31. A stamp that is not hex makes parseLong
	// throw NumberFormatException.
	return timestamp == null ? 0 : Long.parseLong(timestamp, 16);
    }

    public String getSchema() { return schema; }

    /**
     * Verbose is bit 0 of the inherited flags, not one of the switches.
     */
    public boolean isVerbose() { return (flags & 1) != 0; }

    /**
     * Each accessor below returns the switch of the same name. Its value is the FLAGS default
     * unless a -name or -noName option, or set, changed it.
     */
    public boolean auroraInteropMode() { return is("auroraInteropMode"); }
    public boolean cleanUp() { return is("cleanUp"); }
    public boolean dumpCCodeTree() { return is("dumpCCodeTree"); }
    public boolean emitCSource() { return is("emitCSource"); }
    public boolean emitFragileSet() { return is("emitFragileSet"); }
    public boolean emitHeaderFiles() { return is("emitHeaderFiles"); }
    public boolean emitNativeCode() { return is("emitNativeCode"); }
    public boolean emitStructsAndAccessors() { return is("emitStructsAndAccessors"); }
    public boolean externalCallDrivers() { return is("externalCallDrivers"); }
    public boolean foldPushConstant() { return is("foldPushConstant"); }
    public boolean generateMossDefinitions() { return is("generateMossDefinitions"); }
    public boolean inflateCStatements() { return is("inflateCStatements"); }
    public boolean inlineCode() { return is("inlineCode"); }
    public boolean loadTransitiveClosure() { return is("loadTransitiveClosure"); }
    public boolean maintainStack() { return is("maintainStack"); }
    public boolean monolithicMode() { return is("monolithicMode"); }
    public boolean optVirtual() { return is("optVirtual"); }
    public boolean regenerateInitTables() { return is("regenerateInitTables"); }
    public boolean reuseHeaders() { return is("reuseHeaders"); }
    public boolean showControlFlow() { return is("showControlFlow"); }
    public boolean showDataFlow() { return is("showDataFlow"); }
    public boolean showInstructions() { return is("showInstructions"); }
    public boolean showMockC() { return is("showMockC"); }
    public boolean treatCallFinalAsCallSpecial() { return is("treatCallFinalAsCallSpecial"); }
    public boolean useFragileAssumptions() { return is("useFragileAssumptions"); }
    public boolean useVtbls() { return is("useVtbls"); }
    public boolean wideTypeTranslation() { return is("wideTypeTranslation"); }
}
