package oracle.aurora.ncomp.jvmc;

public class LayoutAndAccessorsPublicHeader extends PublicHeader
{
   // LAYOUT AND ACCESSORS PUBLIC HEADER FILE


   // This PublicHeader file 

   //    (1) declares external declarations and the instance layouts for this class,

   // and (2) emits public "access" forms for the receiving class.


   /**
    * Constructor: LAYOUT AND ACCESSORS PUBLIC HEADER file.
    */

   protected LayoutAndAccessorsPublicHeader()
   {
   }
   public static PublicHeader makePrototype()
   { 
      return new LayoutAndAccessorsPublicHeader();
   }
   public PublicHeader cloneNewPublicHeader()
   { 
      return new LayoutAndAccessorsPublicHeader();
   }
   /** 
    * Creates the header file and builds its contents.
    */
   public void build(TranslatedClass tc, Translator translator)
   {
      // The superclass build runs first; the steps below then fill the C header file created here.
      super.build(tc, translator);

      // create the "C" header file:

      setFile(new CHeaderFile(tc.getOutputPublicHeaderFileName(translator),
                              translator.getNameMapper().classPublicHeaderFileToken(tc.getClassDefinition()),
                              "external definitions for\n" + tc.getClassDefinition() + ".",
                              "Contains external and/or global declarations " +
                              "and public\naccessor forms for " + tc.getClassDefinition()));

      // The order is external declarations, then instance layouts with accessors, then the public
      // accessor forms.
      buildExternalDeclarations(tc, translator);  // elaboration

      buildInstanceLayoutsAndAccessors(tc, translator);

      buildAccessors(translator);
   }
}
