package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Statement;

/**
 * This must be done in <tt>source</tt>, because at
 * <tt>class</tt> time the methods are already determined. There is
 * no harmless &quot;Object&quot; superclass definition to augment.
 * Fortunately, &quot;try{}/finally{}&quot; permits a very simple
 * definition and parsing phase:
 * 
 <pre>
 public class Foo {
     public static void main(String[] args) {
         // Main will set the following if it wants to advertise the fact
         // that a program was "successful."
         final boolean[] completedSuccessfully = { false };
         
         try {
             // Body of program
             if (goodArguments(args)) {
                 if (doSomething())
                     completedSuccessfully[0] = true;
             } else {
                 printUsage();
             }
         } finally {
             if (!completedSuccessfully[0])
                 System.exit(-1);
         }
     }
     ...
 }
 </pre>
 * Now, how do I do the above without <tt>farg</tt> ?
 <pre>
      %static(finally-completedSuccessfully,"[Z").add(new boolean[]{false});
      %def-usage-info() method usage(){
          %shared-resource(__nluOptions__) usage();
          %if (! %shared-resource(finally-completedSuccessfully)[0] ) System.exit(-1);
      };
</pre>
 * And we see that the leading definitions could have been harmlessly added to
 * all possible %def-option() expansions.
 */

class Def_usage_info_method_SourceField extends ParserExtension 
{

  public Def_usage_info_method_SourceField()
  {
  }

  public Def_usage_info_method_SourceField(ParserExtension old)
  {
    init(old);
  }


  Options options;

  /**
   * Binds into the source-field map rather than the statement map, so this macro is parsed where
   * class members are declared.
   */
  public ParserExtension init(String name, Options options)
  {
    this.options = options;
    ParserExtensionMap map = options.getParser().getSourceFieldMap();
    init(name, map);
    map.bind(name, this);

    return this;
  }


  /**
   * Builds a method id() with no parameters, no exceptions and a void result. Its body is every
   * collected usage line followed by action. The collected lines are not cleared here, so a later
   * expansion sees them again.
   */
  public SourceField expand(Identifier id,Statement action)
  {
    Statement infoPrintOuts[] = options.getUsagePrintOuts().toArray();

    // The two empty IdentifierStack arrays are the empty argument-name and exception lists. The
    // method carries no documentation.
    return new SourceField(env,
                           null,
                           null,
                           4, // protected
                           Type.tMethod(Type.tType("V"), new TypeStack(0).toArray()),
                           id,
                           new IdentifierStack(0).toArray(),
                           new IdentifierStack(0).toArray(),
                           new CompoundStatement(0, new StatementStack(1).push(infoPrintOuts).push(new Statement[] { action }).toArray())
                          );
  }



  public Object parse(Identifier token) throws IOException, SyntaxError
  {
    parser.scan();
    // The method name comes first, then its trailing statement.
    Identifier id = parser.parseIdentifier();
    Statement action = parser.parseStatement();
    return expand(id,action);
  }
}
