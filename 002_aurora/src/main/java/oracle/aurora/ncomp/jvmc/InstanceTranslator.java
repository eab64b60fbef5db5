/*
 * Builds C syntax trees that describe a translated Java class's object layout and the macros that
 * read and write its slots. A public entry point first stores the tag, translator, class and field
 * arrays in instance fields, then sets structName, and only then runs the helpers that read that
 * shared state. For instances, it emits a struct holding two ub4 words named header and isa,
 * followed by one member per field, plus #define getter and setter macros for each accessed field.
 * For method tables, it emits a struct with one MTblEntryType slot per table entry, plus getter
 * and setter macros for each base method.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Stack;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.RuleComment;
import oracle.aurora.ncomp.tree.c.StructDefinition;
import oracle.aurora.ncomp.tree.cpp.Block;

public class InstanceTranslator implements Constants {

  /**
   * Returns a plain InstanceTranslator with default state rather than copying this one, so a
   * subclass that inherits this method gets a base-class object back.
   */
  public InstanceTranslator cloneNewInstanceTranslator() {
    return new InstanceTranslator();
  }

  protected static Identifier makePointerTypeDeclarationName(Type type) {
    // Appends an asterisk to the type's name and interns the result through Identifier.lookup; for
    // example, a type named Foo yields the identifier Foo*.
    return Identifier.lookup(type.getName()+"*");
  }

  protected Statement
  makeFieldDeclaration(FieldDefinition f,
		       NameMapper mapper) {
    // The C type comes back as an Identifier; concatenating it with "" turns it into text for
    // lookup, so the declaration reads "<storage type> <member name>;" with a single declarator.
    Identifier fieldType = Identifier.lookup(cFieldType(f)+"");
    Identifier fieldName = makeCFieldName(f, mapper);
    Expression typeName  = new IdentifierExpression (0, fieldType);
    Expression varName   = new IdentifierExpression (0,fieldName);
    Expression varDecl[] = new ExpressionStack(1)
      .push(varName)
      .toArray();
    return (new DeclarationStatement (0, 0, typeName, varDecl));
  }

  protected Syntax
  makeStructFieldSetterMacroBody(FieldDefinition f,
				 Identifier fieldName)
    {
      // Expands to a JTC_SET_FIELD call with five arguments in this order: struct name, obj,
      // member name, storage type from cFieldType, and val. structName is read from the instance
      // field, so it must already be set.
      return new ExprExpression
        (0,
         new MethodExpression
         (0,null,
          SET_FIELD_MACRO,
          (new ExpressionStack(5)
        .push(new IdentifierExpression(0, structName))
        .push(new IdentifierExpression(0, objName))
        .push(new IdentifierExpression(0, fieldName))
        .push(new IdentifierExpression(0, cFieldType(f)))
        .push(new IdentifierExpression(0, valueName))
        .toArray())));
    }

  protected Syntax
  makeStructFieldGetterMacroBody(FieldDefinition f,
				 Identifier fieldName)
  {
    // The fourth argument is the translator's target type for the field's Java type. It is
    // computed separately from the storage type that cFieldType gives the setter and the member
    // declaration.
    return new ExprExpression
          (0, new MethodExpression
           (0,null,
            GET_FIELD_MACRO,
            (new ExpressionStack(4)
          .push(new IdentifierExpression(0, structName))
          .push(new IdentifierExpression(0, objName))
          .push(new IdentifierExpression(0, fieldName))
          .push(new IdentifierExpression(0, returnedType(f)))
          .toArray())));
    }

  private boolean longNames = true;

  protected Identifier makeCFieldName(FieldDefinition f,
				      NameMapper mapper) {
    // Both member declarations and accessor macros use this helper, so the struct member and the
    // name used inside the macros come from the same mapper call.
    return Identifier.lookup(mapper.structFieldNameString(f)+"");
  }

  /**
   * Produces one declaration per definition in array order, which fixes the struct's member order.
   * An empty array gives an empty result.
   */
  Statement[] makeCFields(Translator translator, FieldDefinition[] fds)
       {
    int nFields = fds.length;
    Statement[] decls = new Statement[nFields];
    NameMapper mapper = translator.getNameMapper();
    for (int i = 0; i < nFields; i++) {
      decls[i] = makeFieldDeclaration(fds[i], mapper);
    }
    return decls;
  }

  static final Identifier ctx = RuntimeNames.contextVariableName;
  /**
   * These are the parameter names of the emitted macros. They are the same strings as objName and
   * valueName used inside the macro bodies, so the parameters bind to the body's references.
   */
  static final Identifier obj = Identifier.lookup("obj");
  static final Identifier val = Identifier.lookup("val");
  private static final Identifier[] getterArgs = {obj};
  /**
   * This is an overridable hook for instance-field getters only. makeMTblAccessors reads the
   * static getterArgs directly, so an override does not change method-table getters.
   */
  protected Identifier[] getGetterArgs() {
     return getterArgs;
  }
  private static final Identifier[] setterArgs = {obj, val};

  /**
   * Holds tag + "_" + the C form of the class name. Each public entry point sets it before calling
   * any helper that builds a macro body or struct.
   */
  Identifier structName;

  String prefix;
  /**
   * Assigned by the entry points and dereferenced by returnedType, makeAccessors and
   * makeInstanceStruct. Calling those helpers before an entry point would fail with a
   * NullPointerException.
   */
  Translator translator;
  TranslatedClass clazz;

  /**
   * Accessor macros are generated only for fields, while struct members come from allFields.
   */
  FieldDefinition[] fields;
  FieldDefinition[] allFields;

  protected Identifier returnedType(FieldDefinition f) {
    // Maps the field's Java type through the translator to its target type, then interns that
    // type's name.
    return Identifier.lookup
      (translator.typeToTargetType(f.getType()).getName()+"");
  }

  protected Identifier cFieldType(FieldDefinition f) {
    Type t = f.getType();
    // Primitives and arrays always use the narrow instance-field type. Other reference types use
    // it only when emitNarrowFieldTypes is set; otherwise they use the wide type from
    // EoType.typeWide.
    if (emitNarrowFieldTypes || t.isPrimitive() ||  t.isArrayType()) {
      return Identifier.lookup(
                       EoType.javaTypeToInstanceFieldType(t).getName()+"");
    } else {
      return Identifier.lookup(EoType.typeWide (t).getName()+"");
    }
  }

  private InstanceTranslatorAccessorInfo makeAccessors() {
    int nFields = fields.length;
    // getters[i] and setters[i] are filled in step with fields[i], so all three arrays stay
    // index-aligned.
    InstanceTranslatorAccessorInfo accessorInfo = new InstanceTranslatorAccessorInfo(nFields);
    NameMapper mapper = translator.getNameMapper();
    for (int i = 0; i < nFields; i++) {
      Identifier fieldName = makeCFieldName(fields[i], mapper);
      // The first argument is the field's string form; the macro name comes from the mapper's
      // fieldGetter.
      accessorInfo.getters[i] =
      translator.makePoundDefineMacro("" + fields[i],
                                translator.getNameMapper().fieldGetter(fields[i]),
                                getGetterArgs(),
                                makeStructFieldGetterMacroBody(fields[i],
                                                               fieldName));
      accessorInfo.setters[i] =
      translator.makePoundDefineMacro("" + fields[i],
                                translator.getNameMapper().fieldSetter(fields[i]),
                                setterArgs,
                                makeStructFieldSetterMacroBody(fields[i],
                                                               fieldName));
      }
      return accessorInfo;
    }



  /**
   * Lays out the header word, then the isa word, then every entry of allFields, and finally an
   * empty expression statement, all inside a struct named structName and labelled with the class
   * definition's text.
   */
  protected Syntax makeInstanceStruct() {
    return
      new StructDefinition
      (clazz.getClassDefinition().toString(),
       structName,
       new CompoundStatement
       (0,  new StatementStack(4)
        .push(new DeclarationStatement
              (0, 0,
               new IdentifierExpression(0, UB4_TYPE),
               (new ExpressionStack(1)
                .push(new IdentifierExpression(0, HEADER_FIELD))
                .toArray())))
        .push(new DeclarationStatement
              (0, 0,
               new IdentifierExpression(0, UB4_TYPE),
               (new ExpressionStack(1)
                .push(new IdentifierExpression(0, ISA_FIELD))
                .toArray())))
        .push(makeCFields(translator, allFields))
        .push(new ExpressionStatement(0,null))
        .toArray())
       );
    }

  /**
   * This is currently not implemented; it always returns null.
   */
  protected Syntax makeStaticInstanceStruct() {
    return null;
  }

 /**
  * Starts false and is overwritten from the translation configuration on each entry-point call, so
  * its value reflects the most recent call.
  */
 boolean emitNarrowFieldTypes = false;

  /**
   * The answer comes from clazz alone, so this must run after clazz is assigned.
   */
  private boolean allFieldsIndeedFound(Translator translator) {
    return clazz.instanceLayoutIsAvailable();
  }


  public Syntax[] makeInstanceStructAndAccessors(String tag,
                                              Translator translator,
                                              TranslatedClass clazz,
                                              FieldDefinition[] fields,
                                              FieldDefinition[] allFields){
    prefix                   = tag;
    this.translator          = translator;
    this.clazz               = clazz;
    this.fields              = fields;
    this.allFields           = allFields;

    // The struct and accessors are built only when the class's instance layout is available.
    // Otherwise the result is a single splicer holding explanatory text.
    if (allFieldsIndeedFound(translator)) {

      // narrow field types.
      emitNarrowFieldTypes =
      translator.getTranslationConfiguration().loadTransitiveClosure();

      // With tag "jtc", the name becomes "jtc_" followed by JavaName.toC applied to the class
      // definition's name.
      structName = Identifier.lookup
                  (tag + "_" +
                   JavaName.toC(clazz.getClassDefinition().getName().toString()));

      Syntax      instanceStruct = makeInstanceStruct();
      // Runs after structName is set because both the struct and the macro bodies read it.
      InstanceTranslatorAccessorInfo accessorInfo = makeAccessors();

      // Returns three elements: the struct, a splice of getters headed by a "getters" rule
      // comment, and a splice of setters headed by a "setters" rule comment.
      return new Syntax[] {
          instanceStruct,
          new Splicer (new RuleComment("getters"))
            .add(accessorInfo.getters),
          new Splicer (new RuleComment("setters"))
            .add(accessorInfo.setters),
      };
    } else {
      return new Syntax[] {
          new Splicer
             ("Instance Layout Omitted.\n" +
              "\n" +
              "There has been an attempt made to compute instance " +
              "layout.\n" +
              "However it was not possible\n" +
              "since not all superclasses were available for inspection.\n"+
              "We therefore emit dynamic instance accessors.")
      };
    }

  }


  /**
   * Unlike the instance entry point, this neither assigns allFields nor checks layout
   * availability. It returns a one-element array holding whatever the no-argument overload yields.
   */
  public Syntax[] makeStaticInstanceStruct(String tag,
                                           Translator translator,
                                           TranslatedClass clazz,
                                           FieldDefinition[] fields){
    prefix                   = tag;
    this.translator          = translator;
    this.clazz               = clazz;
    this.fields              = fields;

    // narrow types...
    emitNarrowFieldTypes =
    translator.getTranslationConfiguration().loadTransitiveClosure();

      structName = Identifier.lookup
                  (tag + "_" +
                   JavaName.toC(clazz.getClassDefinition().getName().toString()));

      Syntax      staticInstanceStruct = makeStaticInstanceStruct();


      return new Syntax[] {
          staticInstanceStruct
      };
  }



  Statement[]
  makeMTblFields(Translator translator, MethodTable methodTable)
       {
    // Builds one MTblEntryType slot per method-table entry, each named after the base method of
    // that entry's group.
    int nMethods = methodTable.size();
    NameMapper mapper = translator.getNameMapper();
    Statement[] decls = new Statement[nMethods];
    for (int i = 0; i < nMethods; i++) {
      Expression typeName  = new IdentifierExpression
                                   (0, RuntimeNames.MTblEntryType);
      // The slot name is "jtcmtblfd_" plus the mapped name of group i's base method.
      // makeMTblAccessors builds the same text, so the two must stay in step.
      Expression varName   = new IdentifierExpression
                                   (0, Identifier.lookup("jtcmtblfd_" +
                                     mapper.mapMethod
			             (methodTable.getMethodGroupBase(i))));
      Expression varDecl[] = new ExpressionStack(1)
                                   .push(varName)
                                   .toArray();
      decls[i] = (new DeclarationStatement (0, 0,
                                            typeName, varDecl));
    }
    return decls;
  }


 protected InstanceTranslatorMethodTableAccessorInfo
           makeMTblAccessors(Translator translator,
                             InstanceMethod[] instanceMethods,
                             MethodTable methodTable) {
    // Collects, in array order, the field definitions of the entries that are base methods.
    Stack tmp_fds = new Stack();
    ExpressionStack tmp_ids = new ExpressionStack(instanceMethods.length);

    /* Filter out the base methods into tmp_fds/tmp_ids. */
    /* Method entries that are not base methods are discarded. */
    for (int i=0; i < instanceMethods.length; i++) {
        // Entries that are not base methods get no getter or setter macro.
        if (instanceMethods[i].isBaseMethod()) {
            tmp_fds.push (instanceMethods[i].getField());
            tmp_ids.push (Syntax.make(i));
        }
    }

    /* Convert the stack to an array. -- field definitions. */
    FieldDefinition[] fds = new FieldDefinition[tmp_fds.size()];
    tmp_fds.copyInto (fds);

    /* Convert the stack to an array  */
    tmp_ids.toArray();

    // Sizes the accessor arrays by the number of base methods, not by instanceMethods.length.
    int nBaseMethods = fds.length;
    InstanceTranslatorMethodTableAccessorInfo accessorInfo =
                       new InstanceTranslatorMethodTableAccessorInfo(nBaseMethods);
    NameMapper mapper = translator.getNameMapper();
    for (int i = 0; i < nBaseMethods; i++) {
      FieldDefinition    fd = fds[i];
      Identifier mtblFieldname = RuntimeNames.MTblEntryType;
      // The slot name is built as in makeMTblFields: "jtcmtblfd_" plus the mapped name.
      Identifier   vtblFieldname = Identifier.lookup
                  (("jtcmtblfd_"+mapper.mapMethod(fd)));
      // The field definition's type feeds returnedType and cFieldType, so each slot's macros use
      // types derived from the method's definition.
      accessorInfo.getters[i] =
        translator.makePoundDefineMacro(null,
                                  mapper.methodVtblGetter(fd),
                                  getterArgs,
                                  makeStructFieldGetterMacroBody(fd,
                                                                vtblFieldname));
      accessorInfo.setters[i] =
      translator.makePoundDefineMacro(null,
                                mapper.methodVtblSetter(fd),
                                setterArgs,
				makeStructFieldSetterMacroBody(fd,
                                                               vtblFieldname));
    }
    return accessorInfo;
    }


  /**
   * This sets translator and structName but does not assign the clazz field; the class is used
   * only through the parameter.
   */
  public Syntax[] makeMtblStructAndAccessors(String tag,
           Translator translator, TranslatedClass clazz,
           InstanceMethod[] instanceMethods, MethodTable methodTable) {


    StructDefinition def = null;
    this.translator = translator;

    this.structName = Identifier.lookup(tag + "_" +
             JavaName.toC(clazz.getClassDefinition().getName().toString()));
    InstanceTranslatorMethodTableAccessorInfo accessorInfo =
      makeMTblAccessors(translator, instanceMethods, methodTable);

    // When the table is null or has no entries, def stays null and the first element of the result
    // is null.
    if (methodTable != null && methodTable.size() > 0) {
      def = new StructDefinition
        (clazz.getClassDefinition().toString(),
         structName,
       new CompoundStatement
       (0, new StatementStack(2)
        .push(makeMTblFields(translator, methodTable))
        .push(new ExpressionStatement(0,null))
        .toArray())
       );
    }
    // Returns four elements in a fixed order: the struct or null, the offsets block, the getters
    // block and the setters block.
    return new Syntax[] {
      def,
      new Block ("method table offsets", accessorInfo.offsets),
      new Block ("method table getters", accessorInfo.getters),
      new Block ("method table setters", accessorInfo.setters),
    };
  }

    /**
     * These are the C macro names invoked by every emitted getter and setter body.
     */
    private static final Identifier GET_FIELD_MACRO = Identifier.lookup
                                                      ("JTC_GET_FIELD");
    private static final Identifier SET_FIELD_MACRO = Identifier.lookup
                                                      ("JTC_SET_FIELD");
    private static final Identifier UB4_TYPE        = Identifier.lookup
                                                           ("ub4");
    private static final Identifier valueName       = Identifier.lookup
                                                           ("val");
    private static final Identifier objName         = Identifier.lookup
                                                           ("obj");
    /**
     * These name the two ub4 words that precede all field members in the instance struct.
     */
    private static final Identifier ISA_FIELD       = Identifier.lookup
                                                      ("isa");
    private static final Identifier HEADER_FIELD    = Identifier.lookup
                                                      ("header");


}
