/*
 * Expands a slot declaration in a class body into a group of generated members: a backing field
 * that starts at the slot's unbound value, a setter, a getter and, when the slot's initializer is
 * visible, an initializer method that the getter calls lazily. parse consumes the key, lets
 * SlotParameters.parse read the slot and hands it to expand. expand builds the members inside a
 * SourceClass named Slots in the macros package and returns what detachAllFields yields from that
 * class. init must bind the instance in the field map before the parser can dispatch to it.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Field;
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
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.documentation.Documentation;

class Slot_Field extends ParserExtension {

  /**
   * The package this extension was registered through; its parser supplies the field map.
   */
  Attributes attributes;

  public Slot_Field () {
  }

  public Slot_Field (ParserExtension parserExtension) {
    super();
    init(parserExtension);
  }

  /**
   * Keeps the owning package, binds this instance under key in its parser's field map and returns
   * this, so the call can be chained after the constructor.
   */
  public ParserExtension init (String key, Attributes attributes) {
    this.attributes = attributes;
    ParserExtensionMap fieldMap 
      = attributes.getParser().getFieldMap();
    init(key, fieldMap);
    fieldMap.bind(key, this);
    return this;
  }

  /**
   * Every generated member carries a documentation string built from key and the slot name, and
   * the setter's parameter is named slot name plus "_newValue".
   */
  public Field expand (SlotParameters slot) {
    // The name shared by the initializer method and the call to it in the getter, derived from the
    // slot name.
    Identifier field = AccessorUtilities.makeInitializer(slot.name);

    // Decides whether the lazy check in the getter and the initializer method are built; when the
    // initializer is not visible, both stay null.
    boolean initializable = slot.initializer.isVisible();

    // Worked example: for a slot count with unbound value -1, this builds if (count == -1) count =
    // <initializer>(); with no else branch, so the initializer runs only while the slot still
    // holds its unbound value.
    IfStatement checkInitializer
      = !initializable ? null
      : new IfStatement(0,
          new EqualExpression(0,
            new IdentifierExpression(0, slot.name),
            slot.unbound),
          new ExpressionStatement(0, 
            new AssignExpression(0,
              new IdentifierExpression(0, slot.name), 
              new MethodExpression(0, null, field, 
                new ExpressionStack(0).toArray()))),
          null);
    
    // A no-argument method returning slot.type whose body is a block that holds only
    // slot.initializer.
    SourceField initializerMethod = !initializable ? null
      : new SourceField(env, null, "jsl " 
          + key 
          + " " 
          + slot.name,
        4,
        oracle.aurora.ncomp.java.Type
          .tMethod(slot.type, new TypeStack(0).toArray()),
          field, 
          new IdentifierStack(0).toArray(),
          new IdentifierStack(0).toArray(),
          new CompoundStatement(0, 
            new StatementStack(1)
              .push(slot.initializer)
              .toArray()));

    // Members are added in this order: the backing field initialized to slot.unbound, so the
    // getter's check fires on the first read; the setter, which assigns its parameter to the slot;
    // the getter, whose body is the lazy check, an empty expression statement and a return of the
    // slot; and last the initializer method.
    return new SourceClass(env, 0,
        new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),
            Identifier.lookup("aurora")), Identifier.lookup("ncomp")), Identifier.lookup("macros")),
            Identifier.lookup("Slots"))), 
        new Documentation("generated"),
        0,
        new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
            Identifier.lookup("lang")), Identifier.lookup("Object"))),
        new ClassDeclarationStack(0).toArray(),
        null,
        Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),
            Identifier.lookup("aurora")), Identifier.lookup("ncomp")), Identifier.lookup("macros")))
      .add(env, new SourceField(0,
          null,
          "\njsl " 
              + key 
              + " " 
                + slot.type.getName()
                + " " 
                + slot.name
                + " " 
                + slot.unbound + "\n", 
                2,
                slot.type,
                slot.name,
                null,
                null, 
                slot.unbound))
    .add(env, new SourceField(env, null,
          "jsl " 
              + key 
              + " setter for " 
                + slot.name, 
                1,
                oracle.aurora.ncomp.java.Type
            .tMethod(oracle.aurora.ncomp.java.Type.tType("V"), new TypeStack(1).push(slot.type).toArray()),
                AccessorUtilities.makeSetter(slot.name),
                new IdentifierStack(1).push(Identifier.lookup((slot.name + "_newValue"))).toArray(),
                new IdentifierStack(0).toArray(),
                new CompoundStatement(0, 
                  new StatementStack(1)
                    .push(new ExpressionStatement(0,
                        new AssignExpression(0, 
                          new IdentifierExpression(0, slot.name),
                          new IdentifierExpression(0, 
                            Identifier.lookup((slot.name + "_newValue"))))))
                        .toArray())))
            .add(env, new SourceField(env, null,
                  "jsl " 
                      + key 
                      + " getter for " 
                        + slot.name, 
                        1, 
                        oracle.aurora.ncomp.java.Type
                    .tMethod(slot.type, new TypeStack(0).toArray()),
                        AccessorUtilities.makeGetter(slot.name),
                        new IdentifierStack(0).toArray(),
                        new IdentifierStack(0).toArray(),
                        new CompoundStatement(0,
                          new StatementStack(3)
                            .push(checkInitializer)
                            .push(new ExpressionStatement(0, null))
                            .push(new ReturnStatement(0, 
                                new IdentifierExpression(0, slot.name)))
                                .toArray())))
                                .add(env, initializerMethod)
                                .detachAllFields();
  }

  /**
   * scan consumes the key token, so that SlotParameters.parse starts at the slot's own tokens.
   */
  public Object parse (Identifier key) throws IOException, SyntaxError {
    parser.scan();
    return expand(SlotParameters.parse(this));
  }
}
