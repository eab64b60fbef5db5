package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

/**
 * Translation driver for a module.
 * Parses the module specification and generates
 * the make files for its classes.
 */
public class Module extends Translator {

  /**
   * Construct a module
   */
  public Module(String[] args) {
    super(args);
  }

  /**
   * Run this translator module.
   */
  public void run() {

    // Parse the command line options
    try {
    
      // The command line must be parsed before generate, which reads the configuration.
      getConfiguration().parseCommandLine();
      
      // Generate the output
      generate();
      exit();
    } 
    catch (Error e) {
      // catching an Error allows us to exit in a controlled way
      e.printStackTrace();
      getEnv().error(0, "fatal.error");
      exit(); 
    }
    catch (Exception e) {
      // catching an Exception allows us to exit in a controlled way
      e.printStackTrace();
      getEnv().error(0, "fatal.exception");
      exit(); 
    }
  }
  


  /**
   * Set by parseModuleSpec; null until generate runs.
   */
  Identifier[] classes;

  /**
   * Parse the module specification into the list of classes. The messages of the specification's
   * own environment (a file it cannot read) are printed, and its errors count in the exit status.
   */
  void parseModuleSpec() {
    ModuleSpecification spec = new ModuleSpecification(this);
    classes = spec.parse();
    spec.getEnv().reportErrorsAndFlush();
    getEnv().nerrors += spec.getEnv().nerrors;
  }


  /**
   * Generate output.
   * Parses the module specification of the module and 
   * initiates generation of the make files for its classes.
   */
  public void generate() {
    // The class list has to be filled before the makefiles are built from it.
    parseModuleSpec();
    new ModuleMakefiles(classes, this).generate();
  }


  /**
   * Main program. 
   * Creates a module and runs it. 
   */
  public static void main(String[] args) {
    new Module(args).run();
  }


}
