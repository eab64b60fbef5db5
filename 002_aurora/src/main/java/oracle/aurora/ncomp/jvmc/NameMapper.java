/*
 * Generates the C and C++ identifiers that name generated code, such as macros, functions, tables,
 * header guards and output files. Fields and methods get a mangled name, computed once per
 * FieldDefinition and cached in a hashtable: the converted full class name, "__", the converted
 * member name, and a suffix that tells same-named members apart by their place in the class's
 * match chain. Most macro names are this mangled name or a simple converted name behind a "JTC"
 * prefix. Function names use the lower-case "jtc" prefix and embed the per-instance timestamp tag,
 * so two mappers with different timestamps name the same function differently. When PROFILE is
 * set, lookup, miss and collision counters are kept for dumpStatistics.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;

public final class NameMapper {
        /**
         * Since this is always true, the counters are always updated and xrefSuffix always uses
         * the "0x" tag.
         */
        private final boolean PROFILE = true;

	long lookupTotal, lookupMisses;

	int collisions, longestCollisionChain;

	int xrefFieldCount;

	/**
	 * Returns alternating label and value entries, with each value boxed as a Long.
	 */
	Object [] statisticsInfo() {
	    return new Object[] {
				 "Identifier.lookupCount", new Long(Identifier.lookupCount), 
				 "lookupTotal", new Long(lookupTotal),
				 "lookupMisses", new Long(lookupMisses),
				 "collisions", new Long(collisions),
				 "longestCollisionChain", new Long(longestCollisionChain),

				 "xrefFieldCount", new Long(xrefFieldCount)};
	}

	/**
	 * Prints every label and value separated by spaces on one line after a header, without a
	 * trailing newline.
	 */
	void dumpStatistics(Translator translator) {

	    Object [] infos = statisticsInfo();
	    System.out.print("\n-- NameMapper statistics {");
	    for (int ii = 0; ii < infos.length; ii++) {
		System.out.print(" " + infos[ii]);
	    }
	    System.out.print("}");
	}

    static String cppPrefix = "JTC";
    /**
     * Lower-case form, "jtc", used for function names, while the upper-case form prefixes macro
     * names.
     */
    static String cPrefix   = cppPrefix.toLowerCase();

    /**
     * className uses only the last name component, classFullName the whole qualified name, and
     * classQualifier only the package part, each converted by JavaName.toCPP.
     */
    public static String className(ClassDefinition cd) {
	return JavaName.toCPP(cd.getName().getName().toString());
    }

    public static String classFullName(ClassDefinition cd) {
	return JavaName.toCPP(cd.getName().toString());
    }

    public static String classQualifier(ClassDefinition cd)
    {
	return JavaName.toCPP(cd.getName().getQualifier().toString());
    }

    static String propertiesFileName = "incremental-configuration.res";

    private Hashtable fieldNameTable = null;

    /**
     * A null timestamp gives an empty tag, while "1a" gives "_1a"; a library suffix "lib" gives
     * "-lib-", and null gives "".
     */
    public NameMapper(String theTimeStamp, String librarySchemaNameSuffix) {
	timestampPrefix = ((theTimeStamp != null) ? ("_" + theTimeStamp)
						  : "");
	libNameSchemaPrefix =  ((librarySchemaNameSuffix != null) ? ("-" + librarySchemaNameSuffix + "-")
								  : "");
    }

    public NameMapper() {
	// Uses the current time in milliseconds, in hex, as the timestamp, so mappers created at
	// different moments produce different function names.
	this( Long.toHexString(System.currentTimeMillis()), null);
    }

    public Hashtable getFieldNameTable() {
	// The cache is created on first use and then kept for the life of this mapper.
	if (fieldNameTable == null) fieldNameTable = computeFieldNameTable();
	return fieldNameTable;
    }

    private Hashtable computeFieldNameTable() {
	Hashtable table = new Hashtable(101, (float) 0.5);
	return table;
    }

    private String fieldDefinition(FieldDefinition f) {
	NameMapperFieldTableEntry entry = null;
	if (PROFILE) lookupTotal++;
	// Keyed by the FieldDefinition itself; once a name is cached, later calls return it unchanged,
	// so its suffix is fixed by the first mapping.
	entry = (NameMapperFieldTableEntry) getFieldNameTable().get(f);
	if (entry == null) {

	    entry = computeEncacheFieldMapping(f);

	}
	return entry.getCPPNameAsString();
    }

    /**
     * Shared by every xref suffix this mapper hands out; it starts at 1000 and rises by one per
     * call.
     */
    int xrefCounter = 1000;

    String xrefSuffix(Object offendingField) {
	String tag = (PROFILE ? "0x" : "_xref_");
	// With PROFILE set, the first call returns "__0x1000", the next "__0x1001", and so on; the
	// number is written in decimal.
	String retVal = "__".concat(tag.concat(Integer.toString(xrefCounter++)));
	return retVal;
    }

    /**
     * A member that is the first match for its name in its class gets an empty suffix. Otherwise
     * the chain after the first match is walked and counted: the second match gets "__1" and the
     * third "__2". A member not found in the chain, or one whose class has no match at all, gets a
     * fresh xref suffix. The result is cached before it is returned.
     */
    private NameMapperFieldTableEntry computeEncacheFieldMapping(FieldDefinition f) {
	if (PROFILE) lookupMisses++;

	ClassDefinition cd = f.getClassDefinition();
	String cn = classFullName(cd);
	String fn = fieldDefinitionSimpleCName(f);

	String suffix = "";
	FieldDefinition firstMatch = cd.getFirstMatch(f.getName());
	if (firstMatch != f) {
	    if (firstMatch != null) {
		int collecount = 1;
		FieldDefinition matchField = firstMatch.getNextMatch();
		for (;;) {
		    if (matchField == null) {
			break;
		    }
		    // Counts each chain node that is inspected, including the node that matches.
		    if (PROFILE) collisions++;
		    if (matchField == f) break;
		    FieldDefinition nextMatchField  = matchField.getNextMatch();
		    matchField =  nextMatchField;
		    collecount++;
		}
		if (matchField != f) {
		    // We should never get here.
		    System.out.println("-- did not find entry for f: " + f);
		    suffix = xrefSuffix(f);
		} else {
		    suffix = "__".concat(Integer.toString(collecount));
		    xrefFieldCount++;
		}
		// Records the longest chain walked so far, for the statistics.
		if (collecount > longestCollisionChain) {
		    longestCollisionChain = collecount;
		}
	    } else {

		ClassDefinition cdn =  f.getClassDefinition();
		System.out.println("-- possible xref f: " + f + " " + cdn);

		// No match in the class itself: use a unique cross-reference suffix.
		suffix = xrefSuffix(f);
	    }

	}
	// Caching the entry here is what keeps fieldDefinition from walking the chain again for the
	// same member.
	NameMapperFieldTableEntry e = new NameMapperFieldTableEntry(f, cn, fn, suffix);
	getFieldNameTable().put(f, e);
	return e;
    }

    private static String fieldDefinitionSimpleCClassName(FieldDefinition f)
    {
	return className(f.getClassDefinition());
    }

    private static String fieldDefinitionSimpleCName(FieldDefinition f)
    {
	Identifier memberIdentifier = f.getName();
	return JavaName.toCPP(memberIdentifier.toString());
    }

    public String mapMethod(FieldDefinition f) {
	return fieldDefinition(f);
    }

    public String mapField(FieldDefinition f) {
	return fieldDefinition(f);
    }

    // Virtual function table offset index
    public Identifier methodVtblOffset(FieldDefinition f) {
	// The same mangled name lies behind every JTC method macro, so overloads that differ only by
	// suffix keep distinct macros.
	return Identifier.lookup(cppPrefix + "MTIDX_" + mapMethod(f));
    }

    // {get,set}Virtual Method Entry
    public Identifier methodVtblGetter(FieldDefinition f) {
	return Identifier.lookup(cppPrefix + "MTGET_" + mapMethod(f));
    }

    public Identifier methodVtblSetter(FieldDefinition f) {
	return Identifier.lookup(cppPrefix + "MTSET_" + mapMethod(f));
    }

    public Identifier methodCall(FieldDefinition f) {
	return Identifier.lookup(cppPrefix + "MCALL_" + mapMethod(f));
    }

    public Identifier methodCallWithClass(FieldDefinition f) {
	String name = mapMethod(f);
	// Constructors take the TOR_ prefix; every other method takes MCNV_.
	return f.isConstructor() ? Identifier.lookup(cppPrefix + "TOR_" + name)
	    : Identifier.lookup(cppPrefix + "MCNV_" + name);
    }

    private Identifier fieldAccessor(FieldDefinition f, String staticPrefix, String instancePrefix) {
	// Static fields get the static prefix (SFGET_ or SFSET_), and instance fields get FGET_ or
	// FSET_.
	String prefix = f.isStatic() ? staticPrefix : instancePrefix;
	return Identifier.lookup(prefix + mapField(f));
    }

    public Identifier fieldGetter(FieldDefinition f) {
	return fieldAccessor(f, cppPrefix + "SFGET_", cppPrefix + "FGET_");
    }

    public Identifier fieldSetter(FieldDefinition f) {
	return fieldAccessor(f, cppPrefix + "SFSET_", cppPrefix + "FSET_");
    }

    /**
     * Unlike the macros above, these aliases use the simple converted member name with no class or
     * suffix, so overloads of one method share a single alias; constructors use the simple class
     * name.
     */
    public Identifier methodCallAlias(FieldDefinition f) {
	if (f.isConstructor()) {
	    return Identifier.lookup(cppPrefix + "TOR_" + fieldDefinitionSimpleCClassName(f));
	} else {
	    String cnf = fieldDefinitionSimpleCName(f);

	    if (f.isStatic()) {
		return Identifier.lookup(cppPrefix + "S_" + cnf);
	    } else {
		return Identifier.lookup(cppPrefix + "V_" + cnf);
	    }
	}
    }


    public Identifier methodVirtualCallAlias(FieldDefinition f) {
	String cnf = fieldDefinitionSimpleCName(f);
	return Identifier.lookup(cppPrefix + "V_" + cnf);
    }

    public Identifier methodInterfaceCallAlias(FieldDefinition f) {
	String cnf = fieldDefinitionSimpleCName(f);
	return Identifier.lookup(cppPrefix + "I_" + cnf);
    }


    public Identifier methodSpecialCallAlias(FieldDefinition f) {
	if (f.isConstructor()) {
	    return Identifier.lookup(cppPrefix + "TOR_" + fieldDefinitionSimpleCClassName(f));
	} else {
	    return Identifier.lookup(cppPrefix + "NV_" + fieldDefinitionSimpleCName(f));
	}
    }

    protected Identifier accessorAlias(FieldDefinition f, String prefix) {
	String cnf = fieldDefinitionSimpleCName(f);
	if (f.isStatic()) {
	    return Identifier.lookup(prefix + "S_" + cnf);
	} else {
	    // Instance members get only "_" after the prefix, so for a field x getterAlias gives JTGF_
	    // plus the converted x, and JTGFS_ plus it when x is static.
	    return Identifier.lookup(prefix + "_" + cnf);
	}
    }

    protected Identifier getterAlias(FieldDefinition f) {
	return accessorAlias(f, "JTGF");
    }

    protected Identifier setterAlias(FieldDefinition f) {
	return accessorAlias(f, "JTPF");
    }

    private String fixupArrayClassName(String name) {
	// array class names contain '[' and ';', which are not valid in macro names
	return name.replace('[', '_').replace(';', '_'); 
    }

    private static String classIndexMacroPrefix =
	cppPrefix + "IX_";

    protected Identifier classIndex(ClassDeclaration c) {
	return Identifier.lookup(classIndexMacroPrefix
		+ fixupArrayClassName(JavaName.toCPP(c.getName().toString())));
    }

    private static String instantiatableClassCacheIndexMacroPrefix =
	cppPrefix + "CI_";

    /**
     * Drops everything up to and including the first underscore and puts JTCCI_ in front, so
     * "JTCL_Foo" becomes "JTCCI_Foo"; a name with no underscore is kept whole, since indexOf then
     * returns -1.
     */
    public static String classToinstantiatableClassMacroName(Identifier cid) {
	String rawName = cid.toString();
	int prefixUnderBar = rawName.indexOf('_');
	String classPart = rawName.substring(prefixUnderBar+1);
	return instantiatableClassCacheIndexMacroPrefix + classPart;
    }

    private static String interfaceIndexMacroPrefix =
	cppPrefix + "II_";

    protected Identifier interfaceIndex(ClassDeclaration c) {
	return Identifier.lookup(interfaceIndexMacroPrefix
				 + fixupArrayClassName(JavaName.toCPP(c.getName().toString())));
    }

    private static String classAliasMacroPrefix =
	cppPrefix + // the class category
	"L_";  // JVMC naming alias class

    /**
     * Uses only the simple class name, so classes with the same simple name in different packages
     * share one alias.
     */
    protected Identifier classAlias(ClassDeclaration c) {
	return Identifier.lookup(classAliasMacroPrefix
		+ fixupArrayClassName(JavaName.toCPP(c.getName().getName().toString())));
    }

    /**
     * Timestamp tag injected into generated function names.
    **/

    String timestampPrefix;
    String libNameSchemaPrefix;
    public Identifier functionName(FieldDefinition f) {
	return Identifier.lookup(functionNameString(f));
    }

    /**
     * The class initializer is tested before constructors. For a static method with timestamp tag
     * "_1a", the result is "jtcfs_1a_" followed by its mangled name; instance methods use "fv",
     * constructors "fc", and the class initializer "fclinit".
     */
    public String functionNameString(FieldDefinition f) {
	String unmangledName = timestampPrefix + "_" +  mapMethod(f);
	if (f.getName() == Constants.idClassInit) {
	    return cPrefix + "fclinit" + unmangledName;
	} else if (f.isConstructor()) {
	    return cPrefix + "fc" + unmangledName;
	} else {
	    if (f.isStatic()) {
		return cPrefix + "fs" + unmangledName;
	    } else {
		return cPrefix + "fv" + unmangledName;
	    }
	}
    }


    // field manipulation functions
    public String structFieldNameString(FieldDefinition f) {
	// Unlike function names, struct field names carry no timestamp tag.
	return "jtcfd" + "_" + mapField(f);
    }

    /**
     * Same pattern as functionNameString, with "is" placed after the jtc prefix.
     */
    public String interpreterStubFunctionNameString(FieldDefinition f) {
	String unmangledName = timestampPrefix + "_" +  mapMethod(f);
	if (f.getName() == Constants.idClassInit) {
	    return cPrefix + "isfclinit" + unmangledName;
	} else if (f.isConstructor()) {
	    return cPrefix + "isfc" + unmangledName;
	} else {
	    if (f.isStatic()) {
		return cPrefix + "isfs" + unmangledName;
	    } else {
		return cPrefix + "isfv" + unmangledName;
	    }
	}
    }

    public Identifier functionNameAlias(FieldDefinition f) {
	return Identifier.lookup(functionNameAliasString(f));
    }

    /**
     * Aliases carry neither the timestamp tag nor the mangling suffix; constructors and the class
     * initializer are named by the simple class name, and other methods by the simple member name.
     */
    public String functionNameAliasString(FieldDefinition f) {
	if (f.getName() == Constants.idClassInit) {
	    return cppPrefix + "FCLINIT_" + fieldDefinitionSimpleCClassName(f);
	} else if (f.isConstructor()) {
	    return cppPrefix + "FC_" + fieldDefinitionSimpleCClassName(f);
	} else {
	    String cnf = fieldDefinitionSimpleCName(f);
	    if (f.isStatic()) {
		return cppPrefix + "FS_" + cnf;  // prototypes
	    } else {
		return cppPrefix + "FV_" + cnf;
	    }
	}
    }

    public Identifier classNameDerivedFunc(ClassDefinition cd, String prefix) {
	// For example, prefix "jtcdigest" with tag "_1a" gives "jtcdigest_1a_" followed by the full
	// converted class name.
	return Identifier.lookup(prefix + timestampPrefix + "_" + classFullName(cd));
    }

    public Identifier callDriverFuncName(Identifier fIden,ClassDefinition cd)
    {
	return callDriverName(fIden,cd,"d");

    }
    public Identifier callDriverMissFuncName(Identifier fIden,ClassDefinition cd)
    {
	return callDriverName(fIden,cd,"dm");
    }
    
    
    /**
     * Splits the given name at its first underscore. The lower-cased head comes first, then the
     * prefix, timestamp tag, "_", the simple class name and "_7_", then the rest of the name
     * including that underscore. With prefix "d" and tag "_1a", "JTCFV_foo" in class C becomes
     * "jtcfvd_1a_C_7__foo". A name with no underscore makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private Identifier callDriverName(Identifier fIden,ClassDefinition cd, String prefix)
    {
	String fName = fIden.toString();

	int firstUnderBar = fName.indexOf("_");
	return Identifier.lookup(fName.substring(0,firstUnderBar).toLowerCase()
				 + prefix + timestampPrefix 
				 + "_" + className(cd) + 
				 "_7" + "_" 
				 +fName.substring(firstUnderBar));
    }

    public Identifier classMethodFptrLoaderInitFunc(ClassDefinition cd) {
	return classNameDerivedFunc(cd, cPrefix + "fptconsup");
    }

    public Identifier classMethodBidirectTableFunc(ClassDefinition cd) {
	return classNameDerivedFunc(cd, cPrefix + "fbft");
    }

    public Identifier classFptrFunc(ClassDefinition cd) {
	return classNameDerivedFunc(cd, cPrefix + "entry");
    }


    public Identifier classLibraryLogicalName(ClassDefinition cd) {
	// The package is used as written, not passed through JavaName; with suffix "lib", package a.b
	// becomes "-lib-a-b".
	return Identifier.lookup(libNameSchemaPrefix +
				 cd.getName().getQualifier().toString().replace('.', '-'));
    }

    public Identifier classInlineCacheSizeFunc(ClassDefinition cd) {
	return classNameDerivedFunc(cd, cPrefix + "icsize");
    }

    /**
     * Function to test cookie
     **/
    public Identifier classCookieFunc(ClassDefinition cd) {
	return classNameDerivedFunc(cd, cPrefix + "digestf");
    }

    public Identifier classDigest(ClassDefinition cd) {
	return classNameDerivedFunc(cd, cPrefix + "digest");
    }

    /**
     * Function address vector (entry points and tables)
     **/
    public Identifier classFptrVector(ClassDefinition cd) {
	return classNameDerivedFunc(cd, cPrefix + "fptrvect");
    }

    public Identifier classFptrTable(ClassDefinition cd) {
	return classNameDerivedFunc(cd, cPrefix + "fptrtable");
    }

    public Identifier classStubFptrTable(ClassDefinition cd) {
	return classNameDerivedFunc(cd, cPrefix + "fptrstubtable");
    }

    public Identifier classBidirectFptrTable(ClassDefinition cd) {
	return classNameDerivedFunc(cd, cPrefix + "bft");
    }

    public Identifier classOutputFileNameRoot(ClassDefinition cd) {
	return Identifier.lookup(classOutputFileNameString(cd.getName()));
    }

    public String classOutputFileNameString(Identifier name) {
	// For example, "a.b.C$D" becomes "a_b_C-D".
	return name.toString().replace('.', '_').replace('$', '-');
    }

    /**
     * Token used to wrap public headers.
     **/
    public Identifier classPublicHeaderFileToken(ClassDefinition cd) {
	// Uses the full converted class name, so each class gets its own public and private header
	// tokens.
	return Identifier.lookup(cppPrefix + "PUBLIC_" + classFullName(cd));
    }

    /**
     * Token used to wrap private headers
     **/
    public Identifier classPrivateHeaderFileToken(ClassDefinition cd) {
	return Identifier.lookup(cppPrefix + "PRIVATE_" + classFullName(cd));

    }
};
