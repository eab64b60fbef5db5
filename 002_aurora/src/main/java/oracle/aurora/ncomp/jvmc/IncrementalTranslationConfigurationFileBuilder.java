/*
 * Turns a set of translated classes into two outputs: the text file "config.txt" with one
 * descriptor per class, and the C file "ncdll" holding a null-terminated table of strings. Both
 * outputs come from computeClassDescriptors, which builds a descriptor for each class, adds it to
 * a Splicer and pushes four strings into the shared arrayElements stack. Every lazy getter caches
 * its first result. As a consequence, make must run before makeDLLTableCFile; otherwise the table
 * holds only its terminator.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.cpp.Include;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
   converts classes into files describing the pre-translated classes a Translator instance
   will use.

 the output has two parts.  First, a configuration file "config.txt" describing
 the classes.  Second, a C file holding a table of the classes, to be
 dynamically loaded at run time.
*/

public class IncrementalTranslationConfigurationFileBuilder {
    /**
     * The C name given to the emitted string table.
     */
    static Identifier classNameTableName = Identifier.lookup("jon_ncomp_dynamic_load_class_table");

    private
    TranslatedClass classes[] = null;
    public
    void setClasses(TranslatedClass classes[]) { this.classes=classes; }
    public
    TranslatedClass[] getClasses() { return classes; }

    private
    Translator translator = null;
    public
    void setTranslator(Translator translator) { this.translator = translator; }
    public
    Translator getTranslator() { return translator; }

    private
    Environment env = null;
    public
    Environment getEnv() {
	// Computed on first use from the translator, so a translator must be set before the first
	// call.
	if (env == null) {
	    env = this.computeEnv();
	}
	return env;
    }
    protected
    Environment computeEnv() {
	return getTranslator().getEnv();
    }

    private
    SourceFile configFile = null;
    public
        SourceFile getConfigFile() {
	if (configFile == null) {
	    this.configFile = this.computeConfigFile();
	}
	return this.configFile;
    }

    protected
    SourceFile computeConfigFile() {
	// The configuration file is named "config.txt" and carries no documentation.
	return new SourceFile("config.txt", (Documentation)null);	
    }


    private
    CFile DLLTableCFile = null;
    public
    CFile getDLLTableCFile() {
	if (DLLTableCFile == null) {
	    this.DLLTableCFile = computeDLLTableCFile();
	}
	return this.DLLTableCFile;
    }
    protected
    CFile computeDLLTableCFile() {
	// The DLL table file is created under "ncdll" with a one-line title and a longer description.
	return new CFile("ncdll",
		  "Pre-translated classes for dynamic linking.",
	 "Defines table of names of pre-translated classes and \n"
	+"corresponding DLL names, method function pointer initializer names,\n"
	+"and C file names.\nOn platforms supporting dynamic linkage these classes are not statically linked into the image\n"
	+"and must be dynamically linked-in at runtime.\n"
			 );
    }    

    public 
    IncrementalTranslationConfigurationFileBuilder (TranslatedClass classes[], Translator translator) {
	setClasses(classes);
	setTranslator(translator);
    }

    public 
    SourceFile make() {
	// This forces the class descriptors to be computed, which also fills the array elements used
	// later by makeDLLTableCFile.
	getConfigFile().add(getClassDescriptors());
	
	return getConfigFile();
    }


    protected
    Syntax makeIncludes() {
	return new Include("ncomp runtime", "jtc");
    }

    public
    SourceFile makeDLLTableCFile() {
	// The runtime include is added before the table, so the table's types are declared first.
	getDLLTableCFile().add(makeIncludes()).add(makeClassNameTable());

	return getDLLTableCFile();
    }


    protected
    SourceField makeClassNameTable () {
	// This takes a snapshot of the elements pushed so far; anything pushed after this call does
	// not reach the table.
	Expression elts[] = getArrayElements().toArray();

	// The field has type jtc_text_star_array and no enclosing class, arguments or exceptions. Its
	// initializer lists every element and then a (jtc_text_star)0 terminator. With two classes,
	// that is 8 strings plus the terminator, 9 entries in all.
	SourceField sf = new
	    SourceField (0,		// source Location
			 null, //enclosing class
			 null, //documentation
			 0, //modifiers
			 Type.tType("Loracle/aurora/ncomp/jvmc/jtc_text_star_array;"),
			 classNameTableName,

			 null, // arguments
			 null, // exceptions

			 // array of strings, terminated by a null entry.
			 new ArrayExpression(0, 

					     new ExpressionStack(2)
					     .push(elts)
					     .push(new CastExpression(0,
								      new IdentifierExpression(0, Identifier.lookup("jtc_text_star")),
								      new IntExpression(0)))


					     .toArray()));
	return sf;
    }

    /** the strings describing each class, used to fill the class name table.
    **/

    private
    ExpressionStack arrayElements=null;
    public
    void setArrayElements(ExpressionStack arrayElements) { this.arrayElements= arrayElements; }
    public
    ExpressionStack getArrayElements() {
	// Created on first use. Only computeClassDescriptors pushes into it, so there is one shared
	// stack per builder.
	if (arrayElements == null) {
	    this.arrayElements = computeArrayElements();
	}
	return this.arrayElements;
    }

    protected
    ExpressionStack computeArrayElements() {
	return new ExpressionStack(3 * getClasses().length);
    }


    private Syntax classDescriptors = null;
    public void setClassDescriptors(Syntax classDescriptors) {
	this.classDescriptors = classDescriptors;
    }
    public Syntax getClassDescriptors() {
	// Computed once, so the descriptors are built and their strings pushed into arrayElements only
	// on the first call.
	if (this.classDescriptors == null) {
	    this.classDescriptors = this.computeClassDescriptors();
	}

	return this.classDescriptors;
    }

    protected
    Syntax computeClassDescriptors() {
	Splicer result = new Splicer();
	// A null class array yields an empty Splicer. For each class, the name comes from its
	// ClassDefinition, the C file name from the TranslatedClass, and the DLL and init function
	// names from the translator's NameMapper.
	NameMapper mapper = this.getTranslator().getNameMapper();

	TranslatedClass classes[] = getClasses();
      
	if (classes != null) {
	    for (int i =0 ; i < classes.length; ++i) {
		TranslatedClass tc = classes[i];
		ClassDefinition def = tc.getClassDefinition();
		IncrementalTranslationConfigurationClassInfo classInfo = 
		    new IncrementalTranslationConfigurationClassInfo(def.getName(),
								     tc.getOutputCSourceFileName(this.getTranslator()),
								     mapper.classLibraryLogicalName(def),
								     mapper.classFptrFunc(def));

		// add the class descriptor to the result file
		result.add(classInfo);

		// push the class's strings into the array
		classInfo.pushInto(getArrayElements());
	    }
	}		 

	return result;
    }
}
