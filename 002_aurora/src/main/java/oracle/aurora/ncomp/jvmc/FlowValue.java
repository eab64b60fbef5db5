/*
 * Pairs a stack-type string of at most two characters with an Expression whose own value encodes
 * what is known about a reference: the shared nullValue sentinel means null, Java null means any
 * value, and any other object means a known instance. Setting a Type keeps the string and the
 * expression's type in step, creating an any-valued ObjectExpression when none is held. Values are
 * compared by type string and by identity of the expression's type and value. computeValueUnion
 * combines two expressions into one.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ObjectExpression;

public class FlowValue implements java.lang.Cloneable
           , JVMTypeDomainConstants
           , FlowValueConstants
{
    /**
     * Stack-type string; setType(String) rejects strings longer than two characters, and a
     * two-character one makes isDoubleSlot true.
     */
    private String type;
    Expression value;
    // Expression is an Cloneable

    public void setValue(Expression e){
               value = e;
    }

    public Expression getValue(){
               return value;
    }

    /**
     * Sentinel compared by identity; only an expression holding this object counts as null.
     */
    static Object nullValue = new Object();

    public final static boolean isNullValue(Expression e) {
        return e.getValue() == nullValue;
    }

    public boolean isNullValue() {
        return isNullValue(getValue());
    }

    public final static boolean isAnyValue(Expression e) {
        return e.getValue() == null;
    }

    public boolean isAnyValue() {
        return isAnyValue(getValue());
    }

    public static boolean isInstanceValue(Expression e) {
        Object e2 = e.getValue();
        return e2 != null && e2 != nullValue;
    }

    public boolean isInstanceValue() {
        return isInstanceValue(getValue());
    }

    /**
     * Replaces the expression's value in place with a fresh object, so it becomes an instance
     * value for every FlowValue sharing the expression; the expression must be an
     * ObjectExpression.
     */
    public void markNotNull() {
        ((ObjectExpression)getValue()).setValue(new Object());
    }

    private static int instanceCounter=0;
    /**
     * Sequential id used by toString. Object.clone copies fields without running initializers, so
     * a cloneNew copy keeps its source's id.
     */
    private int instanceId = instanceCounter++;

    public FlowValue(){
        this(".");
    }

    public FlowValue(String stackType){
        this(JVMStackLocation.stackTypeToJavaType(stackType));
    }

    public FlowValue(Expression v) {
        value = v;
        setType(v.getType());
    }

    public FlowValue(Type t) {
        setType(t);
    }

    public FlowValue(FlowValue fv) {
        // Without an expression only the type string is copied; otherwise the expression object is
        // shared, not cloned.
        if (fv.value==null) {
           setType(fv.type);
        } else {
           value = fv.value;
           setType(value.getType());
        }
    }

    public static FlowStackValue makeInstanceValue(Type stackType) {
      return makeInstanceValue(stackType, new Object() );
    }
    public static FlowStackValue makeInstanceValue(Type stackType, Object instanceVal) {
        return new FlowStackValue(FlowValue.makeInstanceValueExpression(stackType,instanceVal));
    }
    public static Expression makeInstanceValueExpression(Type stackType, Object instanceVal) {
        return new ObjectExpression(0,stackType,instanceVal);
    }

    public static Expression computeValueUnion(Expression v1, Expression v2) {
        // Identical expressions return at once. Otherwise the two types must be the same Type
        // object or a CompilerError is thrown, even before the value checks. E.g., a null v1 with
        // an instance v2 gives a new any-valued expression of that type, while an any v1 is
        // returned as it is.
        if (v1 == v2)
            return v1;
        Type t1 = v1.getType();
        Type typeUnion = valueTypeUnionWith(t1, v2.getType() );

        // No change if
        //    v1    !    v2
        // #1  null ! null
        // #2 non-n ! non-n
        // #3   any ! <existing>
        if (isNullValue(v1) && isNullValue(v2))
            return v1;
        if (isInstanceValue(v1) && isInstanceValue(v2))
            return v1;
        if (isAnyValue(v1))
            return v1;
        // #4 anything else => <any>
        return makeInstanceValueExpression(typeUnion,null);
    }
 
    public FlowValue unionWith(FlowValue o) {
         FlowValue result = null;

         return result;
    }

    private static Type valueTypeUnionWith(Type t1, Type t2) {
        // only identical types have a union
        if (t1 != t2)
            throw new CompilerError("\nError: valueTypeUnionWith: can not find union. t1="+t1+", t2="+t2);
        return t1;
    }

    public boolean equals(FlowValue fv) {
       // Overloads Object.equals for FlowValue arguments. The non-short-circuit & lets both checks
       // run, so each mismatch is logged.
       boolean b1 = equalsType(fv);
       boolean b2 = equalsValue(fv);
       if (!b1)
           System.out.println("-- equals: equalsType = false. this: "+this+" fv: "+fv);
       if (!b2)
           System.out.println("-- equals: equalsValue = false. this: "+this+" fv: "+fv);
       return b1 & b2;
    }

    public boolean equalsType(FlowValue fv) {
        // A null argument matches only a value of stack type ".".
        if (fv == null)
            return getType().equals(".");
        else
            return getType().equals(fv.getType());
    }

    public static boolean equalValues(Expression e1, Expression e2) {
        // Compares both the Type and the held value by reference.
        return e1.getType() == e2.getType() && e1.getValue() == e2.getValue();
    }

    public boolean equalsValue(FlowValue fv) {
        if (fv == null)
            return getType().equals(".");
        else {
            // Two missing expressions are equal; one missing is not.
            Expression v1 = this.value;
            Expression v2 =  fv.value;
            if (v1 == null && v2 == null)
                    return true;
            else if (v1 == null || v2 == null)
                    return false;
            else
                    return equalValues(v1,v2);
        }
    }

    public FlowValue merge(FlowValue other) { 
        // Returns this when the types match, else a fresh value of stack type "?"; the value parts
        // are not compared.
        if (!equalsType(other))
            return  new FlowValue("?");
        else
            return this;
    }

    public boolean isDoubleSlot(){
          return getType().length() >= 2;
    }         
    
    public FlowValue cloneNew() {
        FlowValue v = null;
        // Object.clone copies fields, so the copy shares the same Expression. Since the class
        // implements Cloneable, the exception branch is not reached.
        try {
            v = (FlowValue) this.clone();
        } catch (java.lang.CloneNotSupportedException e) {
           Utilities.error("can not clone"+this);
        }
        return v;
    }

    public FlowValue makeShallowCopy() {
        return new FlowValue(this);
    }
 
    public Expression makeDeepCopyOfValue() {
         System.out.println("-- makeDeepCopyOfValue: "+value);
         return (Expression) value.clone();
    }

    public FlowValue makeDeepCopy() {
        return new FlowValue( (Expression) value.clone() );
    }

    public String getType() { return type; }

    public void setType(String _type) {
        if (_type.length() > 2) {
            throw new CompilerError("\nError: new FlowValue(type) where type.length()>2");
        }
        type = _type;
    }

    public void setType(Type _type) {
        // Creates an any-valued expression first if none is held, then sets the Type on the
        // expression and derives the stack-type string from it.
        if (value == null) {
            value = makeInstanceValueExpression(_type,null);
        }
        value.setType(_type);
        type = JVMStackLocation.javaTypeToStackTypeString(_type);
    }

    public String getTypeMnenonicString() {
        // For references with an expression, "O" marks a constant expression and "A" any other;
        // other types print their stack-type string.
        if (type.equals("a") && value != null) {
            return value.isConstant() ? "O" : "A";
        }
        return type;
    }

    public String toString() {
        return "{FV "+ instanceId +" t:"+type+" v:"+value+"}";
    }

    public boolean getNullChecked(){return false;}

}
