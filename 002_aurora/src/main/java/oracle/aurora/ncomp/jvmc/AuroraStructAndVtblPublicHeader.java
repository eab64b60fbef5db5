/*
 * Public header variant that keeps instance structs but emits no method invocation macros. The
 * prototype methods return fresh instances, and makeMethodInvocationMacros is left empty.
 * buildStructsAndAccessors adds a struct with accessors, passing the string jtcstruct, built from
 * the class's declared instance fields and from all the instance fields the translator gathers for
 * it.
 */
package oracle.aurora.ncomp.jvmc;

/**  Public header built from instance structs, without method invocation macros   **/

public class   AuroraStructAndVtblPublicHeader
                      extends   StructAndVtblPublicHeader {

  protected AuroraStructAndVtblPublicHeader() {}

  public static PublicHeader
       makePrototype() {
     return new   AuroraStructAndVtblPublicHeader();
  }

  public  PublicHeader cloneNewPublicHeader() {
     return                 new   AuroraStructAndVtblPublicHeader(); 
  }


  protected   void      makeMethodInvocationMacros
                       (Translator        sister,
                        String            mname,
                        TranslatedMethod  methods[]) {
         /* suppressed **/
  }
 


  protected   void     
                        buildStructsAndAccessors
                                    (TranslatedClass tc, 
                                     Translator     sister)  {

   getFile().add(
                  new  EoInstanceTranslator()
                       .makeInstanceStructAndAccessors
                         (     "jtcstruct",
                           sister,
                           tc                                   ,
                           tc.getInstanceFields()               ,
                           tc.getAllInstanceFields(sister)      ));
  }

}
