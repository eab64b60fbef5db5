/*
 * Builds the per-class private C header that carries the class's name aliases. makePrototype and
 * cloneNewPrivateHeader each return a fresh instance, so one prototype can produce a header for
 * every class. build then creates the header file and fills it from the class's Aliases table.
 */
package oracle.aurora.ncomp.jvmc;

public class               AliasingPrivateHeader
                            extends   PrivateHeader 
                            {

  protected               AliasingPrivateHeader()  {}

  public static PrivateHeader
                          makePrototype() {
     return new           AliasingPrivateHeader();
  }

  public  PrivateHeader   cloneNewPrivateHeader() {
    return                new  AliasingPrivateHeader();
  }
 /**   create the private header holding the class's aliases
   **/
  public  void            build
                          (TranslatedClass   tc,
                           Translator     sister) {

   // The file must be set before getFile().add below. Its name comes from the translated class and
   // the translator, its token from the name mapper's private-header token for the class
   // definition, and its description names the class and its .c file.
   setFile  (new CHeaderFile   (tc   . getOutputPrivateHeaderFileName
                                       ( sister),
                                sister                  .  getNameMapper
                                                        () . classPrivateHeaderFileToken
                                                                ( tc.getClassDefinition()),
         "private aliases for translated "     +"\n" + tc.getClassDefinition()    + ".",

             "Contains private declarations and CPP macros. "                            + "\n"     +

             "Because the Java Virtual Machine operates with fully qualified"            + "\n"     +
             "names, translated C and CPP names can be very long."                       + "\n"     +
             "This file contains aliases (shortcuts) for names appearing in in"          + "\n"     +
             tc.getClassDefinition() + ".  These aliases are used "                      + "\n"     +
             "in file "              + tc.getPName      () + ".c"                        + "\n\n"  +
              "Per-class aliases roughly correspond to "                                 + "\n"     +
              "'import' feature in Java language."

                                        )); 
   // Aliases
   
   getFile       () . add (tc  .getAliases() . translate(sister));

  }
}
