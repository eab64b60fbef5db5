/*
 * Compiles, loads and runs a class in one step. It parses an argument list followed by a top-level
 * unit. If the unit is a source class, every pending source class is compiled and loaded. It then
 * stops with an error value if the environment counts any errors. Otherwise it finds the loaded
 * class by name, looks up its public static main(String[]), and calls it with the parsed arguments
 * turned into strings. Every outcome is reported as an EvalValue message rather than a tree.
 */
package oracle.aurora.java.eval;

import java.io.IOException;
import java.lang.reflect.Method;

import oracle.aurora.java.mop.MOPClass;
import oracle.aurora.ncomp.java.ArgumentList;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExtensibleBatchEnvironment;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TopLevel;

public class CLR_TopLevel extends ParserExtension {


  Macros macros;


  public CLR_TopLevel() {
    super();
  }

  public CLR_TopLevel(ParserExtension myPE) {
    init(myPE);
  }

  public ParserExtension init(String name, Macros macs) {
    macros = macs;
    ParserExtensionMap pem =  macros.getParser().getTopLevelMap();
    super.init(name, pem);
    pem.bind(name, this);
    return this;
  }

  public TopLevel expand(ArgumentList args, TopLevel tl) {

    TopLevel classDef = tl;

    // A null unit, or one that is not a SourceClass, skips everything and yields the "not a class"
    // value.
    if (classDef != null && (classDef instanceof SourceClass)) {
      SourceClass sc = (SourceClass) classDef;

      // This cast sits outside the try, so an environment of another type throws straight out of
      // expand.
      ExtensibleBatchEnvironment ebenv = (ExtensibleBatchEnvironment) env;

      // make sure all classes compiled

      Bytecodes.compileAndLoadPendingSourceClasses(ebenv, getParser());

      //fail if there are compile errors
      if (ebenv.getNumberOfErrors() > 0) {

	// The error count covers the whole environment, so an error in any pending class, not only sc,
	// prevents the run.
	ebenv.output(Syntax.toString(sc));
	ebenv.reportErrorsAndFlush();
	return new EvalValue("Compile-Load-Run had errors");
      }

      // run code
      Identifier clnm = sc.getName();
      try {
        java.lang.Class classToRun = MOPClass.forName(clnm.toString());
	if (State.DEBUG) System.out.println("-- classToRun: " + classToRun);
	//need to get main and run it with whatever args were passed

	String[] mainArgsObject = new String[0];
        // getMethod finds only public methods taking exactly String[]; if there is none it throws,
        // and the catch below reports it.
        Method mainMeth = classToRun.getMethod("main", mainArgsObject.getClass());
	if (State.DEBUG) System.out.println("-- mainMeth: " + mainMeth);

	((JavaEvaluator) env.getValue("JAVA EVALUATOR")).getTopLevelLexicalContext();

	Expression[] argsEx = args.getArguments();

	String[] argsUser = new String[argsEx.length];

	// Each argument becomes one string. A string literal gives its unquoted value, and any other
	// expression gives its toString form.
	for (int i = 0; i < argsUser.length; i++) {
	  Expression s = argsEx[i];
	  if ((s != null) && (s instanceof StringExpression))
	    argsUser[i] = ((StringExpression) s).getValue();
	  else
	    argsUser[i] = argsEx[i].toString();
	  if (State.DEBUG) System.out.println("-- argsUser[i]: " + argsUser[i]);
	}
	// The String[] is wrapped in a one-element Object[] so reflection passes it as main's single
	// parameter. Passed bare, it would be spread into separate arguments.
	Object[] par = new Object[1];
	par[0] = argsUser;


	// The receiver is null because main is static.
	mainMeth.invoke(null, par);

	return new EvalValue("done");

      } catch (Exception e) {
	// A failure anywhere in lookup or invocation prints the trace and records a "cant.run" error
	// for the class name at position 0.
	e.printStackTrace();
	ebenv.error(0, "cant.run", clnm);
	return new EvalValue("got errors");
      }
    }

    return new EvalValue("not a class");

  }



  public Object parse(Identifier nm) throws IOException, SyntaxError {
    parser.scan();
    // Java evaluates arguments left to right, so the argument list is parsed before the top-level
    // unit and must come first in the source.
    return expand(new ArgumentList().parse(getParser()),
		  parser.parseTopLevel());
  }

}
