/*
 * Tests the class-file reader and linker: Raw.Class parses class bytes, Dig wraps that parse, and
 * Lnkd.Finder links the classes added to it. The XClass view can then follow superclasses,
 * interfaces, constant-pool references and bytecode. References to classes the finder was not
 * given stay null or raise NotKnownException. Constant pools with every kind of entry, and the
 * descriptor parser Type, are exercised on JDK classes and on this test's own nested classes.
 */
package oracle.aurora.util.classfile;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import oracle.aurora.util.xclass.*;
import org.junit.jupiter.api.Test;

class LnkdTest {

   /** The two classes of the test's own: Guarded extends Counter and calls what it inherits. */
   static class Counter {
      int count;
      int add (int by) { return count += by; }
   }

   static class Guarded extends Counter implements Runnable {
      String last;
      /**
       * The try around add gives run exactly one exception handler, and two locals: this and the
       * caught exception.
       */
      public void run ()
      {
	 try {
	    add (1);
	 } catch (IllegalStateException e) {
	    last = "failed at " + count;
	 }
      }
   }

   static final String pkg = "oracle/aurora/util/classfile/LnkdTest$";

   /** Reads the class file of a class from the class path. */
   static Dig dig (Class<?> c) throws IOException
   {
      // The resource path is the binary name with slashes, taken from the root of the class path.
      try (InputStream in = c.getResourceAsStream ("/" + c.getName ().replace ('.', '/') + ".class")) {
	 return new Dig (new Raw.Class (in));
      }
   }

   static XClass link (Lnkd.Finder finder, Class<?>... classes) throws IOException
   {
      // Adds each class in turn and returns the view of the last one added.
      XClass last = null;
      for (Class<?> c : classes)
	 last = finder.add (dig (c)).getXClass ();
      return last;
   }

   @Test
   void linksClassFilesAndWalksTheirXView () throws Exception
   {
      // Object and Runnable are added as well, so Guarded's supertypes resolve to linked classes.
      XClass x = link (new Lnkd.Finder (), Object.class, Runnable.class, Counter.class, Guarded.class);
      assertEquals (pkg + "Guarded", x.name ());
      XClass counter = x.superClass (), object = counter.superClass ();
      assertEquals (pkg + "Counter", counter.name ());
      assertEquals ("java/lang/Object", object.name ());
      // Object has no superclass, so the chain ends in null.
      assertNull (object.superClass ());
      assertEquals ("java/lang/Runnable", x.interfaces ().get (0).name ());
      assertEquals ("LnkdTest.java", x.attributes ().lookup ("SourceFile").string ());

      XField last = x.fields ().lookup ("last");
      assertEquals ("Ljava/lang/String;", last.signature ());
      assertEquals (pkg + "Guarded", last.declaringName ());
      // The String cast chooses between the lookup overloads; with a null descriptor, equals is
      // still found by name.
      XMethod equals = object.methods ().lookup ("equals", (String)null);
      // The parameter of equals links back to the same Object view, and its boolean return has the
      // typecode Z.
      assertSame (object, equals.type ().parameterTypes ()[0].toClass ());
      assertEquals ('Z', equals.type ().returnType ().typecode ());

      // Guarded's call of add links to the method that Counter declares.
      XMethod called = null;
      // Pool index 0 is unused, so the scan starts at 1.
      for (int i = 1; i < x.constants ().size (); i++) {
	 XConstant c = x.constants ().get (i);
	 if (c.kind () == XKinds.METHODREF && c.toMethod () != null && c.toMethod ().name ().equals ("add"))
	    called = c.toMethod ();
      }
      // javac names Guarded as the owner in the method reference, yet linking resolves it to the
      // declaration in Counter.
      assertEquals (counter, called.declaring ());
      assertEquals ("(I)I", called.signature ());

      XCode code = x.methods ().lookup ("run", "()V").code ();
      assertTrue (code.bytecodes ().length () > 0 && code.maxStack () > 0);
      // The two locals are this and the caught exception.
      assertEquals (2, code.maxLocals ());
      assertEquals (1, code.exceptionHandlers ().size ());
      XExceptionHandler h = code.exceptionHandlers ().get (0);
      assertTrue (h.startPc () < h.endPc () && h.endPc () <= h.handlerPc ());
      // aload_0 and iconst_1 take the first two bytes of the protected range, so invokevirtual
      // sits at startPc + 2.
      assertEquals (0xb6, code.bytecodes ().u1 (h.startPc () + 2)); // invokevirtual add
      // The class caught is one the finder does not know, and so are names that no class has.
      XClass caught = h.exceptionClass ();
      assertEquals ("java/lang/IllegalStateException", caught.name ());
      // IllegalStateException was never added, so its view has a name but no members.
      assertThrows (NotKnownException.class, () -> caught.methods ());
      ClassNotFoundException e = assertThrows (ClassNotFoundException.class, () -> x.finder ().find ("no/Such"));
      // The message names both the class that was sought and the class whose finder looked for it.
      assertEquals ("no/Such from " + pkg + "Guarded", e.getMessage ());
   }

   @Test
   void referencesIntoClassesNotKnownStayUnlinked () throws Exception
   {
      // Without Counter and Object, the superclass stays null and every method reference stays
      // unlinked.
      XClass x = link (new Lnkd.Finder (), Guarded.class);
      assertNull (x.superClass ());
      int fields = 0;
      for (int i = 1; i < x.constants ().size (); i++) {
	 XConstant c = x.constants ().get (i);
	 if (c.kind () == XKinds.METHODREF)
	    assertNull (c.toMethod ());
	 if (c.kind () == XKinds.FIELDREF && c.toField () != null)
	    fields++;
      }
      // Of the fields, only the one Guarded declares itself links; count lives in Counter.
      assertEquals (1, fields);
   }

   @Test
   void poolsOfEveryKindAreRead () throws Exception
   {
      // Long's pool has two-slot entries; MAX_VALUE's ConstantValue indexes one of them.
      XClass x = link (new Lnkd.Finder (), Long.class);
      // The attribute body is a two-byte pool index, and reaching the right value shows that
      // entries after each long are numbered past its second slot.
      int index = x.fields ().lookup ("MAX_VALUE").attributes ().lookup ("ConstantValue").u2 ();
      assertEquals (Long.MAX_VALUE, x.constants ().get (index).toLong ());

      // A module's descriptor holds Module and Package entries, the test's own classes method
      // handles and dynamic call sites.
      try (InputStream in = Object.class.getModule ().getResourceAsStream ("module-info.class")) {
	 Dig.ConstantPool pool = new Dig (new Raw.Class (in)).getClazz ().getConstants ();
	 boolean module = false, lang = false;
	 for (int i = 1; i < pool.size (); i++) {
	    // pool.toString renders Module entries in dotted form and Package entries with slashes.
	    module |= pool.is (i, XKinds.MODULE) && pool.toString (i).equals ("java.base");
	    lang |= pool.is (i, XKinds.PACKAGE) && pool.toString (i).equals ("java/lang");
	 }
	 assertTrue (module && lang);
      }
      // The string concatenation in Guarded's catch is compiled by javac to an invokedynamic site
      // whose bootstrap is a method handle, which is where these entries come from.
      Dig.ConstantPool own = dig (Guarded.class).getClazz ().getConstants ();
      boolean handle = false, indy = false;
      for (int i = 1; i < own.size (); i++) {
	 handle |= own.is (i, XKinds.METHODHANDLE);
	 indy |= own.is (i, XKinds.INVOKEDYNAMIC);
      }
      assertTrue (handle && indy);

      IOException bad = assertThrows (IOException.class,
	 () -> new Raw.Class (new ByteArrayInputStream (new byte[] { 1, 2, 3, 4, 0, 0 })));
      assertEquals ("not a class file", bad.getMessage ());
   }

   @Test
   void typesReadDescriptorsAsPublishUsesThem ()
   {
      // The descriptor takes an int, a String[], a long[][] and a p.Q, and returns void.
      Type t = new Type ("(I[Ljava/lang/String;[[JLp/Q;)V");
      Type[] params = t.params ();
      assertEquals (4, params.length);
      assertTrue (params[0].isPrimitive ('I') && !params[0].isPrimitive ('J'));
      assertTrue (params[1].isArray () && params[1].dim () == 1);
      assertEquals ("java/lang/String", params[1].elem ().getClassName ());
      // An array of primitives has no class name; an array of objects yields its class through
      // elem.
      assertNull (params[2].getClassName ());
      // getKind is the descriptor's leading character: [ for an array, L for a class and ( for a
      // method.
      assertEquals ('[', params[2].getKind ());
      assertEquals ('L', params[3].getKind ());
      // declaration renders Java source syntax, with dots for slashes and [] for each dimension,
      // the form seen in call-spec names such as main(java.lang.String[]).
      assertEquals ("int java.lang.String[] long[][] p.Q",
		    params[0].declaration () + " " + params[1].declaration () + " "
		    + params[2].declaration () + " " + params[3].declaration ());
      assertTrue (t.returnType ().isPrimitive ('V'));
      assertEquals ('(', t.getKind ());
      // A method without parameters gives an empty array, not null.
      assertEquals (0, new Type ("()Z").params ().length);
   }
}
