/*
 * Declares the publishing options this tool recognizes and hands them to the Options base as
 * null-terminated tables, together with an optional fallback Options. -casesensitivepub is in the
 * single-entry list, while -publish and -pubmain are in the paired list. The expansion table pairs
 * -nocasesensitivepub with -casesensitivepub and Boolean.FALSE.
 */
package oracle.aurora.server.tools.loadjava;

/** Class PublishOptions
 * 
 * Recognized options and the processing of options
 * 
 * @see oracle.aurora.server.tools.loadjava.Options
 *
 */
class PublishOptions extends Options
{
  public PublishOptions()
  { this(null);
  }
  
  public PublishOptions(Options defaultOpt) 
  { super(oneList, twoList, substList, expandList, defaultOpt);
  }

  private static final String oneList[]    = {
    "-casesensitivepub", null
  };
  
  private static final String twoList[]    = {
    "-publish", 
    "-pubmain", 
    null
  };

  private static final String substList[]  = { 
    null
  };
  
  private static final Object expandList[] = {
    "-nocasesensitivepub", 
      "-casesensitivepub",  Boolean.FALSE, 
    null,
  };
}
