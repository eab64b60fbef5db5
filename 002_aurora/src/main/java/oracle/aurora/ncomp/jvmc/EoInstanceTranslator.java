/*
 * Generates C struct definitions and field-access macro bodies for a Java class whose instance
 * data is split into an instance struct and a shared-space struct. makeInstanceStruct names the
 * shared struct and emits both structs. While laying out the shared struct,
 * makeSharedStructCFields adds alignment padding, records the total size and turns on paged mode
 * when that size exceeds 256. The getter and setter macro builders read sharedStructName and the
 * paged flag, so the macros they emit depend on the layout having been computed first, which
 * getStructForms caches. makeMTblAccessors turns the base methods of a method list into
 * vtable-offset macros.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Stack;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.DoStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.StructDefinition;

/**
 * Keeps per-class layout state (shared struct name, shared size, paged flag, cached struct forms),
 * so a single instance serves one class.
 */
public class EoInstanceTranslator extends InstanceTranslator {
  /** the name of the shared part of the instance struct definition (and typedef) */
  Identifier sharedStructName;

  /**
   * Returns a fresh EoInstanceTranslator rather than a copy, so the clone starts with paging off
   * and no cached struct forms.
   */
  public InstanceTranslator cloneNewInstanceTranslator() {
    return new EoInstanceTranslator();
  }

  /**
   * Names of the C access macros written into the generated code. The paged or unpaged variant
   * follows the paged flag, the ref or ptr variant follows needsNrefAccessor, and the primitive
   * variants serve primitive-typed fields.
   */
  static Identifier eoRefPagedGetterName = Identifier.lookup("JTC_EO_GET_PAGED_REF_FIELD");
  static Identifier eoRefPagedSetterName = Identifier.lookup("JTC_EO_SET_PAGED_REF_FIELD");;
  static Identifier eoPtrPagedGetterName = Identifier.lookup("JTC_EO_GET_PAGED_PTR_FIELD");
  static Identifier eoPtrPagedSetterName = Identifier.lookup("JTC_EO_SET_PAGED_PTR_FIELD");;
  static Identifier eoPrimitivePagedGetterName = Identifier.lookup("JTC_EO_GET_PAGED_PRIMITIVE_FIELD");
  static Identifier eoPrimitivePagedSetterName = Identifier.lookup("JTC_EO_SET_PAGED_PRIMITIVE_FIELD");;

  static Identifier eoRefUnpagedGetterName = Identifier.lookup("JTC_EO_GET_UNPAGED_REF_FIELD");
  static Identifier eoRefUnpagedSetterName = Identifier.lookup("JTC_EO_SET_UNPAGED_REF_FIELD");;
  static Identifier eoPtrUnpagedGetterName = Identifier.lookup("JTC_EO_GET_UNPAGED_PTR_FIELD");
  static Identifier eoPtrUnpagedSetterName = Identifier.lookup("JTC_EO_SET_UNPAGED_PTR_FIELD");;
  static Identifier eoPrimitiveUnpagedGetterName = Identifier.lookup("JTC_EO_GET_UNPAGED_PRIMITIVE_FIELD");
  static Identifier eoPrimitiveUnpagedSetterName = Identifier.lookup("JTC_EO_SET_UNPAGED_PRIMITIVE_FIELD");;

    private static final Identifier result = Identifier.lookup("result");

    /**
     * Parameter names of each generated getter macro, in order; "result" is also the name the
     * getter bodies assign to.
     */
    private static final Identifier[] eoGetterArgs = new Identifier[]{
	obj, result
    };
    /**
     * Hands out the shared array itself, so every getter macro gets the parameter list obj,
     * result.
     */
    protected Identifier[] getGetterArgs() {
      return eoGetterArgs;
    }

  /** true if the shared part of the instance is large enough to require paging */
  private boolean sharedInsatnceIsPaged = false;
  /**
   * Byte size of the shared struct as last laid out, counted from the starting offset of 12 and
   * including inter-field padding.
   */
  int sharedInsatnceSize;
  int insatnceSize;



  /**
   * Becomes true once makeSharedStructCFields lays out a shared struct larger than 256 bytes; the
   * macro builders read it to pick paged or unpaged macros.
   */
  public boolean sharedInsatnceIsPaged() {
      return sharedInsatnceIsPaged;
  }

  /**
   * The layout code only ever passes true here; any reset to false has to come from a caller.
   */
  public void sharedInsatnceIsPaged(boolean yes) {
      sharedInsatnceIsPaged = yes;
  }

  /**
   * Picks the paged or unpaged ref setter macro name from the given flag, not from the instance's
   * paged state.
   */
  private static Identifier getSetterName(boolean paged) {
    return paged ? eoRefPagedSetterName : eoRefUnpagedSetterName;
  }

    /**
     * Dispatches on whether the field's Java type is primitive; reference fields go to the ref/ptr
     * builder.
     */
    protected Syntax makeStructFieldGetterMacroBody(FieldDefinition f, Identifier resultDecl) 
    {
	return EoType.javaTypeisPrimitive(f.getType())
	    ? makePrimitiveStructFieldGetterMacroBody(f, resultDecl)
	    : makeRefStructFieldGetterMacroBody(f, resultDecl);
    }

    /**
     * Emits the familiar C do { ... } while (0) form: a null check on obj, then an assignment of
     * the selected getter macro's value to result, so the macro behaves as a single statement.
     */
    private Syntax makePrimitiveStructFieldGetterMacroBody(FieldDefinition f, Identifier resultDecl) 
    {
	Type t = f.getType();
	// The instance and shared-space EoTypes for the field supply the getter and size-macro names,
	// letting the emitted macro read the value from either layout.
	EoType  instField = EoType.javaTypeToInstanceFieldType(t);
	EoType sharedField = EoType.javaTypeToSharedSpaceEoType(t);
	// The nine arguments must stay in the order given in the comment below, because the C macro is
	// positional.
	return new DoStatement(0, new CompoundStatement(0, (new StatementStack(2)
	    .push(new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_OBJECT_IS_NOT_NULL"),
								  ((new ExpressionStack(1)
								    .push(new IdentifierExpression(0, Identifier.lookup("obj")))).toArray()))))
	    .push(new ExpressionStatement(0, new AssignExpression(0,
								  new IdentifierExpression(0, Identifier.lookup("result")),
								  new MethodExpression(0, null,  sharedInsatnceIsPaged ? 
										       eoPrimitivePagedGetterName : eoPrimitiveUnpagedGetterName, 
										       (new ExpressionStack(9) // (struct, sharedStruct, obj, instGetter, sharedGetter, instSize, sharedSize, field, returnType)
											.push(new IdentifierExpression(0, structName))
											.push(new IdentifierExpression(0, sharedStructName))
											.push(new IdentifierExpression(0, Identifier.lookup("obj")))
											.push(new IdentifierExpression(0, instField.getGetterName()))
											.push(new IdentifierExpression(0, sharedField.getGetterName()))
											.push(new IdentifierExpression(0, instField.getSizeMacroName()))
											.push(new IdentifierExpression(0, sharedField.getSizeMacroName()))
											.push(new IdentifierExpression(0, resultDecl))
											.push(new IdentifierExpression(0,  returnedType(f)))
											).toArray()))))
		    ).toArray()),
	    new IntExpression(0));
    }

    protected Syntax makeStructFieldSetterMacroBody(FieldDefinition f, Identifier valDecl) 
    {
	return EoType.javaTypeisPrimitive(f.getType())
	    ? makePrimitiveStructFieldSetterMacroBody(f, valDecl)
	    : makeRefStructFieldSetterMacroBody(f, valDecl);
    }

    /**
     * Mirrors the primitive getter but calls a setter macro and has no assignment to result.
     */
    private Syntax makePrimitiveStructFieldSetterMacroBody(FieldDefinition f, Identifier valDecl) 
    {
	Type t = f.getType();
	EoType  instField = EoType.javaTypeToInstanceFieldType(t);
	EoType sharedField = EoType.javaTypeToSharedSpaceEoType(t);
	// The value is cast to the instance-field EoType before it is passed, so the setter receives
	// the C type the instance struct stores.
	Expression castVal = EoType.castTo(EoType.javaTypeToInstanceFieldType(f.getType()),
				       new IdentifierExpression(0, val));
	// The ten positional arguments match the order given in the comment below; the cast value
	// comes last.
	return new DoStatement(0, new CompoundStatement(0, (new StatementStack(2)
	    .push(new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_OBJECT_IS_NOT_NULL"),
								  ((new ExpressionStack(1)
								    .push(new IdentifierExpression(0, Identifier.lookup("obj")))).toArray()))))
	    .push(new ExpressionStatement(0, new MethodExpression(0, null,  sharedInsatnceIsPaged ? 
								  eoPrimitivePagedSetterName : eoPrimitiveUnpagedSetterName,
								  (new ExpressionStack(10) // (struct, sharedStruct, obj, instSetter, sharedSetter, instSize, sharedSize, field, fieldType, value)
								   .push(new IdentifierExpression(0, structName))
								   .push(new IdentifierExpression(0, sharedStructName))
								   .push(new IdentifierExpression(0, Identifier.lookup("obj")))
								   .push(new IdentifierExpression(0, instField.getSetterName()))
								   .push(new IdentifierExpression(0, sharedField.getSetterName()))
								   .push(new IdentifierExpression(0, instField.getSizeMacroName()))
								   .push(new IdentifierExpression(0, sharedField.getSizeMacroName()))
								   .push(new IdentifierExpression(0, valDecl))
								   .push(new IdentifierExpression(0,  cFieldType(f)))
								   .push(castVal)
								   ).toArray())))

		    ).toArray()),
	    new IntExpression(0));
    }



  /**
   * Returns true for fields typed java.lang.Class, String or Object, and for array-typed fields
   * declared in java.lang.String. For example, a char[] field in String gives true, while an int[]
   * field in another class gives false. The type and each match are printed to standard output.
   */
  private boolean needsNrefAccessor(FieldDefinition fd) {
      Type t = fd.getType();
      System.out.println("-- javaRefField t: " + t);

    boolean sp = (t == EoType.javaLangClass) || 
	(t == EoType.javaLangString) ||
	(t == EoType.javaLangObject) ||
	((fd.getClassDefinition().getType() == EoType.javaLangString) 
	 && fd.getType().isArrayType());

      if (sp) {
	  System.out.println("-- nRef: " + fd);
      }

      return sp;
  }

  /**
   * Picks one of four getter macros from paged times needsNrefAccessor. Unlike the primitive path,
   * it passes only five arguments, with no accessor or size macro names.
   */
  private Syntax makeRefStructFieldGetterMacroBody(FieldDefinition f, Identifier resultDecl) 
  {
      boolean nr = needsNrefAccessor(f);
      return new DoStatement(0, new CompoundStatement(0, (new StatementStack(2)
	  .push(new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_OBJECT_IS_NOT_NULL"),
								 ((new ExpressionStack(1)
								    .push(new IdentifierExpression(0, Identifier.lookup("obj")))).toArray()))))
	  .push(new ExpressionStatement(0, new AssignExpression(0,
								 new IdentifierExpression(0, Identifier.lookup("result")),
								 new MethodExpression(0, null,  sharedInsatnceIsPaged ? 
										      (nr ? eoRefPagedGetterName : eoPtrPagedGetterName )
										      : (nr ? eoRefUnpagedGetterName : eoPtrUnpagedGetterName), 
										      (new ExpressionStack(5)
										       .push(new IdentifierExpression(0, structName))
										       .push(new IdentifierExpression(0, sharedStructName))
										       .push(new IdentifierExpression(0, Identifier.lookup("obj")))
										       .push(new IdentifierExpression(0, resultDecl))
										       .push(new IdentifierExpression(0,  returnedType(f)))
										       ).toArray()))))
	      ).toArray()),
	  new IntExpression(0));
  }

    /**
     * Selects among four setter macros just as the getter does, and passes val through uncast as
     * the sixth argument.
     */
    private Syntax makeRefStructFieldSetterMacroBody(FieldDefinition f, Identifier valDecl) 
    {
	boolean nr = needsNrefAccessor(f);
	return new DoStatement(0, new CompoundStatement(0, (new StatementStack(2)
	    .push(new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_OBJECT_IS_NOT_NULL"),
								  ((new ExpressionStack(1)
								    .push(new IdentifierExpression(0, Identifier.lookup("obj")))).toArray()))))
	    .push(new ExpressionStatement(0, new MethodExpression(0, null,  sharedInsatnceIsPaged ? 
								  (nr ? eoRefPagedSetterName : eoPtrPagedSetterName)
								  : (nr ? eoRefUnpagedSetterName : eoPtrUnpagedSetterName),
								  (new ExpressionStack(6)
								   .push(new IdentifierExpression(0, structName))
								   .push(new IdentifierExpression(0, sharedStructName))
								   .push(new IdentifierExpression(0, Identifier.lookup("obj")))
								   .push(new IdentifierExpression(0, valDecl))
								   .push(new IdentifierExpression(0,  cFieldType(f)))
								   .push(new IdentifierExpression(0, Identifier.lookup("val")))
								   ).toArray())))
		    ).toArray()),
	    new IntExpression(0));
    }



  /**
   * Cache for getStructForms; null until the first call.
   */
  private Syntax structForms = null; 

    /**
     * Computes the struct forms once, so the layout side effects (shared name, size, paged flag)
     * happen a single time per translator.
     */
    public Syntax getStructForms() { 
	if (null == structForms) {
	    structForms = computeStructForms();
	}
	return structForms;
    }

    protected Syntax computeStructForms() {
	return makeInstanceStruct();
    }


  /**
   * Sets sharedStructName before building anything, since the macro builders and the shared struct
   * both use it. Both structs begin with the same header declaration: the class header for
   * java.lang.Class, the object header otherwise. Each struct is followed by an empty expression
   * statement, and the Splicer emits the instance struct before the shared one.
   */
  protected Syntax makeInstanceStruct() {
    ClassDefinition cdef = clazz.getClassDefinition();

    sharedStructName = Identifier.lookup(prefix + "shared_" + JavaName.toC(cdef.getName().toString()));

    Statement headerWrapperTypedef = (cdef.getType() == EoType.javaLangClass)
      ? (new DeclarationStatement(0, 0,
				  new IdentifierExpression(0, Identifier.lookup("jtc_joe_class_common")),
				  (new ExpressionStack(1)
				   .push(new IdentifierExpression(0, Identifier.lookup("joeclass_header")))).toArray()))
	    : (new DeclarationStatement(0, 0, 
					new IdentifierExpression(0, Identifier.lookup("jtc_joe_obj_common")), 
					(new ExpressionStack(1)
					 .push(new IdentifierExpression(0, Identifier.lookup("joeobj_header")))).toArray()));

    StructDefinition instanceStruct = new StructDefinition(cdef.toString(),
							   structName,
							   new CompoundStatement(0, (new StatementStack(3)
										     .push(headerWrapperTypedef)
										     .push(makeCFields(translator, allFields))
										     .push(new ExpressionStatement(0, null))
										     ).toArray()));
    StructDefinition sharedInstanceStruct = new StructDefinition(cdef.toString(),
							   sharedStructName,
							   new CompoundStatement(0, (new StatementStack(3)
										     .push(headerWrapperTypedef)
										     .push(makeSharedStructCFields(translator, allFields))
										     .push(new ExpressionStatement(0, null))
										     ).toArray()));
    return (new Splicer())
	.add(instanceStruct)
	.add(sharedInstanceStruct);
  }


    /**
     * Static data uses the static header and the class's own fields rather than allFields, and
     * gets no shared-space counterpart.
     */
    protected Syntax makeStaticInstanceStruct() {
	Statement staticHeaderWrapperTypedef = 
	    new DeclarationStatement(0, 0, 
				     new IdentifierExpression(0, Identifier.lookup("jtc_joe_static_common")), 
				     (new ExpressionStack(1)
				      .push(new IdentifierExpression(0, Identifier.lookup("joestatic_header")))).toArray());
    return new StructDefinition(clazz.getClassDefinition().toString(),
				structName,
				new CompoundStatement(0, (new StatementStack(3)
							  .push(staticHeaderWrapperTypedef)
							  .push(makeCFields(translator, fields))
							  .push(new ExpressionStatement(0, null))
							  ).toArray()));
  }



  /**
   * Declares the field with its shared-space EoType name but the same mapped C field name as the
   * instance struct, so a field has one name in both layouts.
   */
  private Statement makeSharedStructFieldDeclaration(FieldDefinition f)  {
    Identifier type = Identifier.lookup(""+EoType.javaTypeToSharedSpaceEoType(f.getType()).getName());
    Identifier  name = makeCFieldName(f, translator.getNameMapper());
    return new DeclarationStatement(0, 0, (new IdentifierExpression(0, type)),
				    (new ExpressionStack(1)
				     .push(new IdentifierExpression(0, name))).toArray());
  }


    /** return the C decl's for the fields of this structure, padded to their shared-space alignment
	\param result the fields to lay out
    */
    Statement [] makeSharedStructCFields(Translator x, FieldDefinition[] result)  {
	int pos = 12; //xinfo-hack: this assumes the jtc_joe_object_common and jtc_joe_class_common match
	StatementStack c = new StatementStack(result.length);
	for (int i = 0; i < result.length; i++) {
	FieldDefinition f = result[i];
	    Type t = f.getType();
	    int s = EoType.javaTypeToSharedSpaceEoTypeSize(t);
	    int a = EoType.javaTypeToSharedSpaceEoTypeAlignment(t);
            // Bytes needed to reach the next multiple of a. For example, pos 12 and a 8 give (8 -
            // 4) % 8 = 4, so the field lands at 16; pos 16 gives (8 - 0) % 8 = 0, so no pad is
            // added.
            int thisPad = (a - (pos % a)) % a;

	    if (thisPad > 0)  {
		// The pad is named after its starting offset, e.g. pad12. Names stay distinct because pos
		// grows by at least the pad size each time a pad is emitted.
		Identifier padName = Identifier.lookup("pad"+pos);
		System.out.println("-- pad: " + thisPad);
		Expression sp = new MethodExpression(0, null, Identifier.lookup("JTC_PAD"), 
						 (new ExpressionStack(2)
						  .push(new IdentifierExpression(0, padName))
						  .push(Syntax.make(thisPad))
						  ).toArray());
		c.push(new ExpressionStatement(0, sp));
	    }
	    c.push(makeSharedStructFieldDeclaration(result[i]));
	    // Advances past the padding and the field; the next field's alignment is computed from
	    // this new offset.
	    pos += thisPad + s;
	}

	// No trailing padding is added, so the size ends right after the last field.
	sharedInsatnceSize = pos;

	// The check can only turn paging on; a smaller layout leaves an earlier true value in place.
	if (pos > 256/*hack*/) {
	    sharedInsatnceIsPaged(true);
	}

	return c.toArray();
    }


    /**
     * Keeps only the base methods of v, in their order, and pairs each one's field with its vtable
     * offset. It then defines one macro per kept method, named by the name mapper and expanding to
     * that offset. For example, four methods of which two are base methods give two macros.
     */
    protected InstanceTranslatorMethodTableAccessorInfo makeMTblAccessors(Translator x, 
									  InstanceMethod[] v,
									  MethodTable mtbl
	    /* unused */
									  ) 
    {
	//
	// convert the method table to the one expected by the superclass
	//
	int vi = v.length;
	// s and offsets are filled in step, so fb[i] and offsets2[i] describe the same method.
	Stack s = new Stack();   
	ExpressionStack offsets = new ExpressionStack(v.length);
	for (int i = 0; i < vi;  i++) {
	    InstanceMethod mx = v[i];
	    if (mx.isBaseMethod()) {
		s.push(mx.getField());
		offsets.push(Syntax.make(mx.getVirtualTableOffset()));
	    }
	}
	int vi2 = s.size();
	FieldDefinition[] fb = new FieldDefinition[vi2];
	s.copyInto(fb);
	Expression[] offsets2 = offsets.toArray();
	

	int n =  fb.length;
	// The table is sized to the number of base methods, not to v.length.
	InstanceTranslatorMethodTableAccessorInfo tbl = new InstanceTranslatorMethodTableAccessorInfo(n);
	NameMapper nm = x.getNameMapper();
	for (int i = 0;  i < n;   i++) {
	    FieldDefinition f = fb[i];
	    tbl.offsets[i] = 
		x.makePoundDefineMacro(null, nm.methodVtblOffset(f),
				       offsetMacroArgs, offsets2[i]);
	}
	return tbl;
    }


    /**
     * The empty parameter list passed for every vtable-offset macro.
     */
    private static final Identifier[] offsetMacroArgs = new Identifier[]{ };


}
