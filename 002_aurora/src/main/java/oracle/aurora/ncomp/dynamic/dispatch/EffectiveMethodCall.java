/*
 * Base for one call's context. A method combination hands each chosen DynamicMethod to invoke, and
 * the subclass applies it to the arguments it stored; printing includes the combination.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

public abstract class EffectiveMethodCall {
   MethodCombination mcomb;

   public EffectiveMethodCall(MethodCombination mcomb) {
       this.mcomb= mcomb;
   }

   public abstract void invoke(DynamicMethod method);

  public String toString() {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("{" + getClass().getName());
    toString_Attributes(stringBuffer);
    stringBuffer.append("}");
    return stringBuffer.toString();
  }
/**********************************************************************/ 

  public void toString_Attributes (StringBuffer stringBuffer) {
    stringBuffer.append(" " + mcomb);
  }
}
