/*
 * Fills the Each generic function with its methods, from the Object/Object root through
 * Callable-taking ones for object and seven primitive array types, files, streams, readers,
 * iterators, enumerations and strings. After the first full run, init returns at once because of
 * the initialized flag. main is a manual driver: it calls Each.doEach on sample collections with
 * an EachTestPrinter, which prints each element it is handed.
 */
package oracle.aurora.java.eval;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;

public class EachMethods {
 static boolean initialized = false;
 static void init() {
  if (initialized) return;
  Each.add ( new EachObjectObject() ); 
  Each.add ( new EachObjectCallable() ); 
  Each.add ( new EachObjectCallable() ); 
  Each.add ( new EachDictionaryCallable() ); 
  Each.add ( new EachAbstractMapCallable() ); 
  Each.add ( new EachAbstractListCallable() ); 
  Each.add ( new EachAbstractSetCallable() ); 
  Each.add ( new EachObject__Callable() ); 
  Each.add ( new Eachint__Callable() ); 
  Each.add ( new Eachchar__Callable() ); 
  Each.add ( new Eachbyte__Callable() ); 
  Each.add ( new Eachlong__Callable() ); 
  Each.add ( new Eachfloat__Callable() ); 
  Each.add ( new Eachdouble__Callable() ); 
  Each.add ( new Eachshort__Callable() ); 
  Each.add ( new EachFileCallable() ); 
  Each.add ( new EachInputStreamCallable() ); 
  Each.add ( new EachReaderCallable() ); 
  Each.add ( new EachIteratorCallable() ); 
  Each.add ( new EachEnumerationCallable() ); 
  Each.add ( new EachStringCallable() ); 
  initialized = true;
 }

 // test it
 public static void main( String[] args ) {
  init();
  Object[] objarray = {null,null,null};
  EachTestPrinter pr = new EachTestPrinter();
  Object[] objargs = {new Object(),"foo",new Integer(44)};
  float[] fps = {2.3f,2.5f,45f,78f};

  try { 
   Each.doEach( new Hashtable(), pr);
   Each.doEach( new HashSet(), pr);
   Each.doEach( new HashMap(), pr);
   Each.doEach( new LinkedList(), pr);
   Each.doEach( args, pr);
   Each.doEach( objargs, pr);
   // fps reaches the float[] method, which boxes 2.3f, 2.5f, 45f and 78f into Floats, in that
   // order, before calling pr.
   Each.doEach( fps, pr);
   Each.doEach( System.getProperties(), pr);
   // The path is the first program argument. With no arguments, indexing throws, and the catch
   // below prints the failure.
   Each.doEach(new java.io.File(args[0]), pr);
  } catch (Exception e) { 
    System.out.println("-- test for Each: failed with  e: " + e) ;
  }
 }

}
