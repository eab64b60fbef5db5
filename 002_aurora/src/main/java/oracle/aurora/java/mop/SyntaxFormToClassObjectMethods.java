/*
 * Registers twelve dispatch methods with the shared generic function in a static initializer, so
 * the set is in place once this class has been initialized. The Syntax method is the root fallback
 * for nodes no more specific method covers, and each of the others specializes on one tree class.
 * The flag is set only after all twelve add calls return.
 */
package oracle.aurora.java.mop;

public class SyntaxFormToClassObjectMethods
{
  static boolean initialized = false;
  
  static {
      if (!initialized) {
	  if (MOPClass.DEBUG) System.out.println("-- SyntaxFormToClassObjectMethod init GF");

	  SyntaxFormToClassObject.add( new SyntaxFormToClassObjectSyntax() ); //root
	  SyntaxFormToClassObject.add( new SyntaxFormToClassObjectConstantExpression() );
	  SyntaxFormToClassObject.add( new SyntaxFormToClassObjectStringExpression() );
	  SyntaxFormToClassObject.add( new SyntaxFormToClassObjectFloatExpression() );
	  SyntaxFormToClassObject.add( new SyntaxFormToClassObjectDoubleExpression() );
	  SyntaxFormToClassObject.add( new SyntaxFormToClassObjectIntExpression() );
	  SyntaxFormToClassObject.add( new SyntaxFormToClassObjectLongExpression() );
	  SyntaxFormToClassObject.add( new SyntaxFormToClassObjectCharExpression() );
	  SyntaxFormToClassObject.add( new SyntaxFormToClassObjectBooleanExpression() );
	  SyntaxFormToClassObject.add( new SyntaxFormToClassObjectByteExpression() );
	  SyntaxFormToClassObject.add( new SyntaxFormToClassObjectShortExpression() );
	  SyntaxFormToClassObject.add( new SyntaxFormToClassObjectTypeExpression() );

	  initialized = true;
      }
  }

  /**
   * Has no body, but calling it still forces class initialization, which runs the registration
   * block above once.
   */
  public static void init() {
  }
}
