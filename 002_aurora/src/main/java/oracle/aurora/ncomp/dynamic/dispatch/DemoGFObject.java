/*
 * Demo dynamic method specialized on Object; its apply ignores the argument and only prints a
 * marker line.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

class DemoGFObject extends DemoGFMethod {

  DemoGFObject() {
    try {
      setSpecializers(new Class[] {Class.forName("java.lang.Object")});
    }
    catch (Exception e) { }
  }

  void apply(Object argument) {
    System.out.println("-- DemoGFObject ");
  }
}
