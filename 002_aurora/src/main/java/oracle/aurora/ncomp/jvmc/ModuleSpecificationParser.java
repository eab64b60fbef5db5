/*
 * Parses a module specification file made of repeated sections, each with an optional package
 * declaration, a run of imports, and then top-level declarations up to the end of input or the
 * next package keyword. A wildcard import is passed to importPackage. A single-class import is not
 * recorded as an import: it becomes a placeholder SourceClass definition that is finalized right
 * away. A package declaration sets the current package and replaces the import set with one that
 * holds only that package. The importClass and beginClassAddToCompilationUnit hooks are overridden
 * to do nothing.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.IOException;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Imports;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.PlainBatchParser;
import oracle.aurora.ncomp.javac.SourceClass;

/**
 * Parser for a module specification file.
 */

public class ModuleSpecificationParser extends PlainBatchParser {

    /**
     * Qualifies a bare class name with the current package, if one is set, before looking up its
     * declaration. A class that is already defined is reported as class.multidef, but its
     * declaration is still returned so parsing can continue.
     */
    protected ClassDeclaration beginClassValidateName(int pos, Identifier  name)
    {
	if (getPkg() != null) {
	    name = Identifier.lookup(getPkg(), name);
	}
	ClassDeclaration clazz = env.getClassDeclaration(name);
	if (clazz.isDefined()) {
	    env.error(pos, "class.multidef", clazz.getName(),
		      clazz.getClassDefinition().getSource());
	}
	return clazz;
    }

    protected void importClass(int pos, Identifier name) {
    }

    protected void beginClassAddToCompilationUnit(SourceClass c) {
    }

    /**
     * Parse the file.
     */
    public void parseFile()
    {
      // An IOException from the scanner ends the whole parse and is reported once; a SyntaxError
      // only triggers recoverFile, and the loop goes on.
      try {
        // -1: end of input
        while (token != -1) {
	    try {
                // The package clause is optional in each section; on a syntax error, recovery
                // resumes scanning and the import loop still runs.
                if (token == 115) { // 'package'
		    int pos = scan();
		    Identifier name = parseIdentifier(false);
		    expect(135); // ';'
                    packageDeclaration(pos, name);
		}
            } catch (SyntaxError e) {
		recoverFile();
	    }
            while (token == 110) { // 'import'
                try {
		    int pos = scan();
		    Identifier name = parseIdentifier(true);
		    expect(135); // ';'
                    // A name whose last component is the star is a wildcard, so its qualifier, the
                    // package, is imported as a whole.
                    if (name.getName().equals(idStar)) {
                        importPackage(pos, name.getQualifier());
                    } else {
			// Each named class gets a placeholder definition whose source is "generated", with no
			// modifiers, and whose package is taken from the import's qualifier; it is marked
			// defined and then finalized by this parser.
			ClassDeclaration clazz = env.getClassDeclaration(name);
			name.getName();
			SourceClass def =
			    new SourceClass(env,
					    0, // XXX should allow modifiers
					    clazz,
					    "generated",
					    0,
					    null,
					    null,
					    null,
					    name.getQualifier());
			clazz.setDefinition(def, 4);
			def.finalize(this);
                    }
                } catch (SyntaxError e) {
		    recoverFile();
		}
            }
	    // Stopping at the package keyword as well as at end of input lets the outer loop begin a
	    // new section with a different package.
	    while (token != -1 && token != 115) {
		parseTopLevel();
	    }
	}
      } catch (IOException ee) {
	  env.error(pos, "io.exception", env.getSource());
      }
    }


    /**
     * Finish the processing of package declaration.
     */
    protected void packageDeclaration(int pos, Identifier name) {
	// The current package is printed, then replaces any earlier one; the import set is replaced
	// rather than extended, so imports from an earlier section do not carry over.
	System.out.println("package " + name);
	setPkg(name);

	// insure import of current package
	Imports i = new Imports();
	i.addPackage(name);
	setImports(i);
    }

}
