/*
 * Generates, as a syntax tree, a complete growable stack class for one element type and hands it
 * back as a SourceClass. parse reads the macro's three arguments from the token stream, a type, an
 * identifier naming the single-value push parameter, and a statement, and passes them to expand.
 * expand builds the class declaration and then chains add calls that attach two fields, a
 * constructor and the methods. Every generated method works through the shared elementData buffer
 * and the elementCount counter: pushes write at elementCount and grow the buffer when needed,
 * while toArray and toString read only the first elementCount slots. The caller's statement is
 * spliced in as the first statement of the single-value push.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Constants;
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
import oracle.aurora.ncomp.tree.AssignAddExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ConditionalExpression;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.ForStatement;
import oracle.aurora.ncomp.tree.GreaterExpression;
import oracle.aurora.ncomp.tree.GreaterOrEqualExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LessExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewArrayExpression;
import oracle.aurora.ncomp.tree.NotEqualExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.PostIncExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.SubtractExpression;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.TypeExpression;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * A source-class parser extension: init registers it under a name in the parser's source class
 * map, and parse and expand turn the following tokens into a SourceClass. expand does not read the
 * containers field, so an instance built with the one-argument constructor can still call expand
 * directly.
 */
public class DEF_TYPED_STACK_PUSH_PREAMBLE_SourceClass extends ParserExtension {

  /**
  Creates a new instance of DEF_TYPED_STACK_PUSH_PREAMBLE_SourceClass
  */
  public DEF_TYPED_STACK_PUSH_PREAMBLE_SourceClass() {
    }

  /**
  Creates a new instance of DEF_TYPED_STACK_PUSH_PREAMBLE_SourceClass
  @param previous the previous expander in the chain
  */
  public DEF_TYPED_STACK_PUSH_PREAMBLE_SourceClass
  (ParserExtension previous) {
    // Links this expander to the given one through the inherited init; the containers field stays
    // null on this path, which expand tolerates because it reaches Containers only through a
    // static method.
    init (previous);
    }

  /* ------------------------------------------------------------- */
  /* DEF_TYPED_STACK_PUSH_PREAMBLE_SourceClass fields              */
  /* ------------------------------------------------------------- */

  Containers containers;

  /* ------------------------------------------------------------- */
  /* DEF_TYPED_STACK_PUSH_PREAMBLE_SourceClass methods             */
  /* ------------------------------------------------------------- */

  /**
  Initialize the DEF_TYPED_STACK_PUSH_PREAMBLE_SourceClass
  and bind it in the parser's source class map
  */
  public ParserExtension init
  (String          name,
   Containers      containers) {
    // Records the container registry before its parser is consulted, so the instance keeps a
    // reference to the same object it was registered through.
    this.containers = containers;
    // The map comes from the parser owned by containers, so this extension joins that parser's
    // source class macros rather than its field or statement maps.
    ParserExtensionMap parserExtensionMap = containers.
    getParser().getSourceClassMap();
    // Runs the inherited initialisation with the name and map before the binding below, so the
    // extension is fully set up by the time the map refers to it.
    init (name,parserExtensionMap);
    // Binds the name to this instance in the source class map, which is what makes the name usable
    // as a macro in that parser.
    parserExtensionMap.bind(name,this);
    // Returning this lets a caller create, initialise and keep the extension in one expression.
    return this;
    }

  /**
  Expand the DEF_TYPED_STACK_PUSH_PREAMBLE_SourceClass macro
  */
  public SourceClass expand 
  (Type      containedType,
   Identifier valueName,
   Statement  checkCapacity) {
    // The element type's name is used wherever the generated code names the element type in source
    // form: the arrays created in the constructor, grow, toArray and push(int), the local array
    // declarations, and the class name below. The field and parameter types use containedType
    // itself. push(emptyLocCount) returns push(new element array of emptyLocCount slots), so it
    // appends that many default-valued entries through the array overload.
    Identifier elementTypeName =
    Containers.
    getElementTypeName
    (containedType);
    // The class name is the element type name with Stack appended; for example an element type
    // name printing as Foo gives the class name FooStack.
    Identifier stackName =
      Identifier.lookup(elementTypeName + "Stack");
    // stackType is the return type of the constructor and of all four push overloads, which return
    // this so pushes can be chained, and the parameter type of push(spliceMe), which just pushes
    // spliceMe.toArray(). The array push does nothing for null; otherwise it computes increment =
    // values.length + elementCount - elementData.length and grows by exactly that when positive:
    // capacity 8 holding 6 plus 5 new values gives increment 3, capacity 11, copies into slots 6
    // to 10 and leaves elementCount at 11.
    Type stackType = Type.tClass(stackName);
    // An empty declaration stack, so the generated class lists no interfaces.
    ClassDeclarationStack interfaceList =
      new ClassDeclarationStack(0);
    // Nested lookups qualify names step by step: java with lang gives java.lang, which with Object
    // gives java.lang.Object as superclass. Since the generated toString takes a String sep, it
    // overloads rather than overrides Object's toString. It starts from an empty result, takes
    // toArray(), appends the first element bare and each later one after sep, so elements a, b, c
    // with sep ", " give "a, b, c"; an empty stack skips the loop and returns the initial result
    // unchanged.
    ClassDeclaration superclass =
      new ClassDeclaration
      (Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
         Identifier.lookup("lang")), Identifier.lookup("Object")));
    // Built the same way as the superclass name, giving oracle.aurora.ncomp.macros; the generated
    // class is declared in that package and its name is qualified with it, so every expansion
    // lands in this package regardless of where the macro was used.
    Identifier packagee = Identifier.lookup
      (Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),
         Identifier.lookup("aurora")), Identifier.lookup("ncomp")),
       Identifier.lookup("macros"));
    // Declares the class under its qualified name with documentation text generated, modifier
    // value 17 (the same value the generated size method gets), Object as superclass and the empty
    // interface array; env is the environment inherited from ParserExtension. Among the members
    // added below, size returns elementCount, and toArray returns elementData itself when its
    // length equals elementCount, so caller and stack then share one array; otherwise it copies
    // the first elementCount elements into a new array of exactly that length.
    SourceClass stackClass =
    new SourceClass
    (env,0,
      new ClassDeclaration
      (Identifier.lookup(packagee,stackName)),
      new Documentation ("generated"),
      17,
      superclass,
      interfaceList.toArray(),
      null,
      packagee);
    // Each add returns the class, so all members are attached in one chain. elementData, an array
    // of containedType, and elementCount come first. The constructor, named by Constants.idInit,
    // allocates initialCapacity slots when that is positive and 1 otherwise, so 10 gives 10 while
    // 0 or -3 gives 1; the buffer thus never has length 0, and the no-argument grow, which calls
    // grow(elementData.length), doubles it, 4 slots becoming 8. grow(increment) allocates the old
    // length plus increment and copies only the first elementCount elements across.
    return stackClass
    .add(env,new SourceField
            (0,null,
             "\nThe buffer where elements are stored."+
             "\n",
             2,Type.tArray(containedType),
             Identifier.lookup("elementData"),
             null,null,null))
    .add(env,new SourceField
            (0,null,
             "\nThe number of elements in the buffer."+
             "\n",
             2,Type.tType("I"),
             Identifier.lookup("elementCount"),
             null,null,null))
    .add(env,new SourceField
            (env,null,null,
        1,Type.tMethod(stackType,
          new TypeStack
          (1).push(Type.tType("I")).toArray()),
        Constants.idInit,
        new IdentifierStack(1).
          push(Identifier.lookup("initialCapacity")).
          toArray(),
        new IdentifierStack(0).
          toArray(),
        new CompoundStatement
          (0,new StatementStack(1).
          push(new ExpressionStatement
            (0,new AssignExpression
              (0,new FieldExpression
                (0,new ThisExpression(0),
                 Identifier.lookup("elementData")),
               new NewArrayExpression
               (0,new IdentifierExpression
                  (0,elementTypeName),
               new ExpressionStack
               (1).push(new ConditionalExpression
                 (0,new GreaterExpression
                   (0,new IdentifierExpression
                      (0,Identifier.lookup("initialCapacity")),
                    new IntExpression(0)),
                  new IdentifierExpression
                   (0,Identifier.lookup("initialCapacity")),
                  new IntExpression(1))).toArray())))).
            toArray())))
    .add(env,new SourceField
            (env,null,
             "\nReturns the number of elements in "+
             "the vector."+
             "\nNote that this is not the same "+
             "as the vector's capacity."+
             "\n",
        17,
        Type.tMethod(Type.tType("I"),
            new TypeStack(0).toArray()),
        Identifier.lookup("size"),
        new IdentifierStack(0).
          toArray(),
        new IdentifierStack(0).
          toArray(),
        new CompoundStatement
           (0,new StatementStack(1).
             push(new ReturnStatement
                 (0,new IdentifierExpression
                     (0,Identifier.lookup("elementCount")))).
                 toArray())))
    .add(env,new SourceField
            (env,null,
             "\n"+
             "Ensures that the vector has at "+
             "least the specified capacity."+"\n"+
             "@param minCapacity the desired minimum "+
             "capacity"+"\n",
             2,
             Type.tMethod(Type.tType("V"),
            new TypeStack(0).toArray()),
        Identifier.lookup("grow"),
        new IdentifierStack(0).
          toArray(),
        new IdentifierStack(0).
          toArray(),
        new CompoundStatement
           (0,new StatementStack(1).
             push(new ExpressionStatement
            (0,new MethodExpression
               (0,null,
                Identifier.lookup("grow"),
                 new ExpressionStack(1).
                   push
                   (new FieldExpression
                     (0,new IdentifierExpression
                        (0,Identifier.lookup("elementData")),
                      Identifier.lookup("length"))).
                   toArray()))).
                 toArray())))
    .add(env,new SourceField
        (env,null,
             "\n"+
             "Ensures that the vector has at "+
             "least the specified capacity."+
             "\n"+
             "@param minCapacity the desired minimum "+
             "capacity"+"\n",
             2,
             Type.tMethod(Type.tType("V"),
            new TypeStack(1).push(Type.tType("I")).toArray()),
        Identifier.lookup("grow"),
        new IdentifierStack(1).
           push(Identifier.lookup("increment")).toArray(),
        new IdentifierStack(0).
           toArray(),
        new CompoundStatement
          (0,new StatementStack(3).
          push(new DeclarationStatement
             (0,0,
              new ArrayAccessExpression
                (0,new IdentifierExpression
                   (0,elementTypeName),
                 null),
                 new ExpressionStack(1).
                 push(new AssignExpression
                  (0,new IdentifierExpression
                      (0,Identifier.lookup("oldData")),
                    new IdentifierExpression
                      (0,Identifier.lookup("elementData")))).
                      toArray())).
         push(new ExpressionStatement
               (0,new AssignExpression
                 (0,new IdentifierExpression
                     (0,Identifier.lookup("elementData")),
                  new NewArrayExpression
                   (0,new IdentifierExpression
                      (0,elementTypeName),
                    new ExpressionStack
                      (1).push
                     (new AddExpression
                         (0,new FieldExpression
                              (0,new IdentifierExpression
                                  (0,Identifier.lookup("elementData")),
                                Identifier.lookup("length")),
                          new IdentifierExpression
                              (0,Identifier.lookup("increment")))).
                              toArray())))).
         push(new ExpressionStatement
               (0,new MethodExpression
                  (0,new IdentifierExpression
                      (0,Identifier.lookup("System")),
                      Identifier.lookup("arraycopy"),
                       new ExpressionStack
                         (5).push
                        (new IdentifierExpression
                            (0,Identifier.lookup("oldData"))).
                         push(new IntExpression(0)).
                         push(new IdentifierExpression
                               (0,Identifier.lookup("elementData"))).
                         push(new IntExpression(0)).
                         push(new IdentifierExpression
                              (0,Identifier.lookup("elementCount"))).
                          toArray()))).
                 toArray())))
    .add(env,new SourceField
        (env,null,null,
         1,Type.tMethod(Type.tArray(containedType),
         new TypeStack(0).
         toArray()),
         Identifier.lookup("toArray"),
         new IdentifierStack(0).
         toArray(),
        new IdentifierStack(0).
         toArray(),
        new CompoundStatement
          (0,new StatementStack(1).
          push(new IfStatement
             (0,new EqualExpression
                  (0,new FieldExpression
                       (0,new IdentifierExpression
                           (0,Identifier.lookup("elementData")),
                         Identifier.lookup("length")),
                   new IdentifierExpression
                       (0,Identifier.lookup("elementCount"))),
                 new ReturnStatement
                  (0,new IdentifierExpression
                      (0,Identifier.lookup("elementData"))),
                 new CompoundStatement
                  (0,new StatementStack(3).
                  push(new DeclarationStatement
                       (0,0,
                        new ArrayAccessExpression
                           (0,new IdentifierExpression
                              (0,elementTypeName),
                            null),
                        new ExpressionStack
                            (1).push
                          (new AssignExpression
                              (0,new IdentifierExpression
                                  (0,Identifier.lookup("all")),
                                new NewArrayExpression
                                  (0,new IdentifierExpression
                                     (0,elementTypeName),
                                   new ExpressionStack
                                     (1).
                                     push(new IdentifierExpression
                                          (0,Identifier.lookup("elementCount"))).
                                     toArray()))).
                           toArray())).
         push(new ExpressionStatement
           (0,new MethodExpression
                 (0,new IdentifierExpression
                     (0,Identifier.lookup("System")),
                     Identifier.lookup("arraycopy"),
                    new ExpressionStack
                      (5).
                      push(new IdentifierExpression
                                  (0,Identifier.lookup("elementData"))).
                      push(new IntExpression(0)).
                      push(new IdentifierExpression
                                  (0,Identifier.lookup("all"))).
                      push(new IntExpression(0)).
                      push(new IdentifierExpression
                                  (0,Identifier.lookup("elementCount"))).
                      toArray()))).
         push(new ReturnStatement
                 (0,new IdentifierExpression
                         (0,Identifier.lookup("all")))).toArray()))).
         toArray())))
    .add(env,new SourceField
        (env,null,null,1,
         Type.tMethod(stackType,
         new TypeStack(1).push(containedType).toArray()),
         Identifier.lookup("push"),
         new IdentifierStack(1).
         push(valueName).
         toArray(),
        new IdentifierStack(0).
         toArray(),
        new CompoundStatement
           (0,new StatementStack(5).
          push(checkCapacity).
          push(new ExpressionStatement(0,null)).
          push(new IfStatement
               (0,
                new GreaterOrEqualExpression
                   (0,new IdentifierExpression
                       (0,Identifier.lookup("elementCount")),
                    new FieldExpression
                       (0,new IdentifierExpression
                           (0,Identifier.lookup("elementData")),
                         Identifier.lookup("length"))),
                new ExpressionStatement
                      (0,new MethodExpression
                       (0,null,
                        Identifier.lookup("grow"),
                        new ExpressionStack
                          (0).toArray())),
                null)).
          push(new ExpressionStatement
              (0,new AssignExpression
                  (0,new ArrayAccessExpression
                      (0,new IdentifierExpression
                          (0,Identifier.lookup("elementData")),
                        new PostIncExpression
                            (0,new IdentifierExpression
                                (0,Identifier.lookup("elementCount")))),
                   new IdentifierExpression
                      (0,valueName)))).
              push(new ReturnStatement
                     (0,new ThisExpression(0))).toArray())))
    .add(env,new SourceField
        (env,null,null,
          1,Type.tMethod(stackType,
        new TypeStack(1).push(Type.tArray(containedType)).toArray()),
         Identifier.lookup("push"),
         new IdentifierStack(1).
         push(Identifier.lookup("values")).
         toArray(),
         new IdentifierStack(0).
         toArray(),
         new CompoundStatement
          (0,new StatementStack(2).
          push(new IfStatement
              (0,new NotEqualExpression
                  (0,new IdentifierExpression
                      (0,Identifier.lookup("values")),
                   new NullExpression(0)),
                new CompoundStatement
                  (0,new StatementStack(4).
                  push(new DeclarationStatement
                         (0,0,
                          new TypeExpression
                             (0,Type.tType("I")),
                            new ExpressionStack(1).
                            push(new AssignExpression
                                   (0,new IdentifierExpression
                                         (0,Identifier.lookup("increment")),
                                     new SubtractExpression
                                         (0,new AddExpression
                                                (0,new FieldExpression
                                                    (0,new IdentifierExpression
                                                        (0,Identifier.lookup("values")),
                                                      Identifier.lookup("length")),
                                                 new IdentifierExpression
                                                     (0,Identifier.lookup("elementCount"))),
                                          new FieldExpression
                                               (0,new IdentifierExpression
                                                     (0,Identifier.lookup("elementData")),
                                                 Identifier.lookup("length"))))).
                             toArray())).
                             push(new IfStatement
                                     (0,new GreaterExpression
                                          (0,new IdentifierExpression
                                                (0,Identifier.lookup("increment")),
                                           new IntExpression(0)),
                                      new ExpressionStatement
                                            (0,new MethodExpression
                                                 (0,null,
                                                 Identifier.lookup("grow"),
                                                  new ExpressionStack(1).
                                                   push(new IdentifierExpression
                                                          (0,Identifier.lookup("increment"))).
                                                   toArray())),
                                   null)).
                             push(new ExpressionStatement
                                   (0,new MethodExpression
                                   (0, new IdentifierExpression
                                           (0,Identifier.lookup("System")),
                                    Identifier.lookup("arraycopy"),
                                    new ExpressionStack
                                      (5).push
                                          (new IdentifierExpression
                                             (0,Identifier.lookup("values"))).
                                      push(new IntExpression(0)).
                                      push(new IdentifierExpression
                                               (0,Identifier.lookup("elementData"))).
                                      push(new IdentifierExpression
                                               (0,Identifier.lookup("elementCount"))).
                                       push(new FieldExpression
                                           (0,new IdentifierExpression
                                                   (0,Identifier.lookup("values")),
                                              Identifier.lookup("length"))).
                                       toArray())) ).
                               push(new ExpressionStatement
                              (0,new AssignAddExpression
                                     (0,new IdentifierExpression
                                              (0,Identifier.lookup("elementCount")),
                                          new FieldExpression
                                                 (0,new IdentifierExpression
                                                        (0,Identifier.lookup("values")),
                                                  Identifier.lookup("length"))))).
                                  toArray()),
                    null)).
                    push(new ReturnStatement
                            (0,new ThisExpression(0))).
                    toArray())))
    .add(env,new SourceField
                (env,null,null,
         1,Type.tMethod(stackType,
         new TypeStack(1).push(stackType).toArray()),
         Identifier.lookup("push"),
         new IdentifierStack(1).push
             (Identifier.lookup("spliceMe")).toArray(),
         new IdentifierStack(0).toArray(),
         new CompoundStatement
         (0,new StatementStack(1).
            push(new ReturnStatement
            (0,new MethodExpression
                    (0,null,
                    Identifier.lookup("push"),
                    new ExpressionStack(1).
                    push(new MethodExpression
                               (0,new IdentifierExpression
                                   (0,Identifier.lookup("spliceMe")),
                                Identifier.lookup("toArray"),
                                new ExpressionStack(0).toArray())).
                            toArray())))
                 .toArray())))
    .add(env,new SourceField
               (env,null,null,
         1,Type.tMethod(stackType,
         new TypeStack(1).push(Type.tType("I")).toArray()),
         Identifier.lookup("push"),
         new IdentifierStack(1).
          push(Identifier.lookup("emptyLocCount")).toArray(),
         new IdentifierStack(0).
          toArray(),
         new CompoundStatement
          (0,new StatementStack(1).
            push(new ReturnStatement(0,
                               new MethodExpression
                                    (0,null,Identifier.lookup("push"),
                                new ExpressionStack(1).
                                  push(new NewArrayExpression
                                          (0,new IdentifierExpression
                                                (0,elementTypeName),
                                           new ExpressionStack(1).
                                            push(new IdentifierExpression
                                                       (0,Identifier.lookup("emptyLocCount"))).
                                           toArray())).
                                         toArray()))).toArray())))
    .add(env,new SourceField
        (env,null,null,
         1,Type.tMethod
         (Type.tType(Identifier.lookup("String")),
         new TypeStack(1).push(Type.tType(Identifier.lookup("String"))).toArray()),
         Identifier.lookup("toString"),
         new IdentifierStack(1).push
             (Identifier.lookup("sep")).toArray(),
         new IdentifierStack(0).
         toArray(),
        new CompoundStatement
           (0,new StatementStack(4).
            push(new DeclarationStatement
                   (0,0,
                    new IdentifierExpression
                             (0,Identifier.lookup("String")),
                    new ExpressionStack(1).
                      push(new AssignExpression
                        (0,new IdentifierExpression
                            (0,Identifier.lookup("result")),
                         new StringExpression
                            (0,"")))
                         .toArray())).
            push(new DeclarationStatement
               (0,0,
                new ArrayAccessExpression
                  (0,new IdentifierExpression
                     (0,elementTypeName),
                   null),
                   new ExpressionStack
                     (1).push(new AssignExpression
                        (0,new IdentifierExpression
                            (0,Identifier.lookup("values")),
                         new MethodExpression
                                 (0,null,
                                  Identifier.lookup("toArray"),
                                  new ExpressionStack(0).
                                  toArray()))).
                            toArray())).
            push(new ForStatement
                   (0,new DeclarationStatement
                        (0,0,
                         new TypeExpression
                              (0,Type.tType("I")),
                         new ExpressionStack(1).
                           push(new AssignExpression
                             (0,new IdentifierExpression
                                 (0,Identifier.lookup("i")),
                              new IntExpression(0))).
                              toArray()),
                     new LessExpression
                       (0,new IdentifierExpression
                            (0,Identifier.lookup("i")),
               new FieldExpression
                    (0,new IdentifierExpression
                            (0,Identifier.lookup("values")),
                     Identifier.lookup("length"))),
             new PostIncExpression
             (0,new IdentifierExpression
                 (0,Identifier.lookup("i"))),
           new CompoundStatement
            (0,new StatementStack(1).
             push(new IfStatement
                (0,new EqualExpression
                     (0,new IdentifierExpression
                              (0,Identifier.lookup("i")),
                        new IntExpression(0)),
                  new ExpressionStatement
                      (0,new AssignAddExpression
                               (0,new IdentifierExpression
                                   (0,Identifier.lookup("result")),
                               new ArrayAccessExpression
                                   (0,new IdentifierExpression
                                       (0,Identifier.lookup("values")),
                                     new IdentifierExpression
                                            (0,Identifier.lookup("i"))))),
                      new ExpressionStatement
                              (0,new AssignAddExpression
                                      (0,new IdentifierExpression
                                             (0,Identifier.lookup("result")),
                                        new AddExpression
                                (0,new IdentifierExpression
                                       (0,Identifier.lookup("sep")),
                                      new ArrayAccessExpression
                                             (0,new IdentifierExpression
                                                    (0,Identifier.lookup("values")),
                                     new IdentifierExpression
                                             (0,Identifier.lookup("i"))))))
                                         )
                                        ).toArray
                                      ())))
                     .push(new ReturnStatement
                              (0,new IdentifierExpression
                                      (0,Identifier.lookup("result")))).
           toArray())));
    }

  /**
  Expand/Parse the DEF_TYPED_STACK_PUSH_PREAMBLE_SourceClass macro
  */
  public Object parse(Identifier name)
  throws IOException,SyntaxError {
    // scan is called before any argument is parsed, moving the parser on from the current token so
    // the type is read from the next one.
    parser.scan();
    // Java evaluates arguments left to right, so the source must give the type, then the
    // identifier, then the statement. The identifier names the single-value push parameter, and
    // the statement becomes that push's first statement, followed by an empty statement, the check
    // that calls grow() when elementCount >= elementData.length, the store
    // elementData[elementCount++] = value, and return this.
    return
      expand(parser.parseType(),
         parser.parseIdentifier(),
         parser.parseStatement());
  }


};
