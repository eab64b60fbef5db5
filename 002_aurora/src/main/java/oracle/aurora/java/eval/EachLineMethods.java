/*
 * Registers the four eachLine methods with EachLine. The initialized flag makes later init calls
 * return immediately.
 */
package oracle.aurora.java.eval;

class EachLineMethods {
 static boolean initialized = false;
 static void init() {
  if (initialized) return;
  EachLine.add ( new EachLineObjectObject() ); 
  EachLine.add ( new EachLineFileCallable() ); 
  EachLine.add ( new EachLineInputStreamCallable() ); 
  EachLine.add ( new EachLineReaderCallable() ); 
  initialized = true;
 }
}
