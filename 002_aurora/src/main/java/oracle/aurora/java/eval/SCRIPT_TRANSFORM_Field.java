/*
 * Parser extension in the field map: after its keyword it parses one field and, if that field is a
 * SourceField, runs a ScriptTransform over it before returning the same field.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;

/** <p>
 * performs a source tranform for scripting syntax
 * </p>
 */
public class SCRIPT_TRANSFORM_Field extends ParserExtension {
   Macros macros;
   public SCRIPT_TRANSFORM_Field () {};
   public SCRIPT_TRANSFORM_Field (ParserExtension ext) { super.init(ext); };
   /**
    * Must run before parsing; it stores macros and binds this instance under name in the field
    * map.
    */
   public ParserExtension init(String name, Macros macros) {
      ParserExtensionMap map;
      this.macros = macros;
      init(name, map = macros.getParser().getFieldMap());
      map.bind(name,this);
      return this;
   }
   
   public Field expand(Field f) {
      // Null and non-source fields are returned unchanged.
      if (f != null && f instanceof SourceField) {
	 SourceField sf = (SourceField) f;
	 // A fresh ScriptTransform is set up with this extension's env for each field.
	 new ScriptTransform().init(env).run(sf);
      }
      return f;
   } 
   
   public Object parse (Identifier ident) throws IOException, SyntaxError {
      parser.scan();   
      return expand(parser.parseField());
   }
}
