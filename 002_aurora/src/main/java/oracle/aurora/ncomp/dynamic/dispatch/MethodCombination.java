/*
 * Base for combining sorted applicable methods. drive runs one call through them using an
 * EffectiveMethodCall, and computeEffectiveMethod decides what gets cached. toString prints the
 * class name followed by whatever attributes a subclass adds.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

/**************************************************************

This class computes the effective method from a list of
applicable methods.

***************************************************************/

public abstract class MethodCombination {

public abstract EffectiveMethodCall drive( EffectiveMethodCall methods);

/**
 * The default keeps the wrapper it is given; JavaMethodCombination may return the first method
 * instead.
 */
public DynamicMethod computeEffectiveMethod(DynamicMethod effectiveMethod) {
  return effectiveMethod;
}

  public String toString() {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("{" + getClass().getName());
    toString_Attributes(stringBuffer);
    stringBuffer.append("}");
    return stringBuffer.toString();
  }
/**********************************************************************/ 

  protected void toString_Attributes (StringBuffer stringBuffer) {
   }
}
