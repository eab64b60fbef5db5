package oracle.aurora.ncomp.java;

/**
 * The type of a method: its return type and argument types.
 */
public class MethodType extends Type {
    Type returnType;
    Type argTypes[];

    MethodType(String typeSig, Type returnType, Type argTypes[]) {
	super(TC_METHOD, typeSig);
	this.returnType = returnType;
	this.argTypes = argTypes;
    }

    public Type getReturnType() {
	return returnType;
    }

    public Type[] getArgumentTypes() {
	return argTypes;
    }

    /**
     * Do both methods take the same argument types? Types are interned, so == compares them.
     */
    public boolean equalArguments(Type t) {
	// Return types are ignored, so methods that differ only in what they return compare equal.
	if (t.typeCode != TC_METHOD) {
	    return false;
	}
	Type a[] = ((MethodType)t).argTypes;
	if (a.length != argTypes.length) {
	    return false;
	}
	for (int i = 0 ; i < a.length ; i++) {
	    if (a[i] != argTypes[i]) {
		return false;
	    }
	}
	return true;
    }

    /**
     * The method as declared, e.g. "void f(int, java.lang.String)"; without ret, "f(int,
     * java.lang.String)".
     */
    public String typeString(String id, boolean abbrev, boolean ret) {
	StringBuffer sb = new StringBuffer(id);
	sb.append('(');
	for (int i = 0 ; i < argTypes.length ; i++) {
	    if (i > 0) {
		sb.append(", ");
	    }
	    // Each argument type is printed with an empty name, giving just the type.
	    sb.append(argTypes[i].typeString("", abbrev, ret));
	}
	sb.append(')');
	// The return type wraps the whole "f(int)" text, giving "void f(int)".
	return ret ? returnType.typeString(sb.toString(), abbrev, ret) : sb.toString();
    }
}
