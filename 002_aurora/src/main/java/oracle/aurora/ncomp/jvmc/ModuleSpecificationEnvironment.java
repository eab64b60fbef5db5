/*
 * A batch environment that parses module specification files with ModuleSpecificationParser and
 * then answers queries about the classes they declared. Each parsed file gets a fresh parser bound
 * to a new Environment over this one and that file. Afterwards callers list the parsed class
 * names, look classes up by name, or read attributes from a class definition.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassFile;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.BatchParser;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.tree.Syntax;

public class ModuleSpecificationEnvironment extends BatchEnvironment {

  protected BatchParser makeParser ()
    { return new ModuleSpecificationParser(); }
  
  // ----------------------------------------

  // overridden
  @Override
  protected BatchParser getParser (ClassFile file, InputStream instr)
    throws IOException
    { BatchParser psr = makeParser();
      // The raw input stream is buffered before the parser reads it.
      psr.initialize(new Environment(this, file), new BufferedInputStream(instr));
      return psr;
    }
  // ----------------------------------------

  public void show() {
      // ignore if not verbose
      if (verbose()) {
          ClassDeclaration dcl;
          for (Enumeration e = getClasses(); e.hasMoreElements() ;) {
              dcl = (ClassDeclaration)e.nextElement();
              ClassDefinition def = dcl.getClassDefinition();
              // Declarations without a definition are still listed, marked as having no def.
              if (null == def) {
                  System.out.println("-- module class has no def: " + dcl);
              } else {
                  System.out.println("-- module class: "
                                     + Syntax.toString(def));
              }
          }
      }
  }
  // ----------------------------------------

  public ClassDefinition lookupClass(Identifier nameId)
    {
        ClassDefinition result=null;
        try
        { result = this.getClassDefinition(nameId); }
        catch(ClassNotFound clno) { /* not found: null */ }
        return result;
    }
  
  public Syntax lookupAttribute(ClassDefinition ph, Identifier nameId)
    {
      // A null definition, e.g. from a failed lookupClass, gives null, so the two lookups can be
      // chained without a check.
      if (ph == null) return null;
      return ph.getFirstMatch(nameId);
    }

  // names of the classes that have been parsed and have a definition
  public Identifier[] getClassNames()
    { IdentifierStack sources = new IdentifierStack(10);
      for (Enumeration e = getClasses(); e.hasMoreElements() ;)
        {
          ClassDeclaration onecls =
            (ClassDeclaration)e.nextElement();
          ClassDefinition onedef = onecls.getClassDefinition();
          // Only declarations with status 4 and a definition are returned, in the environment's
          // enumeration order.
          if (onecls.getStatus() == 4 // parsed
              && onedef != null)
            { sources.push(onecls.getName()); }
        }
      return sources.toArray();
    }
  
  // ----------------------------------------
}
