/*
 * Debug extension: after its keyword it parses one top-level unit, prints each class in it with
 * its declaration status and full text form, and answers with an EvalValue holding "done" instead
 * of the parsed tree.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.TopLevel;

/** <p>
 * A debugging parser to see folowing Java source.
 * It prints out the AST of the parsed stuff and returns new EvalValue("done"); as response 
 * </p>
 */
public class SHOW_TopLevel extends ParserExtension {
   Macros macros;
   
   public SHOW_TopLevel () {};
   public SHOW_TopLevel (ParserExtension ext) { super.init(ext); };

   /**
    * Stores macros and binds this instance under name in the top-level map; this must happen
    * before the keyword can reach parse.
    */
   public ParserExtension init(String name, Macros macros) {
      ParserExtensionMap map;
      this.macros = macros;
      init(name, map = macros.getParser().getTopLevelMap());
      map.bind(name,this);
      return this;
   }

   public TopLevel expand(TopLevel obj) {
      if (obj != null) {
	 Object o = obj;
	 // A BinaryClass result is printed first; the source-class loop below still runs for it.
	 if (o != null && o instanceof BinaryClass) {
	    BinaryClass bc = (BinaryClass) o;
	    System.out.println("# binary class: "+bc.getName());
	    System.out.println("# status: "+bc.getClassDeclaration().statusToString());
	    System.out.println(BinaryClass.toString(bc));
	 }
	 // An empty array skips the loop, leaving only the printed binary class, if any.
	 SourceClass[] arr = obj.getSourceClasses();
         for (int i = 0; i<arr.length; i++) { 
	    SourceClass cls = arr[i];
 	    System.out.println("# name: "+cls.getName());
	    System.out.println("# status: "+cls.getClassDeclaration().statusToString());
	    System.out.println(SourceClass.toString(cls));
	 }
      }
      // Returned whether or not anything was parsed or printed, so the reply is the same for every
      // input.
      return new EvalValue("done");			      
   }

   public Object parse(Identifier ident) throws IOException, SyntaxError {
      parser.scan();   
      // Only one top-level unit is parsed and shown per keyword.
      return expand(parser.parseTopLevel());
   }
}
