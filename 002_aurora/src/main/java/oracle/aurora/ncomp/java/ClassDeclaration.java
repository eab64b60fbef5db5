/*
 * Represents a reference to a class by name, with its definition and a numeric status (the codes
 * named in statusToString) attached later through setDefinition. getClassDefinition(env) asks the
 * environment to load the class until the status reaches binary, parsed or compiled, and throws
 * ClassNotFound otherwise. The type is worked out from the name when the object is built, or
 * lazily in getType. Two declarations are equal when their names are equal.
 */
package oracle.aurora.ncomp.java;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

public class ClassDeclaration extends Syntax {
  /**
   * Construct a class
   */
    public ClassDeclaration(Identifier name) {
        this.name = name;
	init();
    }

    void init() {
	// A name containing '[' is treated as an array descriptor: for example "[Ljava/lang/String;"
	// becomes the identifier "LIT;[Ljava.lang.String;", and its type is parsed from the original
	// descriptor string.
	if ((name != null) && !name.isSelfResolvable()) {
	    String s = name.toString();
	    int ai = s.indexOf('[');
	    if (ai > -1) {
		Identifier claz = Identifier.lookup(
		    literalCPoolValuePrefix + s.replace('/','.'));
		name = claz;
		type = Type.tType(s);
		return;
	    }
	    type = Type.tClass(name);
	}
    }

    public int getStatus() {
        return status;
    }

    public Identifier getName() {
        return name;
    }

    private static String literalCPoolValuePrefix = "LIT;";

   /**
    * Get the type. If none was set yet, a class type is made from the name.
    */
    Type type;
    /**
     * Array names already have their type set by init, so this fallback only makes a class type.
     */
    public Type getType() {
	if (type == null) {
	    type = Type.tClass(name);
	}
        return type;
    }

    public boolean isDefined() {
      // binary, parsed or compiled
      return(status == 2 || status == 4 || status == 5);
    }

    public ClassDefinition getClassDefinition() {
        return definition;
    }

  /**
   * Return the definition of a class. Load it, if necessary.
   * @exception	ClassNotFound
   */
    public ClassDefinition getClassDefinition(Environment env) throws ClassNotFound {
	// For undefined, undecided or source status, loading is asked for and the status is checked
	// again, so env.loadDefinition must move the status on through setDefinition. NotFound and any
	// unknown code throw.
	while (true) {
	    switch (status) {
	    // undefined, undecided, source
	    case 0:
	    case 1:
	    case 3:
		env.loadDefinition(this);
		continue;

	    // binary, parsed, compiled
	    case 2:
	    case 4:
	    case 5:
		definition.basicCheck(env);
		return definition;

	    default:
		throw new ClassNotFound(getName());
	    }
	}
    }



    public void setDefinition(ClassDefinition definition, int status) {
        this.definition = definition;
        this.status = status;
	// Both fields are assigned before the check, so they keep the new values even when the name
	// does not match and the error is thrown.
	if ((definition != null) && !getName().equals(definition.getName())) {
	    throw new CompilerError("invalid class defintion: " + this + ", " + definition);
	}
    }

    public boolean equals(Object obj) {
	if (obj == null || !(obj instanceof ClassDeclaration)) {
	    return false;
	}
	return name.equals(((ClassDeclaration)obj).name);
    }

    public String toString() {
	// Without a definition, only the bare name is printed, since it is not yet known whether this
	// is an interface.
	if (getClassDefinition() != null) {
	    if (getClassDefinition().isInterface()) {
		return "interface " + getName().toString();
	    }
	    return "class " + getName().toString();
	}
	return getName().toString();
    }

    public String statusToString() {
	switch(getStatus()) {
	case 0:  return "Undefined";
	case 1:  return "Undecided";
	case 2:  return "Binary";
	case 3:  return "Source";
	case 5:  return "Compiled";
	case 4:  return "Parsed";
	case 6:  return "NotFound";
	default: return "Unknown";
	}
    }

    public Expression constructor() {
	return makeConstructorCall(make(name));
    }

    int status;
    Identifier name;
    ClassDefinition definition;
}
