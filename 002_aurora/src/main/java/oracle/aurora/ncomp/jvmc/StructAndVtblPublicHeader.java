/*
 * Builds the C public header for a translated class. build first creates the header file, then
 * fills it in a fixed order: the instance, class and method-table structs with their accessors,
 * then external declarations, then invocation macros for instance methods followed by class
 * methods. The helpers all add to the file that build sets, so they depend on build having created
 * it first. makePrototype and cloneNewPublicHeader each return a fresh, empty header.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.tree.c.RuleComment;

/** Public header holding the instance, class and method table structs
  of a translated class together with its method invocation macros.
  */
public class StructAndVtblPublicHeader extends PublicHeader {
  
  // To implement makePrototype
  protected StructAndVtblPublicHeader() {}

  /** miniFactory, etc. */
  public static PublicHeader makePrototype() { 
    return new StructAndVtblPublicHeader(); 
  }

  /** miniFactory, etc. */
  public PublicHeader cloneNewPublicHeader() { 
    return new StructAndVtblPublicHeader(); 
  }

  //
  // .h file creators which each produce groups of related chunks
  //

  public void build(TranslatedClass tClass, Translator translator) {

    // The file is named by the class's output public-header name, and its token comes from the
    // translator's name mapper.
    setFile(new CHeaderFile(
        tClass.getOutputPublicHeaderFileName(translator),
        translator.getNameMapper().classPrivateHeaderFileToken(
          tClass.getClassDefinition()),
        "external definitions for translated \n" + 
          tClass.getClassDefinition() + ".",
        "Contains public declarations and CPP macros. \n" +
	"Each base method of " + tClass.getClassDefinition() + "\n" +
	"defined in file " + tClass.getPName() + ".c\n" +
	"is accompanied by a function declaration and\n" +
	"method invocation CPP macros defined in this file."));

    // Sections appear in the file in the order of these calls.
    buildStructsAndAccessors(tClass, translator);

    buildExternalDeclarations(tClass, translator);

    makeMethodInvocationMacros(translator, 
      "Instance Method Invocation Macros",
      tClass.getInstanceMethods());

    makeMethodInvocationMacros(translator, 
      "Class Method Invocation Macros",
      tClass.getClassMethods());

  }

  protected void makeMethodInvocationMacros(
    Translator translator, 
    String      sectionName, 
    TranslatedMethod [] methods){

      CHeaderFile file = getFile();
    file.add(new RuleComment(sectionName));
    for(int i=0; i<methods.length; i++){
      TranslatedMethod meth = methods[i];
      // Every method is translated before the check, so non-base methods are translated too but
      // add no macro.
      meth.translate(translator);

      if(meth.isBaseMethod()){
        file.add(meth.buildMethodInvocationMacroDefinition(translator));
      }
    }
  }

  protected void buildStructsAndAccessors(
    TranslatedClass tClass, 
    Translator      translator){

    // Each struct is made by a fresh InstanceTranslator, and they are added in this order. Both
    // field structs receive getAllInstanceFields as their last argument, and the method table is
    // built from the instance methods and the virtual table.
    getFile()
      .add(
        (new InstanceTranslator())
          .makeInstanceStructAndAccessors(
            "jtc_instance_struct", translator,
            tClass,
            tClass.getInstanceFields(),
            tClass.getAllInstanceFields(translator)))
      .add(
        (new InstanceTranslator())
          .makeInstanceStructAndAccessors(
            "jtc_class_struct", translator,
            tClass,
            tClass.getClassFields(),
            tClass.getAllInstanceFields(translator)))
      .add(
        (new InstanceTranslator())
          .makeMtblStructAndAccessors(
            "jtc_mtbl_struct", translator, 
            tClass,
            tClass.getInstanceMethods(),
            tClass.getVirtualTable()));
  }
      
}
