package oracle.aurora.java.eval;

/**<p>
 * A few Java source examples for tesing and demonstration.
 * The <code>main</code> method executes the example source code 
 * and outputs the results and status on the console.
 * In particular an JavaEvaluator, JavaStatementEvaluator as well 
 * as JavaListener instances are used.
 * </p>
 */
public class Samples {
   
   /** <p> samples of java expressions that will/should be evaluated </p>
    */
   static String[]
      expressions = {
      "3",
      "System.currentTimeMillis()",
      "1 + 2 * 3",
      "5 + 'd' / 4.5",
      " $r3 + $r4 ",
      "\"\" + 1 + 'd' + (1 - 4)",
      "Math.sqrt(9)",
      "Math.sqrt((double)9)",
      "Math.sqrt($r5)",
      "System.out.println(\"fffff\")",
      "System.out.println($r6)",
      "new Float(5.5)",
      "(double)5",
      "(int)4.0",
      "java.lang.Class.forName(\"java.lang.Object\").newInstance().hashCode()",
      "java.lang.Float.valueOf(\"44.77\").toString().indexOf(\".\")",
      "(1 == 2) ? \"weird\" : \"fair\""
   };
   
   /** <p>
    * expressions that should cause parser errors
    * </p>
    */
   static String[] expressionErrors = {">2",
				       "error here, please +",
				       "and error,,here()!!",
				       "6%32834 error"
   };				       
   /** <p>
    * samples of statements that will/should be evaluated
    * </p>
    */
   static String[] statements = {"f();",
				 "{ String s = \"outer\"; { String s = \"inner\"; System.out.println(\"I see \" + s); }}",
				 "{ int i = 0; int j = 0; while(i < 5) { j = 0; while (j < 5) { System.out.println(\"i=\" + i + \" j=\" + j); j = j + 1;} i = i + 1; }}"
   };
   
   /** <p>
    * script that will/should be evaluated
    * </p>
    */

   static String[] scripts = {"DEFSYNTAX Statement OUT (Expression val)  { return NEW Statement (Expression expr = Syntax.make(\"\"+val), Expression val) System.out.println(\" --->  \" + expr + \" = \" + val);; }  OUT new Hashtable(); OUT Math.sqrt(9);"
			      ,"class x {} class y extends x {} class z extends y {} OUT new x();"
			      ,new String("import java.io.*; Callable p = new EachTestPrinter(); System.getProperties().each(p); ")
			      ,"OUT \"qwerty\".toList();"
			      ,"Hashtable tab = new Hashtable(); tab.put(\"a\", \"b\"); OUT tab[\"a\"]; OUT tab[4]; OUT tab['a']"
			      ,"Hashtable tab = new Hashtable(); tab[\"a\"] = \"b\"; OUT tab;"
			      ,"OUT \"asdfg\".toList().sort();"
			      ,"import oracle.aurora.ncomp.dynamic.dispatch.*; EXTEND oracle.aurora.ncomp.dynamic.dispatch.Macros; DEF_GENERIC_FUNCTION void MyFunc (Object collection, Object index, Object val) { methodCombination = JavaMethodCombination; applicator = exec; }"
			      ,"String pre = \"hi letter \"; \"qwerty\".each() { OUT pre + it; return it; }; "
   };

   /** <p>
    * code that will/should not be evaluated
    * </p>
    */
   static String[] statementErrors = {
      "{ loser[}]",
      "{ long loser  = new 4 ? 3 ; ]"
   };
			       
   /** <p>
    * listener input that will be executed (more than once) 
    * </p>
    */
   static String[] listenerInput = {
      "IMPORT java.lang.String",
      "IMPORT java.lang.Double",
      "IMPORT oracle.aurora.ncomp.javac.RebindingBatchParser",
      "EVAL new RebindingBatchParser()",
      "IMPORT oracle.aurora.ncomp.java.Identifier",
      "EXEC i = Identifier.lookup(\"ddd\");",
      "REIFY_LISTENER",
      "EVAL $r.evaluate(\"EVAL 5\")",
      "REIFY_LISTENER",
      "EVAL $r.getParser().getImports()"
   };

   
   /** <p>
    * Exercises all the JavaHandlers with respecitve Java source input.
    * As soon as the argument "-noErrorInput" is used
    * only correct source code will be tested, 
    * otherwise also source code with faulty syntax, 
    * that should lead to parser error messages
    * </p>
    */
   public static void main(String[] args) {
      
      // *** *** correct input *** ***
      System.out.println("\n\n *** *** Correct Input *** *** : \n\n");
      expressions();
      statements();
      listener();
      scripting();
      
      // Stops after the correct-input samples when the first argument is -noErrorInput; other
      // arguments are ignored.
      if (args.length > 0 && args[0].equals("-noErrorInput")) return; 
	  

      // *** *** wrong input *** ***
      System.out.println("\n\n *** *** Incorrect Input - should give errors *** *** : \n\n");
      expressionErrors();
      statementErrors();
      listenerErrors();
   }

   
   /** <p>
    * helper method for the JavaHandler,
    * printing each input with respective output
    * </p>
    * @param eval JavaEvaluator 
    * @param pre String
    * @param suf String
    */
   static void doit(JavaEvaluator eval, String[] source, String pre, String suf) {
      // Runs every source string through one evaluator in turn, so state such as imports and
      // variables carries over between inputs.
      System.out.println("\n *** Running "+eval+"\n");
      for(int i=0; i<source.length; i++) {
	 // Wraps each sample, so "3" with the prefix "int val = " and the suffix ";" becomes "int val
	 // = 3;".
	 String trial = pre + source[i] + suf;
	 System.out.println("\n   IN:\n"+trial+"\n   OUT:");
	 // Results and errors are printed by the evaluator; nothing is thrown back to stop the loop.
	 eval.readEvaluatePrint(trial);
	 System.out.flush();
      }
   }
   
   /**
    * runs the expressions test samples 
    */
   static void expressions() {
      doit(new JavaEvaluator(), expressions, "", "");
   }
   
   /**
    * runs the statements test samples
    */
   static void statements() {
      JavaStatementEvaluator eval = new JavaStatementEvaluator();	
      // Reuses the expression samples as int declarations, so samples that are not ints, such as a
      // String, are expected to fail here.
      doit(eval, expressions, "int val = ", ";");
      doit(eval, statements, "", "");
   }
   
   /**
    * runs the listener test samples with prefix EVAL, EXEC or none
    */
   static void listener() {
      JavaListener eval = new JavaListener();
      doit(eval, expressions, "EVAL ", "");
      doit(eval, expressions, "EXEC int val = ", ";");
      doit(eval, statements, "EXEC ", "");
      // listenerInput relies on earlier entries in this same run, for example IMPORT before EVAL,
      // and on the variable i for later lines.
      doit(eval, listenerInput, "", "");
   }

   /**
    * runs the scripts test samples
    */
   static void scripting() {
      // Each script gets a fresh Scripting only per call; within the loop the scripts share one
      // instance.
      doit(new Scripting(), scripts, "", "");
   }
   
   /**
    * exercises the expression evaluator with test samples
    * that should cause parser error message
    */
   static void expressionErrors() {
      doit(new JavaEvaluator(), expressionErrors, "", "");
   }
   
   /**
    * exercises the statement evaluator with test samples
    * that should cause parser error message
    */
   static void statementErrors() {
      JavaStatementEvaluator eval = new JavaStatementEvaluator();
      doit(eval, expressionErrors, "int val = ", ";");
      doit(eval, statementErrors, "", "");
   }
   
   /**
    * exercises/tests an JavaLister with respecive samples 
    * that should cause a parser error message
    */
   static void listenerErrors() {
      JavaListener eval = new JavaListener();
      doit(eval, expressionErrors, "EVAL ", "");
      // The error samples become "int val = >2;" and similar, so every one should give a parser
      // error.
      doit(eval, expressionErrors, "EXEC int val = ", ";");
      doit(eval, statementErrors, "EXEC ", "");
   }
}
