package oracle.aurora.ncomp.dynamic.dispatch;

/**********************************************************************
**
** JavaMethodCombination
**
** This class implements the Java method combination of methods.
**
** The program steps to the body of the applicable dynamic method.
** Every other phase of the effective method call is ignored.
**
**********************************************************************/
public class JavaMethodCombination extends MethodCombination {

/**********************************************************************
**
** Data
**
**********************************************************************/

DynamicMethod methods[];

/**********************************************************************
**
** Construction
**
**********************************************************************/

public JavaMethodCombination(DynamicMethod methods[]) {
  // Expects the methods sorted most specific first; index 0 is the one run.
  this.methods = methods;
}

public EffectiveMethodCall drive(EffectiveMethodCall methodCall){
  // Only the first method is invoked directly; the rest are reached only through its closure,
  // starting at index 1.
  methodCall.invoke(
    methods[0].makeCallClosureWithNextCall(methods, 1)
  );
  return methodCall;
}

public DynamicMethod computeEffectiveMethod(
  DynamicMethod effectiveMethod
  ) {
  // A first method that does not call the next method is returned directly, skipping the wrapper.
  return
    methods[0].callsNextMethod() ? effectiveMethod : methods[0];
}

/**********************************************************************
**
** Utilities
**
**********************************************************************/

public void toString_Attributes (StringBuffer stringBuffer) {
  stringBuffer.append(" {" );
  int dim = methods.length;
  for (int i=0; i<dim; i++) {
    if (i>0) { stringBuffer.append(", "); };
      stringBuffer.append(methods[i].toString());
  }
  stringBuffer.append("}");
}

}
