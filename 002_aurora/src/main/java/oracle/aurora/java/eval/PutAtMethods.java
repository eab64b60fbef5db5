/*
 * Registers the specialized putAt entries with PutAt once, and offers a main that drives
 * PutAt.doPutAt over several sample targets, from plain objects and arrays to maps and lists.
 */
package oracle.aurora.java.eval;

class PutAtMethods {

   static Object doPutAtObjectObjectObject = new Object();

   /** <p> set once init() has registered all specialized methods </p>
    */
   static boolean initialized = false;

   static void init(){
      // Returning early keeps a second call from adding the same entries to PutAt again.
      if (initialized) return;
      PutAt.add(new PutAtObjectObjectObject());
      PutAt.add(new PutAtObjectStringObject());
      PutAt.add(new PutAtObject__NumberObject());
      PutAt.add(new PutAtString__NumberString());
      PutAt.add(new PutAtchar__NumberCharacter());
      PutAt.add(new PutAtint__NumberObject());
      PutAt.add(new PutAtshort__NumberObject());
      PutAt.add(new PutAtlong__NumberObject());
      PutAt.add(new PutAtfloat__NumberObject());
      PutAt.add(new PutAtdouble__NumberObject());
      PutAt.add(new PutAtbyte__NumberObject());
      PutAt.add(new PutAtHashtableObjectObject());
      PutAt.add(new PutAtAbstractMapObjectObject());
      PutAt.add(new PutAtAbstractListNumberObject());
      // Set only after every add has run, so the flag means the full set of fourteen entries is in
      // place.
      initialized = true;
   }
   
   /** <p>
    *  unit test for all 'specialized putAt' methods
    * </p>
    */
   static public void main(String[] args) {
      // Three slots, so the Integer 2 key used below is the last valid index.
      Object[] objArray = new Object[] {null,null,null};
      // Entries have to be registered before PutAt.doPutAt can dispatch to them.
      init();
      try {
         PutAt.doPutAt(new Object(),"key","val");
         PutAt.doPutAt(objArray,new Integer(2),"val");
         PutAt.doPutAt(args,new Double(0),"val");
         PutAt.doPutAt(new java.util.Hashtable(),"key","val");
         PutAt.doPutAt(new java.util.HashMap(),"key","val");
         PutAt.doPutAt(new java.util.ArrayList(),new Integer(3),"val");
      } catch (Exception e) {
         // All six calls share one try, so the first exception skips the remaining calls.
         System.out.println("-- test for PutAt: failed with  e: "+e);
      }
   }
}
