/*
 * Expands a generic-function declaration, parsed as one method-like source field, into up to four
 * generated classes in package oracle.aurora.ncomp.dynamic.dispatch, returned together in a
 * TopLevelSplicer. The extension is bound to a keyword in the parser's top-level map, and parse
 * hands the declaration that follows to expand. expand first strips configuration statements from
 * the declaration body. It then builds a dispatch signature that marks each class-typed argument
 * not listed as nonvirtual as dispatched. From the declaration's name, argument types and names,
 * return type and throws clause it builds an abstract method class, an effective-method class, an
 * effective-method-call class and the generic function class. Each of the four can be suppressed
 * by its emit flag, and each refers to the others through the same derived names.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

import java.io.IOException;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassType;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CatchStatement;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.SuperExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.ThrowStatement;
import oracle.aurora.ncomp.tree.TopLevel;
import oracle.aurora.ncomp.tree.TopLevelSplicer;
import oracle.aurora.ncomp.tree.TryStatement;
import oracle.aurora.ncomp.tree.Variable;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * Parser extension that turns each use of its keyword into generated classes rather than ordinary
 * Java. parse and expand read the parser and env fields, which this class uses without declaring
 * them.
 */
public class DEF_GENERIC_FUNCTION_TopLevel extends ParserExtension
{
  /*
   * An object to support automatic naming of new classes.
   */
  Macros macros;

  /*
   * Default constructor.
   */
  public DEF_GENERIC_FUNCTION_TopLevel() {
  }

  /*
   * Creates an extension initialized from the given one.
   */
  public DEF_GENERIC_FUNCTION_TopLevel(ParserExtension template) {
    // Copies setup from template through the inherited init. The macros field stays null on this
    // path, but expand only calls static Macros methods, so it does not depend on that field.
    init(template);
  }

  /*
   * Registers this extension in the parser's top-level map under the
   * given keyword.
   */
  public ParserExtension init(String template, Macros macros) {
    // Kept on the instance; init reads it here only to reach the parser.
    this.macros = macros;
    // The map is fetched once, so the inherited initialization and the keyword binding both refer
    // to the same top-level map.
    ParserExtensionMap map = macros.getParser().getTopLevelMap();
    init(template, map);
    // After this, the keyword given as template leads the parser's top-level map to this instance.
    map.bind(template, this);
    return this;
  }

  /*
   * Expands a generic function declaration into the classes that
   * implement it.
   */
  public TopLevel expand(SourceField fldCommonDecl) {

    // Precondition: the declaration's value must be a CompoundStatement, otherwise this cast
    // throws ClassCastException. A null statements array is tolerated by the scan below. The array
    // is edited in place, so this same array, with recognized entries nulled, later becomes the
    // static initializer body.
    Statement[] body = ((CompoundStatement) fldCommonDecl.getValue())
        .getStatements();

    // Recognized statements in the declaration body:
    //
    // methodCombination = JavaMethodCombination;
    // applicator = apply;
    // nonvirtual(arg1, arg2, ...);
    // emitDynamicMethodClass = true|false;
    // emitEffectiveMethodClass = true|false;
    // emitEffectiveMethodCallClass = true|false;
    // emitGenericFunction = true|false;
    //
    // Recognized statements are removed; the rest become the static
    // initializer of the generic function class.
    //
    Identifier idMethodCombination = Identifier
        .lookup("methodCombination");
    // The scan below compares identifiers with ==, so it relies on lookup returning the same
    // Identifier object for the same name.
    Identifier idApplicator = Identifier.lookup("applicator");
    Identifier idNonVirtual = Identifier.lookup("nonvirtual");

    // These defaults hold unless the body reassigns them: the name of the method combination class
    // and the name given to every generated apply method.
    Identifier idJavaMethodCombination = Identifier
        .lookup("JavaMethodCombination");
    Identifier idApply = Identifier.lookup("apply");
    Identifier idDispatchMethod = Identifier
        .lookup("emitDynamicMethodClass");
    Identifier idEmitEffectiveMethod = Identifier
        .lookup("emitEffectiveMethodClass");
    Identifier idEmitEffectiveMethodCall = Identifier
        .lookup("emitEffectiveMethodCallClass");
    Identifier idGenericFunction = Identifier
        .lookup("emitGenericFunction");

    // All four classes are emitted unless the body sets the matching flag to the boolean literal
    // false.
    boolean doDispatchMethod = true;
    boolean doEffectiveMethod = true;
    boolean doEffectiveMethodCall = true;
    boolean doGenericFunction = true;

    // Stays null when no nonvirtual(...) call appears, and then every class-typed argument is
    // dispatched on. If several nonvirtual calls appear, each overwrites the previous list, so
    // only the last one counts.
    Expression[] nonvirteExprs = null;

    if (body != null)
      for (int i = 0; i < body.length; i++) {
        Statement sta = body[i];
        if (sta != null) {
          if (sta instanceof ExpressionStatement) {
            ExpressionStatement es = (ExpressionStatement) sta;
            Expression ex = es.getExpression();
            if (ex != null) {
              if (ex instanceof MethodExpression) {
                MethodExpression call = (MethodExpression) ex;
                // A nonvirtual call is matched by its name alone. Its arguments are kept as
                // written, and only plain identifiers among them take effect later.
                if (call.getId() == idNonVirtual) {
                  nonvirteExprs = call.getArgs();
                  body[i] = null;
                  // Skips the assignment checks, which a method call could not match anyway.
                  continue;
                }
              }
            }

            ex = es.getExpression();

            if (ex != null) {
              if (ex instanceof AssignExpression) {
                AssignExpression ae = (AssignExpression) ex;
                Expression left = ae.getLeft();
                if (left != null) {
                  if (left instanceof IdentifierExpression) {
                    IdentifierExpression ide = (IdentifierExpression) left;
                    // A recognized target counts only when its right side has the expected form:
                    // an identifier for methodCombination and applicator, a boolean literal for
                    // the emit flags. With any other right side the statement stays in the body
                    // and ends up in the static initializer.
                    if (ide.getId() == idMethodCombination) {
                      // assignment to "methodCombination"
                      Expression rt = ae.getRight();
                      if (rt != null) {
                        if (rt instanceof IdentifierExpression) {
                          IdentifierExpression id = (IdentifierExpression) rt;
                          // Replaces the default combination class name. It later names the class
                          // that computeMethodCombination instantiates and supplies the value of
                          // the methodCombination string field.
                          idJavaMethodCombination = id.getId();
                          body[i] = null;
                        }
                      }
                    } else if (ide.getId() == idApplicator) {
                      // assignment to "applicator"
                      Expression rt = ae.getRight();
                      if (rt != null) {
                        if (rt instanceof IdentifierExpression) {
                          IdentifierExpression id = (IdentifierExpression) rt;
                          // Renames every generated apply: the abstract one, the effective
                          // method's implementation, the calls made from invoke and funcall, and
                          // the static entry points with their truncated overloads.
                          idApply = id.getId();
                          body[i] = null;
                        }
                      }
                    } else if (ide.getId() == idDispatchMethod) {
                      // assignment to "emitDynamicMethodClass"
                      Expression rt = ae.getRight();
                      if (rt != null) {
                        if (rt instanceof BooleanExpression) {
                          BooleanExpression bt = (BooleanExpression) rt;
                          // When false, the abstract method class is not emitted, although the
                          // effective method class still extends it by name and the other classes
                          // still cast to it.
                          doDispatchMethod = bt.booleanValue();
                          body[i] = null;
                        }
                      }
                    } else if (ide.getId() == idEmitEffectiveMethod) {
                      // assignment to "emitEffectiveMethodClass"
                      Expression rt = ae.getRight();
                      if (rt != null) {
                        if (rt instanceof BooleanExpression) {
                          BooleanExpression bt = (BooleanExpression) rt;
                          doEffectiveMethod = bt.booleanValue();
                          body[i] = null;
                        }
                      }
                    } else if (ide.getId() == idEmitEffectiveMethodCall) {
                      // assignment to "emitEffectiveMethodCallClass"
                      Expression rt = ae.getRight();
                      if (rt != null) {
                        if (rt instanceof BooleanExpression) {
                          BooleanExpression bt = (BooleanExpression) rt;
                          doEffectiveMethodCall = bt.booleanValue();
                          body[i] = null;
                        }
                      }
                    } else if (ide.getId() == idGenericFunction) {
                      // assignment to "emitGenericFunction"
                      Expression rt = ae.getRight();
                      if (rt != null) {
                        if (rt instanceof BooleanExpression) {
                          BooleanExpression bt = (BooleanExpression) rt;
                          doGenericFunction = bt.booleanValue();
                          body[i] = null;
                        }

                      }
                    }

                  }
                }
              }
            }
          }
        }
      }

    // Name of the generic function.
    //
    String classNm = fldCommonDecl.getName().toString();

    // Each derived class name comes from Macros.glue applied to the function name and a fixed
    // suffix. The same three identifiers are reused wherever the generated code refers to these
    // classes, so the references stay consistent across classes.
    Identifier idDispatchMethodClass = Identifier.lookup(""
        + Macros.glue(classNm, "Method"));
    // Precondition: the declaration has a method type. Its argument types and the argument names
    // are read as parallel arrays indexed by position, and methodArgN must not be null.
    Type methodFTyp = fldCommonDecl.getType();
    Type[] methodArgT = methodFTyp.getArgumentTypes();
    Identifier[] methodArgN = fldCommonDecl.getArgumentNames();
    Type methodRetT = methodFTyp.getReturnType();

    Identifier idEffectiveMethodCall = Identifier
        .lookup(""
            + Macros.glue(classNm, "EffectiveMethodCall"));

    Identifier idEffectiveMethod = Identifier.lookup(""
        + Macros.glue(classNm, "EffectiveMethod"));

    // Check if method arguments match "nonvirtual" decl

    StringBuffer whatArgs = new StringBuffer(methodArgN.length);

    // disTmp collects only the dispatched arguments, in declaration order. disTmp4 holds one
    // identifier expression for every argument and serves as the argument list of several
    // generated calls.
    ExpressionStack disTmp = new ExpressionStack(3);
    Expression[] disTmp4 = new Expression[methodArgN.length];
    for (int i = 0; i < methodArgN.length; i++) {
      Identifier id = methodArgN[i];
      IdentifierExpression expr = new IdentifierExpression(0, id);
      disTmp4[i] = expr;

      // Each argument adds one character to the signature: 'v' when it is dispatched on, 'n'
      // otherwise. For example, (Shape a, int k, Shape b) with nonvirtual(b) gives "vnn" and a
      // single dispatch argument, a.
      int wip = 'n';
      // An argument whose type is not a ClassType always gets 'n' and is never passed to the
      // discriminator.
      if (methodArgT[i] instanceof ClassType) {
        // Class-typed arguments are dispatched on unless they are
        // listed in the 'nonvirtual' declaration.

        boolean okay_to_push = true;
        // Matching is by identifier identity against this argument's name. Entries that are not
        // plain identifiers, or that name no argument, have no effect.
        if (nonvirteExprs != null) {
          for (int ii = 0; ii < nonvirteExprs.length; ii++) {
            Expression aProtectedArg = nonvirteExprs[ii];
            if (aProtectedArg != null) {
              if (aProtectedArg instanceof IdentifierExpression) {
                IdentifierExpression ide = (IdentifierExpression) aProtectedArg;
                if (ide.getId() == id) {
                  okay_to_push = false;
                  break;
                }
              }
            }
          }
        }

        if (okay_to_push) {
          disTmp.push(expr);
          wip = 'v';
        }
      }

      whatArgs.append((char) wip);

    }

    // The signature string becomes the initializer of the generated dynamicSignature field.
    Expression dispatchSignature = Syntax.make(whatArgs.toString());
    // Serves both as the argument list of discriminator.get and as the contents of the args array
    // in funcall and the static apply.
    Expression[] dispatchArgs = disTmp.toArray();

    // Must reverse the order to get the args in
    // to the right sequence.
    //
    SourceField f_arg_dcl = null;
    // Building the chain from the last argument backwards leaves f_arg_dcl pointing at the first
    // argument's field, with each field linked to the next in declaration order. These fields are
    // the instance slots of the call class. With no arguments f_arg_dcl stays null.
    for (int i = methodArgN.length - 1; i >= 0; i--) {

      FieldDefinition it = null;
      it = new SourceField(0, null, null, 0, methodArgT[i],
          methodArgN[i], null, null, null);
      it.setNextField(f_arg_dcl);
      f_arg_dcl = (SourceField) it;
    }

    // One statement this.name = name per argument. These go into the call class's constructor, so
    // each slot holds the value passed in.
    Statement[] mset_slots = new Statement[methodArgN.length];
    for (int i = 0; i < methodArgN.length; i++) {
      mset_slots[i] = new ExpressionStatement(
          0,
          new AssignExpression(
              0,
              new FieldExpression(0, new ThisExpression(0),
                  methodArgN[i]), new IdentifierExpression(0,
                  methodArgN[i])));

    }

    String dt_tmp = "YouNeedCustomDiscriminator";
    // The discriminator class is picked by the number of dispatched arguments, from zero up to
    // six. For seven or more, the name stays "YouNeedCustomDiscriminator". In the "vnn" example
    // one argument is dispatched, which selects SingleDispatchDiscriminator.
    switch (dispatchArgs.length) {
    case 0:
      dt_tmp = "ZeroDispatchDiscriminator";
      break;
    case 1:
      dt_tmp = "SingleDispatchDiscriminator";
      break;
    case 2:
      dt_tmp = "DoubleDispatchDiscriminator";
      break;
    case 3:
      dt_tmp = "TripleDispatchDiscriminator";
      break;
    case 4:
      dt_tmp = "QuadrupleDispatchDiscriminator";
      break;
    case 5:
      dt_tmp = "PentupleDispatchDiscriminator";
      break;
    case 6:
      dt_tmp = "HextupleDispatchDiscriminator";
      break;
    default:
    }
    // Used only in the generic function class's constructor, as discriminator = new <this name>().
    Identifier discriminatorClassName = Identifier.lookup("" + dt_tmp);

    // Construct parts of the object.

    TopLevelSplicer allNewClasses = new TopLevelSplicer(
        "GF-form expansions");

    // Extract the "throws":
    ClassDeclaration[] allExceptions = null;
    // The declared throws list is copied onto the abstract apply, the effective method's apply,
    // funcall and the full-length static apply. The truncated static overloads and invoke are
    // built without it.
    allExceptions = fldCommonDecl.getExceptions(env);

    // Add in the abstract base class for all methods
    if (doDispatchMethod) {
      // The abstract apply has the function's own return type, argument types and argument names,
      // so invoke and funcall can call it after casting to this class.
      SourceField f_a_abstractApply = new SourceField(
          env,
          null,
          null,
          Constants.ACC_PUBLIC | Constants.ACC_ABSTRACT,
          Type.tMethod(methodRetT, new TypeStack(1).push(
              methodArgT).toArray()), idApply,
          new IdentifierStack(1).push(methodArgN).toArray(),
          new IdentifierStack(0).toArray(), null);
      f_a_abstractApply.setExceptions(allExceptions);

      // Emitted as a public abstract class in the dispatch package, with DynamicMethod as
      // superclass and no interfaces.
      allNewClasses.add(new SourceClass(env, 0,
          new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(
              Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")),
              Identifier.lookup("ncomp")), Identifier.lookup("dynamic")),
              Identifier.lookup("dispatch")), idDispatchMethodClass)),
          new Documentation("generated"),
          Constants.ACC_PUBLIC | Constants.ACC_ABSTRACT,
          new ClassDeclaration(Identifier.lookup("DynamicMethod")),
          new ClassDeclarationStack(0).toArray(), null,
          Identifier.lookup(Identifier.lookup(Identifier.lookup(
              Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")),
              Identifier.lookup("ncomp")), Identifier.lookup("dynamic")),
              Identifier.lookup("dispatch"))).add(env, f_a_abstractApply));
    }

    // The effective method

    Variable call = Macros.name("call");

    // Holds the effective method's apply. It wraps mcomb and all the arguments in a new call
    // object and passes that object to mcomb.drive.
    SourceField f_a = null;

    // Non-void case, in source form: CallClass call = (CallClass) mcomb.drive(new CallClass(mcomb,
    // a, b)); return call.effectiveMethodCallResult; The returned value is the one that call
    // object's invoke stored.
    if (methodRetT != Type.tVoid) {
      SourceField f_a_apply = new SourceField(env, null, null,
          Constants.ACC_PUBLIC,
          Type.tMethod(methodRetT, new TypeStack(1).push(methodArgT).toArray()), idApply,
          new IdentifierStack(1).push(methodArgN).toArray(),
          new IdentifierStack(0).toArray(),
          new CompoundStatement(0, new StatementStack(2)
              .push(new DeclarationStatement(0, 0,
                  new IdentifierExpression(0, idEffectiveMethodCall),
                  new ExpressionStack(1)
                      .push(new AssignExpression(0, new IdentifierExpression(0, call),
                          new CastExpression(0, new IdentifierExpression(0, idEffectiveMethodCall),
                              new MethodExpression(0,
                                  new IdentifierExpression(0, Identifier.lookup("mcomb")),
                                  Identifier.lookup("drive"),
                                  new ExpressionStack(1)
                                      .push(new NewInstanceExpression(0,
                                          new IdentifierExpression(0, idEffectiveMethodCall),
                                          new ExpressionStack(2)
                                              .push(new IdentifierExpression(0, Identifier.lookup("mcomb")))
                                              .push(disTmp4).toArray()))
                                      .toArray()))))
                      .toArray()))
              .push(new ReturnStatement(0, new FieldExpression(0,
                  new IdentifierExpression(0, call),
                  Identifier.lookup("effectiveMethodCallResult"))))
              .toArray()));
      f_a = f_a_apply;
    } else {
      // Void case: the call object is driven only for its effect. No cast or result read is
      // needed, which matches the result field being left out for void functions.
      SourceField f_a_apply = new SourceField(env, null, null,
          Constants.ACC_PUBLIC,
          Type.tMethod(methodRetT, new TypeStack(1).push(methodArgT).toArray()), idApply,
          new IdentifierStack(1).push(methodArgN).toArray(),
          new IdentifierStack(0).toArray(),
          new CompoundStatement(0, new StatementStack(1)
              .push(new ExpressionStatement(0, new MethodExpression(0,
                  new IdentifierExpression(0, Identifier.lookup("mcomb")),
                  Identifier.lookup("drive"),
                  new ExpressionStack(1)
                      .push(new NewInstanceExpression(0,
                          new IdentifierExpression(0, idEffectiveMethodCall),
                          new ExpressionStack(2)
                              .push(new IdentifierExpression(0, Identifier.lookup("mcomb")))
                              .push(disTmp4).toArray()))
                      .toArray())))
              .toArray()));
      f_a = f_a_apply;
    }

    // f_a is built whatever the flags say, but only the effective method class, added below when
    // its flag is set, holds it. That class extends the abstract method class. It has f_a, an
    // mcomb field of type MethodCombination, a constructor storing its argument in mcomb, and
    // toString_Attributes(buf). That last method has modifier value 1, the public flag, and
    // appends a space and mcomb after the superclass's text.
    f_a.setExceptions(allExceptions);

    // The effective method class
    if (doEffectiveMethod)
      allNewClasses.add(new SourceClass(env, 0,
          new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(
              Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")),
              Identifier.lookup("ncomp")), Identifier.lookup("dynamic")),
              Identifier.lookup("dispatch")), idEffectiveMethod)),
          new Documentation("generated"), 0,
          new ClassDeclaration(idDispatchMethodClass),
          new ClassDeclarationStack(0).toArray(), null,
          Identifier.lookup(Identifier.lookup(Identifier.lookup(
              Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")),
              Identifier.lookup("ncomp")), Identifier.lookup("dynamic")),
              Identifier.lookup("dispatch")))
          .add(env, f_a)
          .add(env, new SourceField(0, null, null, 0,
              Type.tType(Identifier.lookup("MethodCombination")),
              Identifier.lookup("mcomb"), null, null, null))
          .add(env, new SourceField(env, null, null, 0,
              Type.tMethod(Type.tType("V"),
                  new TypeStack(1).push(Type.tType(Identifier.lookup("MethodCombination"))).toArray()),
              Constants.idInit,
              new IdentifierStack(1).push(Identifier.lookup("mcomb")).toArray(),
              new IdentifierStack(0).toArray(),
              new CompoundStatement(0, new StatementStack(1)
                  .push(new ExpressionStatement(0, new AssignExpression(0,
                      new FieldExpression(0, new ThisExpression(0), Identifier.lookup("mcomb")),
                      new IdentifierExpression(0, Identifier.lookup("mcomb")))))
                  .toArray())))
          .add(env, new SourceField(env, null, null, 1,
              Type.tMethod(Type.tType("V"),
                  new TypeStack(1).push(Type.tType(Identifier.lookup("StringBuffer"))).toArray()),
              Identifier.lookup("toString_Attributes"),
              new IdentifierStack(1).push(Identifier.lookup("buf")).toArray(),
              new IdentifierStack(0).toArray(),
              new CompoundStatement(0, new StatementStack(2)
                  .push(new ExpressionStatement(0, new MethodExpression(0,
                      new SuperExpression(0),
                      Identifier.lookup("toString_Attributes"),
                      new ExpressionStack(1).push(new IdentifierExpression(0, Identifier.lookup("buf"))).toArray())))
                  .push(new ExpressionStatement(0, new MethodExpression(0,
                      new IdentifierExpression(0, Identifier.lookup("buf")),
                      Identifier.lookup("append"),
                      new ExpressionStack(1).push(new AddExpression(0,
                          new StringExpression(0, " "),
                          new IdentifierExpression(0, Identifier.lookup("mcomb")))).toArray())))
                  .toArray()))));

    // effectiveMethodCallResult exists only for non-void functions. For void ones,
    // returnValueField stays null and is still passed to add when the call class is built.
    SourceField returnValueField = null;
    if (methodRetT != Type.tVoid) {
      // only for non-void methods!
      returnValueField = new SourceField(0, null, null, 0,
          methodRetT, Identifier.lookup("effectiveMethodCallResult"),
          null, null, null);

    }

    // invoke() of the effective method call class

    Variable gfm = Macros.name("gfm");

    SourceField f_a_gfm = null;

    // Builds invoke(DynamicMethod m) for the call class. It casts m to the abstract method class
    // and calls its apply with the argument names, which inside the call class refer to the slots
    // filled by the constructor. Any Exception from apply is rethrown wrapped in a new
    // InvocationException(e). invoke is declared void in both branches.
    if (methodRetT == Type.tVoid) {
      f_a_gfm = new SourceField(env, null, null, Constants.ACC_PUBLIC,
          Type.tMethod(Type.tType("V"),
              new TypeStack(1).push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(
                  Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")),
                  Identifier.lookup("ncomp")), Identifier.lookup("dynamic")),
                  Identifier.lookup("dispatch")), Identifier.lookup("DynamicMethod")))).toArray()),
          Identifier.lookup("invoke"),
          new IdentifierStack(1).push(Identifier.lookup("m")).toArray(),
          new IdentifierStack(0).toArray(),
          new CompoundStatement(0, new StatementStack(2)
              .push(new DeclarationStatement(0, 0,
                  new IdentifierExpression(0, idDispatchMethodClass),
                  new ExpressionStack(1)
                      .push(new AssignExpression(0,
                          new IdentifierExpression(0, gfm),
                          new CastExpression(0,
                              new IdentifierExpression(0, idDispatchMethodClass),
                              new IdentifierExpression(0, Identifier.lookup("m")))))
                      .toArray()))
              .push(new TryStatement(0,
                  new CompoundStatement(0, new StatementStack(1)
                      .push(new ExpressionStatement(0, new MethodExpression(0,
                          new IdentifierExpression(0, gfm), idApply,
                          new ExpressionStack(1).push(disTmp4).toArray())))
                      .toArray()),
                  new StatementStack(1)
                      .push(new CatchStatement(0,
                          new IdentifierExpression(0, Identifier.lookup("Exception")),
                          Identifier.lookup("e"),
                          new CompoundStatement(0, new StatementStack(1)
                              .push(new ThrowStatement(0, new NewInstanceExpression(0,
                                  new IdentifierExpression(0, Identifier.lookup("InvocationException")),
                                  new ExpressionStack(1).push(new IdentifierExpression(0, Identifier.lookup("e"))).toArray())))
                              .toArray())))
                      .toArray()))
              .toArray()));
    } else {
      // Non-void variant: the same as above, except that apply's result is stored in
      // this.effectiveMethodCallResult, where the effective method's apply reads it after drive
      // returns.
      f_a_gfm = new SourceField(env, null, null, Constants.ACC_PUBLIC,
          Type.tMethod(Type.tType("V"),
              new TypeStack(1).push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(
                  Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")),
                  Identifier.lookup("ncomp")), Identifier.lookup("dynamic")),
                  Identifier.lookup("dispatch")), Identifier.lookup("DynamicMethod")))).toArray()),
          Identifier.lookup("invoke"),
          new IdentifierStack(1).push(Identifier.lookup("m")).toArray(),
          new IdentifierStack(0).toArray(),
          new CompoundStatement(0, new StatementStack(2)
              .push(new DeclarationStatement(0, 0,
                  new IdentifierExpression(0, idDispatchMethodClass),
                  new ExpressionStack(1)
                      .push(new AssignExpression(0,
                          new IdentifierExpression(0, gfm),
                          new CastExpression(0,
                              new IdentifierExpression(0, idDispatchMethodClass),
                              new IdentifierExpression(0, Identifier.lookup("m")))))
                      .toArray()))
              .push(new TryStatement(0,
                  new CompoundStatement(0, new StatementStack(1)
                      .push(new ExpressionStatement(0, new AssignExpression(0,
                          new FieldExpression(0, new ThisExpression(0),
                              Identifier.lookup("effectiveMethodCallResult")),
                          new MethodExpression(0,
                              new IdentifierExpression(0, gfm), idApply,
                              new ExpressionStack(1).push(disTmp4).toArray()))))
                      .toArray()),
                  new StatementStack(1)
                      .push(new CatchStatement(0,
                          new IdentifierExpression(0, Identifier.lookup("Exception")),
                          Identifier.lookup("e"),
                          new CompoundStatement(0, new StatementStack(1)
                              .push(new ThrowStatement(0, new NewInstanceExpression(0,
                                  new IdentifierExpression(0, Identifier.lookup("InvocationException")),
                                  new ExpressionStack(1).push(new IdentifierExpression(0, Identifier.lookup("e"))).toArray())))
                              .toArray())))
                      .toArray()))
              .toArray()));
    }

    // The call class extends EffectiveMethodCall. Its constructor (MethodCombination mcomb,
    // args...) first calls the superclass constructor with mcomb, then copies each argument into
    // its slot, and ends with an empty expression statement. The class also gets invoke, the chain
    // of argument slots and, for non-void functions, the result field.
    if (doEffectiveMethodCall) {
      allNewClasses.add(new SourceClass(env, 0,
          new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(
              Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")),
              Identifier.lookup("ncomp")), Identifier.lookup("dynamic")),
              Identifier.lookup("dispatch")), idEffectiveMethodCall)),
          new Documentation("generated"), 0,
          new ClassDeclaration(Identifier.lookup("EffectiveMethodCall")),
          new ClassDeclarationStack(0).toArray(), null,
          Identifier.lookup(Identifier.lookup(Identifier.lookup(
              Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")),
              Identifier.lookup("ncomp")), Identifier.lookup("dynamic")),
              Identifier.lookup("dispatch")))
          .add(env, new SourceField(env, null, null, 0,
              Type.tMethod(Type.tType("V"),
                  new TypeStack(2).push(Type.tType(Identifier.lookup("MethodCombination")))
                      .push(methodArgT).toArray()),
              Constants.idInit,
              new IdentifierStack(2).push(Identifier.lookup("mcomb")).push(methodArgN).toArray(),
              new IdentifierStack(0).toArray(),
              new CompoundStatement(0, new StatementStack(3)
                  .push(new ExpressionStatement(0, new MethodExpression(0,
                      new SuperExpression(0), Identifier.lookup("<init>"),
                      new ExpressionStack(1).push(new IdentifierExpression(0, Identifier.lookup("mcomb"))).toArray())))
                  .push(mset_slots)
                  .push(new ExpressionStatement(0, null))
                  .toArray())))
          .add(env, f_a_gfm)
          .add(env, f_arg_dcl)
          .add(env, returnValueField));
    }

    // Generic function class, with "funcall" and "apply" entry points.
    //
    if (doGenericFunction) {
      Macros.name("value");

      // 1. The dispatch: _value = discriminator.get(dispatch_args...);
      // 2. If nothing is cached, computeEffectiveMethod(args).
      Variable args = Macros.name("args");

      Expression funcall_apply_to_method_field = null;

      // In source form: ((MethodClass) _value).apply(a, b, ...). The looked-up value is used as an
      // instance of the abstract method class and receives all arguments, not just the dispatched
      // ones.
      funcall_apply_to_method_field = new MethodExpression(0,
          new ExprExpression(0, new CastExpression(0,
              new IdentifierExpression(0, idDispatchMethodClass),
              new IdentifierExpression(0, Identifier.lookup("_value")))),
          idApply,
          new ExpressionStack(1).push(disTmp4).toArray());

      Statement fumble_again = null;

      // For void functions the call is a plain statement; otherwise its value is returned. The
      // same statement object ends both funcall and the static apply.
      if (methodRetT == Type.tVoid) {
        fumble_again = new ExpressionStatement(0,
            funcall_apply_to_method_field);
      } else {
        fumble_again = new ReturnStatement(0,
            funcall_apply_to_method_field);
      }

      // funcall first evaluates discriminator.get(dispatched args...). If that returns null, it
      // builds an Object[] of the dispatched arguments and sets _value from
      // computeEffectiveMethod(args), then calls apply on _value. In the "vnn" example the lookup
      // is discriminator.get(a) and args is {a}.
      SourceField f_a_funcall = new SourceField(env, null,
          " funcall 'this' GF object.",
          Constants.ACC_PUBLIC | Constants.ACC_FINAL,
          Type.tMethod(methodRetT, new TypeStack(1).push(methodArgT).toArray()),
          Identifier.lookup("funcall"),
          new IdentifierStack(1).push(methodArgN).toArray(),
          new IdentifierStack(0).toArray(),
          new CompoundStatement(0, new StatementStack(4)
              .push(new DeclarationStatement(0, 0,
                  new IdentifierExpression(0, Identifier.lookup("Object")),
                  new ExpressionStack(1)
                      .push(new AssignExpression(0,
                          new IdentifierExpression(0, Identifier.lookup("_value")),
                          new MethodExpression(0,
                              new IdentifierExpression(0, Identifier.lookup("discriminator")),
                              Identifier.lookup("get"),
                              new ExpressionStack(1).push(dispatchArgs).toArray())))
                      .toArray()))
              .push(new IfStatement(0,
                  new EqualExpression(0,
                      new IdentifierExpression(0, Identifier.lookup("_value")),
                      new NullExpression(0)),
                  new CompoundStatement(0, new StatementStack(2)
                      .push(new DeclarationStatement(0, 0,
                          new ArrayAccessExpression(0,
                              new IdentifierExpression(0, Identifier.lookup("Object")), null),
                          new ExpressionStack(1)
                              .push(new AssignExpression(0,
                                  new IdentifierExpression(0, args),
                                  new ArrayExpression(0,
                                      new ExpressionStack(1).push(dispatchArgs).toArray())))
                              .toArray()))
                      .push(new ExpressionStatement(0, new AssignExpression(0,
                          new IdentifierExpression(0, Identifier.lookup("_value")),
                          new MethodExpression(0, null,
                              Identifier.lookup("computeEffectiveMethod"),
                              new ExpressionStack(1).push(new IdentifierExpression(0, args)).toArray()))))
                      .toArray()),
                  null))
              .push(fumble_again)
              .push(new ExpressionStatement(0, null))
              .toArray()));

      f_a_funcall.setExceptions(allExceptions);

      // The static entry point has the same body as funcall, but it reaches the discriminator and
      // computeEffectiveMethod through the private static self instance, so callers need no object
      // of the generic function class.
      SourceField f_a_gFmethod = new SourceField(env, null,
          " Main API of this Generic Function",
          Constants.ACC_PUBLIC | Constants.ACC_STATIC | Constants.ACC_FINAL,
          Type.tMethod(methodRetT, new TypeStack(1).push(methodArgT).toArray()), idApply,
          new IdentifierStack(1).push(methodArgN).toArray(),
          new IdentifierStack(0).toArray(),
          new CompoundStatement(0, new StatementStack(4)
              .push(new DeclarationStatement(0, 0,
                  new IdentifierExpression(0, Identifier.lookup("Object")),
                  new ExpressionStack(1)
                      .push(new AssignExpression(0,
                          new IdentifierExpression(0, Identifier.lookup("_value")),
                          new MethodExpression(0,
                              new FieldExpression(0,
                                  new IdentifierExpression(0, Identifier.lookup("self")),
                                  Identifier.lookup("discriminator")),
                              Identifier.lookup("get"),
                              new ExpressionStack(1).push(dispatchArgs).toArray())))
                      .toArray()))
              .push(new IfStatement(0,
                  new EqualExpression(0,
                      new IdentifierExpression(0, Identifier.lookup("_value")),
                      new NullExpression(0)),
                  new CompoundStatement(0, new StatementStack(2)
                      .push(new DeclarationStatement(0, 0,
                          new ArrayAccessExpression(0,
                              new IdentifierExpression(0, Identifier.lookup("Object")), null),
                          new ExpressionStack(1)
                              .push(new AssignExpression(0,
                                  new IdentifierExpression(0, args),
                                  new ArrayExpression(0,
                                      new ExpressionStack(1).push(dispatchArgs).toArray())))
                              .toArray()))
                      .push(new ExpressionStatement(0, new AssignExpression(0,
                          new IdentifierExpression(0, Identifier.lookup("_value")),
                          new MethodExpression(0,
                              new IdentifierExpression(0, Identifier.lookup("self")),
                              Identifier.lookup("computeEffectiveMethod"),
                              new ExpressionStack(1).push(new IdentifierExpression(0, args)).toArray()))))
                      .toArray()),
                  null))
              .push(fumble_again)
              .push(new ExpressionStatement(0, null))
              .toArray()));

      f_a_gFmethod.setExceptions(allExceptions);

      // For each trailing argument of type Object, add an overload
      // without it; the omitted arguments are passed as
      // Discriminator.unsuppliedArgumentSingleton.

      FieldDefinition last_f_a_gFmethod = f_a_gFmethod;
      // Walks back from the last argument while its type is exactly Type.tObject, making one
      // shorter overload per step, and stops at the first trailing argument of another type. For
      // (Shape s, Object a, Object b) this yields apply(s, a) and apply(s). If every argument is
      // Object the last overload takes none, and with no arguments no overload is made.
      for (int i = methodArgT.length - 1; i >= 0; i--) {
        if (methodArgT[i] != Type.tObject) {
          // stop at the first trailing argument that is not an Object
          break;
        }

        // The overload keeps the first i argument types and names unchanged.
        Type[] noMoreArgsT = new Type[i];
        System
            .arraycopy(methodArgT, 0, noMoreArgsT, 0,
                noMoreArgsT.length);

        Identifier[] noMoreArgsN = new Identifier[i];
        System
            .arraycopy(methodArgN, 0, noMoreArgsN, 0,
                noMoreArgsN.length);

        // Builds the full-length argument list for the forwarding call. Supplied arguments pass
        // through by name, and each dropped position gets
        // Discriminator.unsuppliedArgumentSingleton. For apply(s) above this gives apply(s,
        // Discriminator.unsuppliedArgumentSingleton, Discriminator.unsuppliedArgumentSingleton).
        Expression[] noMoreArgsV = new Expression[methodArgN.length];
        for (int j = 0; j < methodArgN.length; j++) {
          if (j < i) {
            noMoreArgsV[j] = new IdentifierExpression(0,
                methodArgN[j]);
          } else {

            noMoreArgsV[j] = new FieldExpression(
                0,
                new IdentifierExpression(0, Identifier
                    .lookup("Discriminator")),
                Identifier
                    .lookup("unsuppliedArgumentSingleton"));
          }
        }

        Expression noMoreApply_to_the_method_field = null;
        // The null receiver makes this an unqualified call. Inside the static overload it
        // therefore reaches the apply of the generic function class whose argument count equals
        // methodArgN.length, which is the full-length static entry point.
        noMoreApply_to_the_method_field = new MethodExpression(
            0,

        null, idApply,
            new ExpressionStack(1).push(noMoreArgsV).toArray());

        Statement noMoreFumble_again = null;

        if (methodRetT == Type.tVoid) {
          noMoreFumble_again = new ExpressionStatement(0,
              noMoreApply_to_the_method_field);
        } else {
          noMoreFumble_again = new ReturnStatement(0,
              noMoreApply_to_the_method_field);
        }

        // The overload is public static final like the main entry point and is named by the
        // applicator identifier. Its single statement returns the forwarded call or just performs
        // it, depending on the return type.
        SourceField noMore_f_a_gFmethod = new SourceField(
            env,
            null,
            " Additional API of this Generic Function, truncated arglist",

            Constants.ACC_PUBLIC | Constants.ACC_STATIC | Constants.ACC_FINAL, Type
                .tMethod(methodRetT, new TypeStack(1).push(
                    noMoreArgsT).toArray()), idApply,
            new IdentifierStack(1).push(noMoreArgsN).toArray(),
            new IdentifierStack(0).toArray(),
            new CompoundStatement(0, new StatementStack(1).push(
                noMoreFumble_again).toArray()));

        // we link it in as if it were an ivar.
        last_f_a_gFmethod.setNextField(noMore_f_a_gFmethod);
        // Each overload is appended after the previous one, so the chain runs: the main apply,
        // then overloads with one, two and more arguments dropped. The overloads reach the class
        // only through this chain hanging off f_a_gFmethod when it is added below.
        last_f_a_gFmethod = noMore_f_a_gFmethod;
      }

      // The generic function class itself

      allNewClasses.add(new SourceClass(env, 0,
          new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(
              Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")),
              Identifier.lookup("ncomp")), Identifier.lookup("dynamic")),
              Identifier.lookup("dispatch")), fldCommonDecl.getName())),
          new Documentation("generated"),
          Constants.ACC_FINAL | Constants.ACC_PUBLIC,
          new ClassDeclaration(Identifier.lookup("GenericFunction")),
          new ClassDeclarationStack(0).toArray(), null,
          Identifier.lookup(Identifier.lookup(Identifier.lookup(
              Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")),
              Identifier.lookup("ncomp")), Identifier.lookup("dynamic")),
              Identifier.lookup("dispatch")))
          .add(env, f_a_funcall)
          .add(env, f_a_gFmethod)
          .add(env, new SourceField(env, null, null,
              Constants.ACC_PUBLIC | Constants.ACC_STATIC,
              Type.tMethod(Type.tType("Z"),
                  new TypeStack(1).push(Type.tType(Identifier.lookup("DynamicMethod"))).toArray()),
              Identifier.lookup("add"),
              new IdentifierStack(1).push(Identifier.lookup("m")).toArray(),
              new IdentifierStack(0).toArray(),
              new CompoundStatement(0, new StatementStack(2)
                  .push(new ExpressionStatement(0, new MethodExpression(0,
                      new IdentifierExpression(0, Identifier.lookup("self")),
                      Identifier.lookup("addMethod"),
                      new ExpressionStack(1).push(new IdentifierExpression(0, Identifier.lookup("m"))).toArray())))
                  .push(new ReturnStatement(0, new BooleanExpression(0, true)))
                  .toArray())))
          .add(env, new SourceField(0, null, null,
              Constants.ACC_PUBLIC | Constants.ACC_STATIC | Constants.ACC_FINAL,
              Type.tType(Identifier.lookup("String")),
              Identifier.lookup("dynamicSignature"), null, null, dispatchSignature))
          .add(env, new SourceField(0, null, null,
              Constants.ACC_PUBLIC | Constants.ACC_STATIC | Constants.ACC_FINAL,
              Type.tType(Identifier.lookup("String")),
              Identifier.lookup("methodCombination"), null, null,
              Syntax.make(idJavaMethodCombination.toString())))
          .add(env, new SourceField(0, null, null,
              Constants.ACC_PRIVATE | Constants.ACC_STATIC | Constants.ACC_FINAL,
              Type.tClass(fldCommonDecl.getName()),
              Identifier.lookup("self"), null, null,
              new NewInstanceExpression(0,
                  new IdentifierExpression(0, fldCommonDecl.getName()),
                  new ExpressionStack(0).toArray())))
          .add(env, new SourceField(env, null, null, Constants.ACC_PUBLIC,
              Type.tMethod(Type.tType("V"), new TypeStack(0).toArray()),
              Constants.idInit,
              new IdentifierStack(0).toArray(),
              new IdentifierStack(0).toArray(),
              new CompoundStatement(0, new StatementStack(1)
                  .push(new ExpressionStatement(0, new AssignExpression(0,
                      new IdentifierExpression(0, Identifier.lookup("discriminator")),
                      new NewInstanceExpression(0,
                          new IdentifierExpression(0, discriminatorClassName),
                          new ExpressionStack(0).toArray()))))
                  .toArray())))
          .add(env, new SourceField(env, null, null, Constants.ACC_PUBLIC,
              Type.tMethod(Type.tType(Identifier.lookup("MethodCombination")),
                  new TypeStack(1).push(Type.tArray(Type.tType(Identifier.lookup("DynamicMethod")))).toArray()),
              Identifier.lookup("computeMethodCombination"),
              new IdentifierStack(1).push(Identifier.lookup("methods")).toArray(),
              new IdentifierStack(0).toArray(),
              new CompoundStatement(0, new StatementStack(1)
                  .push(new ReturnStatement(0, new NewInstanceExpression(0,
                      new IdentifierExpression(0, idJavaMethodCombination),
                      new ExpressionStack(1).push(new IdentifierExpression(0, Identifier.lookup("methods"))).toArray())))
                  .toArray())))
          .add(env, new SourceField(env, null, null, Constants.ACC_PUBLIC,
              Type.tMethod(Type.tType(Identifier.lookup("DynamicMethod")),
                  new TypeStack(1).push(Type.tType(Identifier.lookup("MethodCombination"))).toArray()),
              Identifier.lookup("computeEffectiveMethod"),
              new IdentifierStack(1).push(Identifier.lookup("mcomb")).toArray(),
              new IdentifierStack(0).toArray(),
              new CompoundStatement(0, new StatementStack(1)
                  .push(new ReturnStatement(0, new MethodExpression(0,
                      new IdentifierExpression(0, Identifier.lookup("mcomb")),
                      Identifier.lookup("computeEffectiveMethod"),
                      new ExpressionStack(1)
                          .push(new NewInstanceExpression(0,
                              new IdentifierExpression(0, idEffectiveMethod),
                              new ExpressionStack(1).push(new IdentifierExpression(0, Identifier.lookup("mcomb"))).toArray()))
                          .toArray())))
                  .toArray())))
          .add(env, new SourceField(env, null, null, Constants.ACC_STATIC,
              Type.tMethod(Type.tType("V"), new TypeStack(0).toArray()),
              Identifier.lookup("<clinit>"),
              new IdentifierStack(0).toArray(),
              new IdentifierStack(0).toArray(),
              new CompoundStatement(0, new StatementStack(1).push(body).toArray()))));
    }

    // The generic function class is named by the declaration itself, is public final and extends
    // GenericFunction. Besides funcall and the apply chain it gets a static add(m) that passes m
    // to self.addMethod and returns true. It also gets the dynamicSignature and methodCombination
    // strings, the private static self instance, and a constructor creating the discriminator.
    // computeMethodCombination instantiates the combination class on methods, and
    // computeEffectiveMethod(mcomb) hands a new effective method to mcomb.computeEffectiveMethod.
    // The remaining body statements form a static initializer. The splicer holds only the enabled
    // classes, in the order they were built.
    return allNewClasses;

  }

  /**
   * The name argument is not read; the declaration is taken entirely from the parser's input.
   */
  @Override
  public Object parse(Identifier name) throws java.io.IOException,
      SyntaxError {

    // scan() is called once before parseSourceField, so the token current on entry is stepped over
    // and the field parse starts at the token after it.
    parser.scan();
    SourceField fldCommonDecl = parser.parseSourceField();
    // Any IOException or SyntaxError from parsing propagates to the caller; expand itself catches
    // nothing.
    return expand(fldCommonDecl);
  }

}
