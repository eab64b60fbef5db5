/*
 * Holds a translation configuration plus an environment and an object-definitions source file,
 * both computed lazily. Each getter computes its value only while the cached field is null. Once
 * cached, the value stays until a setter replaces it, and a value set before the first get is
 * returned as is.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.tree.lisp.File;

public class Unit
{
  
  //Temporary Variables

  private static Object temp_1; 
  private static Object temp_3; 
  
  
  

  protected SourceFile computeObjectDefinitions ()
    {
      // The default definitions are a new File with a fixed name and header text. Subclasses may
      // override this to supply other definitions.
      return new File("moss-defs.sc",
		      " --- moss definitions --- ");
    }
  
  public SourceFile getObjectDefinitions () {
    // Passing null to setObjectDefinitions makes the next call compute a fresh File.
    if (objectDefinitions==null) objectDefinitions = this.computeObjectDefinitions();
    return objectDefinitions;
  }
  private SourceFile objectDefinitions = null;
  
  private TranslationConfiguration configuration = null;
  
  public TranslationConfiguration getConfiguration () {
    return configuration; 
  }
  
  protected TranslationEnvironment computeEnv ()
    {
      // Throws NullPointerException if the configuration is null when getEnv first needs it.
      return configuration.getTranslationEnvironment();
    }
  
  
  private TranslationEnvironment env = null;
  
  public TranslationEnvironment getEnv () {
    // The cached environment is not refreshed by setConfiguration. After changing the
    // configuration, call setEnv with null or a new environment to stay consistent.
    if (env == null) env = this.computeEnv();
    return env;
  }
  
  Unit (TranslationConfiguration configuration)
  {
    // The environment is not read here. It is fetched from this configuration on the first getEnv
    // call.
    this.configuration = configuration;
  }
  
  
  
  
  public void translate(Translator architecture)
    {
      //!!! to be implemented
    }
  
  //Methods to set the memeber values

  public void setConfiguration (TranslationConfiguration configuration)
    {
      this.configuration = configuration;
    }
  
  public void setEnv (TranslationEnvironment env)
    {
      this.env = env;
    }

  public void setObjectDefinitions (SourceFile objectDefinitions)
    {
      this.objectDefinitions = objectDefinitions;
    }


  private void testHygiene(Object foo, Object[] foo1)
    {
      char[] charArray = "-/@$%_.".toCharArray();
      if (charArray != null) 
	{
	  for (int i=0; i<charArray.length; i++)
	    {
	      char c = charArray[i];
	    }
	}
      if (foo1 != null)
	{
	  for (int i=0; i<foo1.length; i++)
	    {
	      Object o1 = foo1[i];
	      Object symbol_bar;
	      {
		symbol_bar = "dd";
		Object[] foo_38 = foo1;
		if (foo_38 != null)
		  {
		    for (int j38=0; j38<foo_38.length; j38++)
		      {
			Object foo_0 = foo_38[j38];
			Object[] foo_1 = foo1;
			if (foo_1 != null)
			  {
			    for (int j=0; j<foo_1.length; j++)
			      {
				Object foo_2 = foo_1[j];
				temp_3 = symbol_bar;
			      }
			  }
		      }
		  }
	      }
	    }
	}
    }
  



}
