/*
 * Reads a module specification and returns the fully qualified names of the classes it defines. By
 * default the input is parsed as pseudo-Java through a ModuleSpecificationEnvironment that each
 * constructor sets up with the driver's class path and flags; otherwise it is read as a plain
 * sequence of qualified names. When no file name is given, every entry of the driver
 * configuration's class list is parsed into the same environment.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Enumeration;

import oracle.aurora.ncomp.java.ClassFile;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.Template;
import oracle.aurora.ncomp.javadoc.Driver;

//////////////////////////////////////////////////////////////////
public class ModuleSpecification {
  String moduleFileName;

  private Driver driver = null;
  public void setDriver(Driver d) { driver = d; };
  public Driver getDriver() { return driver; };
  
  boolean pseudoJavaModuleSpecSyntax = true;

  private ModuleSpecificationEnvironment env = null;
  public void setEnv (ModuleSpecificationEnvironment value) { env = value; };
  /**
   * The environment is created on first access, which is why the constructors call getEnv before
   * using env directly.
   */
  public ModuleSpecificationEnvironment getEnv() { if (env == null) env = this.computeEnv(); return env; };
  protected ModuleSpecificationEnvironment computeEnv()
    { return new ModuleSpecificationEnvironment(); }
  
  // ------------------------------
  public ModuleSpecification(String name, Driver driver_in)
    { moduleFileName = name;
      driver = driver_in;
      this.getEnv();
      if (pseudoJavaModuleSpecSyntax)
	{ env.init(driver.getConfiguration().getClassPath());
      env.flags = driver.getEnv().getFlags();
	}
    }

  public ModuleSpecification(Driver driver_in)
    { driver = driver_in;
      this.getEnv();
      if (pseudoJavaModuleSpecSyntax)
	{ env.init(driver.getConfiguration().getClassPath());
      env.flags = driver.getEnv().getFlags();
	}
    }
  // ------------------------------
  public Identifier[] parse()
    { return
      (pseudoJavaModuleSpecSyntax
       ? this.parseClassSpecs()
       : this.parseClassFQNames());
    }
  
  // ------------------------------
  public Identifier[] parseClassSpecs ()
    { if (moduleFileName != null)
      {this.parseClassSpecsFrom(moduleFileName);}
	  else {
		  // With no module file, each configured entry is parsed in turn into the one shared
		  // environment, so the returned names cover all of them.
		  Enumeration omegaClassList = driver.getConfiguration().getClasses().elements();
		  while(omegaClassList.hasMoreElements()) {
			  this.parseClassSpecsFrom((String) omegaClassList.nextElement());
		  }
	  }
      // debug
      env.show();
      return env.getClassNames();
    }
  
  
  protected void parseClassSpecsFrom (String moduleFileName)
    {
      File mfile = new File(moduleFileName);
      try
        { env.parseFile(new ClassFile(mfile)); }
      catch(FileNotFoundException ignored)
        { env.error(0,"cant.read", mfile.getPath()); }
    }
  
  // ------------------------------

  // get a list of class fqn names from the module file
  public Identifier[] parseClassFQNames ()
    { final IdentifierStack fqns = new IdentifierStack(10);
      try
	{ DataInputStream input = new DataInputStream(new FileInputStream(moduleFileName));
          BufferedInputStream buffin = new BufferedInputStream(input);
          Template parser = new Template();
          parser.initialize(new Environment(driver.getEnv(), buffin), buffin);
          // Reads identifiers while the current token is positive; any Error or Exception, such as
          // an unknown token or end of input, also ends reading, and the names collected so far
          // are returned.
          while (parser.currentToken() > 0)
            { final Identifier cfqname = parser.parseIdentifier();
              fqns.push(cfqname);
            }
	} catch (Error skip) { // for unknown token
	  
	} catch (Exception done) { // for EOF?
	}
      return fqns.toArray();
    }
  
  // ------------------------------
  
  // ----------------------------------------
  // ----------------------------------------
}
