package oracle.aurora.ncomp.dynamic.dispatch;

/**********************************************************************
**
** DoubleDispTestObjectObject
**
** This class implements the method of generic-function
** DoubleDispTest for (Object, Object), which applies to every pair.
**
**********************************************************************/
class DoubleDispTestObjectObject extends DoubleDispTestMethod {

DoubleDispTestObjectObject() {
  // Object in both places, so this method matches any pair of arguments.
  setSpecializers(new Class[] {Object.class, Object.class});
}

void apply(Object argument0,
           Object argument1) {
  // Prints only its own name.
  System.out.println("-- DoubleDispTestObjectObject");
}

}
