/*
 * Holds an arbitrary Java object as a constant, together with its Class and a compiler Type. When
 * the type is only the generic Object type, getType narrows it to the value's runtime class and
 * records that class.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

public
class ObjectExpression extends ConstantExpression
{
    private Class   clazz = null;
    public  void 	setClazz(Class clazz)
    {this.clazz = clazz;}
    public  Class 	getClazz()
    {return clazz;}
    private Object  value = null;
    public  void 	setValue(Object value)
    {this.value = value;}
    public  Object 	getValue()
    {return value;}

    public ObjectExpression(int where, Type type, Class clazz, Object value)
    {
        // 82 is the operator code for an object constant
        super(82, where, type);
        setValue(value);
        setClazz(clazz);
    }

    /**
     * Narrowing happens on first call and changes stored state: a String value typed tObject gets
     * its clazz set to String and its type replaced by the type named by the class name.
     */
    public Type getType()
    {
        Type type = super.getType();
        Object value = getValue();
        if ((value != null) && (type == Type.tObject)){
            setClazz(value.getClass());
            type = Type.tType(Identifier.lookup(value.getClass().getName()));
            setType(type);
        }//if
        return type;
    }

    public ObjectExpression(int where, Type type, Object value){
        // A null value leaves clazz null, so getType keeps the declared type.
        this( where, type, ((value != null)?value.getClass():(Class)null), value);
    }
    
    public ObjectExpression(int where, Class clazz, Object value)
    {
      this(where, Type.tObject, clazz, value);
    }

    public ObjectExpression(int where, Object value){
        // The value must be non-null, since its class is read directly.
        this(where, Type.tObject, value.getClass(), value);
    }
    
    public void print(SourcePrintStream out) {
        // Prints a diagnostic form with the identity hash, type and value rather than compilable
        // source.
        out.print("{OCE " + hashCode() + " t:" + type + " v:" + value + "}");
    }
}
