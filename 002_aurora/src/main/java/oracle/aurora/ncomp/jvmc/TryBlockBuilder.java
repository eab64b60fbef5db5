/*
 * Turns one try region of the instruction flow into a block of macro-style call statements for the
 * generated code. The constructor reads the region's handler entries, which getCatchHandlers
 * caches on first use, and checks whether each handler begins with a Pop. build then picks a
 * layout by handler count. One entry gives a try-catch, or a try-finally for catch type 0. Any
 * other count, zero included, gives a switch on handler_index. Every layout wraps the body between
 * JTC_TRY and the cached end-of-try form, then pushes one CompoundStatement onto the generator's
 * code stack.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Stack;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.CaseStatement;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SwitchStatement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.TrailingComment;

public class TryBlockBuilder {

  /**
   * Names of the three end-of-try calls that computeEndTryForm chooses between.
   */
  static Identifier endTry = Identifier.lookup("JTC_END_TRY");
  static Identifier endTryNoPop = Identifier.lookup("JTC_END_TRY_NO_POP");
  static Identifier endTryNoPopMayBe = Identifier.lookup("JTC_END_TRY_NO_POP_MAYBE");
  /**
   * Call placed near the top of every layout when analyzeExceptionUse finds that no handler target
   * uses the exception.
   */
  static Identifier markAsExceptionDiscarding = Identifier.lookup("JTC_TRY_DISCARDS_EXCEPTIONS");
  /**
   * cgen supplies the flow, temps, gotos and code stack; body is the try's translated statements;
   * tryBlockInfo gives the handler list and the end marker.
   */
  CodeGenerator cgen;
  Statement[] body;
  TryBlockBegin tryBlockInfo;

  /**
   * Stays null until the first getCatchHandlers call, then holds the ordered handler entries.
   */
  private Stack catchHandlers = null;

  public Stack getCatchHandlers() {
    if (catchHandlers == null) {
      catchHandlers = computeCatchHandlers();
    }
    return catchHandlers;
  }

  /**
   * Copies the catch list into an array and passes it through Sort.quick. It then pushes the
   * entries in array order, so the first element is at the bottom and the last on top. Stack
   * enumeration later walks them bottom to top, while pop takes the top one.
   */
  protected Stack computeCatchHandlers() {
    ExceptionTableInfo[] handlers = new ExceptionTableInfo[tryBlockInfo.getCatchList().size()];
    Enumeration e = tryBlockInfo.getCatchList().elements();
    for (int i=0; i < handlers.length; i++) {
      ExceptionTableInfo ei = (ExceptionTableInfo)e.nextElement();
      System.out.println("-- ei: " + ei);
      handlers[i] = ei;
    }
    System.out.println("-- handlers: " + handlers.length);
    Sort.quick(handlers);
    Stack catchHandlers = new Stack();
    for (int i=0; i < handlers.length; i++) {
      catchHandlers.push(handlers[i]);
    }
    return catchHandlers;
  }



  /**
   * Cached result of computeEndTryForm; null until first asked for.
   */
  private Identifier endTryForm = null;

  public Identifier getEndTryForm() {
    if (endTryForm == null) {
      endTryForm = computeEndTryForm();
    }
    return endTryForm;
  }

  /**
   * A reached end marker gives JTC_END_TRY. An unreached one gives JTC_END_TRY_NO_POP, unless
   * doubleCheckIsReached finds that the last real instruction can still fall through. In that case
   * the method and the region are printed and the MAYBE variant is returned instead.
   */
  protected Identifier computeEndTryForm() {
    Instruction end = tryBlockInfo.getEnd();
    if (!end.isReached()) {
      if (doubleCheckIsReached()) {
	System.out.println("*** questionable JTC_END_TRY_NO_POP in: " + cgen.getFlow().getMethod());
	cgen.getFlow().print(tryBlockInfo, end);
	return endTryNoPopMayBe;
      } else {
	return endTryNoPop;
      }
    }
    return endTry;
  }

  /**
   * Both are set only by analyzeExceptionUse; the statement stays null otherwise and is pushed
   * into each layout as it stands.
   */
  private boolean doesNotUseExceptions = false;
  private Statement markAsExceptionDiscardingStmt;



  /**
   * Steps back from the region's end marker over any TryBlockEnd nodes chained before it, as when
   * several try blocks end at one point. It answers whether the first other instruction has
   * implicit flow into what follows.
   */
  private boolean doubleCheckIsReached() {
    Instruction end = tryBlockInfo.getEnd();
    while (end != null) {
      if (end instanceof TryBlockEnd) {
	TryBlockEnd tbe = (TryBlockEnd)end;
	end = end.getPrev(); 
      } else {
	return end.hasImplicitFlow();
      }
    }
    return end.hasImplicitFlow();
  }

  
  public TryBlockBuilder(CodeGenerator cgen,
		  Statement[] body,
                  TryBlockBegin tryBlockInfo) {
      this.cgen = cgen;
      this.body = body;
      this.tryBlockInfo = tryBlockInfo;
      // Runs at construction so the discard marker exists before any build method includes it; it
      // also fills the handler cache.
      analyzeExceptionUse();
  }

  /**
   * Looks up the instruction at each handler PC in the code's instruction map and stops at the
   * first that is absent or not a Pop. Only when every target is a Pop, say handlers at PCs 20 and
   * 35 that both start with Pop, is the region flagged and the discard call built. An empty
   * handler list also passes.
   */
  private void analyzeExceptionUse() {
    boolean onlyPopsAsCatchHandlerTargetCode = true;
    Enumeration en = getCatchHandlers().elements();
    while (onlyPopsAsCatchHandlerTargetCode && en.hasMoreElements()) {
      Object o = en.nextElement();
      ExceptionTableInfo ei = (ExceptionTableInfo)o;
      short handlerPC = ei.getHandlerPc();
      Instruction target = cgen.getFlow().getCode().getInstructionMap()[handlerPC];
      if (target == null || !(target instanceof Pop)) {
	onlyPopsAsCatchHandlerTargetCode = false;
	break;
      }
      Pop pop = (Pop)target;
      System.out.println("-- Popping handlerPc: " + handlerPC);
    }
    if (onlyPopsAsCatchHandlerTargetCode) {
      System.out.println("-- TRY does not use exceptions: ");
      doesNotUseExceptions = true;
      markAsExceptionDiscardingStmt =
	  new ExpressionStatement(0, new MethodExpression(0, null, markAsExceptionDiscarding,
	    new ExpressionStack(0).toArray()));
    }
  }

  private boolean singleCatch(){
    return getCatchHandlers().size() == 1;
  }

  /**
   * Exactly one handler entry selects the single-target layout; every other count, including zero,
   * goes to the switch layout.
   */
  public void build() {
    if (singleCatch()) {
      buildWithSingleCatchTarget();
    } else {
      buildWithMultipleCatchTarget();
    }
  }

  private void buildWithSingleCatchTarget() {
	  // pop takes the only entry off the cached stack, so the cache is empty afterwards.
	  ExceptionTableInfo ei = (ExceptionTableInfo)getCatchHandlers().pop();
	  short catchType = ei.getCatchType();
	  // Catch type 0 catches any exception, which is how class files encode finally clauses, so it
	  // gets the finally layout.
	  if (catchType == 0) {
		  buildTryFinally(ei);
	  } else {
		  buildTryCatchOne(ei, catchType);
	  }
  }

  private void buildTryCatchOne(ExceptionTableInfo ei, int catchType){
      //
      // get the code representation for this exception
      //
      Identifier className = Identifier.lookup("" + Utilities.classMacroName(cgen.getFlow(), catchType));
      cgen.getFlow().getBinaryTranslatedClass();
      Expression catchClass =
	  cgen.makeArgument(Utilities.classMacroNameForInstantiatableCache(cgen.getFlow(), catchType));

      // The goto label is "L" followed by the handler PC; handler PC 42 gives label L42.
      short handlerPC = ei.getHandlerPc();
      Statement goHandler = cgen.makeGoto("L" + handlerPC,
					  handlerPC);
    
      // Statement order: JTC_DEFINE_TRY_CATCH with a count of 1 and the current catch frame index
      // (frame count minus one), the discard marker, an empty statement, JTC_PUSH_CATCH1 with the
      // class macro name and its cache argument, JTC_TRY, the body as a nested block, the
      // end-of-try form, JTC_CATCH, the goto to the handler label, another empty statement and
      // JTC_END_TRY_CATCH.
      CompoundStatement block =
        new CompoundStatement(0,
            new StatementStack(11).
              push(
                  new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_DEFINE_TRY_CATCH"),
                      new ExpressionStack(2).
                        push(new IntExpression(1)).
                        push(Syntax.make(cgen.getFlow().getTemps().getCatchFrameCount() - 1)).
                      toArray()))).
              push(markAsExceptionDiscardingStmt).
              push(new ExpressionStatement(0, null)).
              push(
                  new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_PUSH_CATCH1"),
                      new ExpressionStack(2).
                        push(new IdentifierExpression(0, className)).
                        push(catchClass).
                      toArray()))).
              push(
                  new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_TRY"),
                      new ExpressionStack(0). 
                      toArray()))).
              push(
                  new CompoundStatement(0, 
                      new StatementStack(1).
                        push(body).
                      toArray())).
              push(
                  new ExpressionStatement(0, new MethodExpression(0, null, getEndTryForm(),
                      new ExpressionStack(0). 
                      toArray()))).
              push(
                  new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_CATCH"),
                      new ExpressionStack(0). 
                      toArray()))).
              push(goHandler).
              // We insert an empty statement just in case there is no jump stmt after catch.
              push(new ExpressionStatement(0, null)).

              push(
                  new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_END_TRY_CATCH"),
                      new ExpressionStack(0).
                      toArray()))).
              
              toArray()
        );
    //
    // Put the finished code on the code stack
    //
    cgen.getCode().push(block);	
  }

  /**
   * Same shape as the single catch but with no pushed catch class. JTC_DEFINE_TRY_FINALLY takes
   * only the frame index, and JTC_FINALLY comes before the goto to the handler's label.
   */
  private void buildTryFinally(ExceptionTableInfo ei) {
      short handlerPC = ei.getHandlerPc();
      Statement goHandler = cgen.makeGoto("L" + handlerPC, handlerPC);
    
      CompoundStatement block =
        new CompoundStatement(0,
            new StatementStack(10).
              push(
                  new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_DEFINE_TRY_FINALLY"),
                      new ExpressionStack(1).
                        push(Syntax.make(cgen.getFlow().getTemps().getCatchFrameCount() - 1)).
                      toArray()))).
              push(markAsExceptionDiscardingStmt).
              push(new ExpressionStatement(0, null)).
              push(
                  new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_TRY"),
                      new ExpressionStack(0). 
                      toArray()))).
              push(
                  new CompoundStatement(0, 
                      new StatementStack(1).
                        push(body).
                      toArray())).
              push(
                  new ExpressionStatement(0, new MethodExpression(0, null, getEndTryForm(),
                      new ExpressionStack(0). 
                      toArray()))).
              push(
                  new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_FINALLY"),
                      new ExpressionStack(0). 
                      toArray()))).
              push(goHandler).
              push(new ExpressionStatement(0, null)).
              push(
                  new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_END_TRY_FINALLY"),
                      new ExpressionStack(0).
                      toArray()))).
              toArray()
        );
    //
    // Put the finished code on the code stack
    //
    cgen.getCode().push(block); 
  }


  /**
   * Pairs the i-th name with the i-th class and emits them in groups of at most three pairs,
   * naming each call by its pair count. Seven handlers give JTC_PUSH_CATCH3, JTC_PUSH_CATCH3 and
   * JTC_PUSH_CATCH1, with 6, 6 and 2 arguments. No handlers give no call. Both stacks must have
   * the same length and order.
   */
  static void genPushCatchForms(StatementStack op, Stack catchNames, Stack catchClasses ) {
    int allN = catchNames.size();
    int i = 0;
    // Construct several forms for JTC_PUSH_CATCH. We can only have 2*K items per form.
    while (i < allN) {
      // At i 6 with allN 7, k drops from 3 to 1 so the last group takes only the remaining pair.
      int k = 3; if (i+k > allN) k = allN - i;
      Expression[] items = new Expression[2*k];
      for (int j = 0;j < k; j++) {
        items[2*j] = (Expression)catchNames.elementAt(i+j);
        items[2*j+1] =  (Expression)catchClasses.elementAt(i+j);
      }
      Identifier m =  Identifier.lookup("" + "JTC_PUSH_CATCH" + k);
      op.push(
          new ExpressionStatement(0, new MethodExpression(0, null, m,
              new ExpressionStack(1).
                push(items).
              toArray())));
      i += k;
    }
  }

  /**
   * Walks the cached handlers in stack order. It gives each a case index from 0 upward with a goto
   * to its handler label, and collects its name and class argument for the push forms. Because
   * both come from the same walk, handler_index n selects the handler whose pair was pushed n-th.
   */
  private void buildWithMultipleCatchTarget() {
      
      StatementStack caseStmts = new StatementStack(getCatchHandlers().size());
      Stack catchNames = new Stack();
      Stack catchClasses = new Stack();

      int currentHandler = 0;
      cgen.getFlow().getBinaryTranslatedClass();
      //
      // For each exception handler, add a
      // 1) catch name
      // 2) catch type expression
      // 3) exception handler code
      // Then construct the statement that jumps to the correct code
      //
      Enumeration e = getCatchHandlers().elements();
      while (e.hasMoreElements()) {
	  ExceptionTableInfo ei = (ExceptionTableInfo)e.nextElement();
	  // 1) catch name
	  short catchType = ei.getCatchType();
          // Catch type 0 keeps the JTCATCH_ANY name and uses 0 in place of a class argument.
          String catchName = "JTCATCH_ANY";
	  Expression catchNameExpr;
	  if (catchType == 0) {
	    catchClasses.push(Syntax.make(0));
	  } else { 
	    catchName = Utilities.classMacroName(cgen.getFlow(), catchType);
	    catchClasses.push(cgen.makeArgument(Utilities.classMacroNameForInstantiatableCache(cgen.getFlow(), catchType)));
	  }
	  catchNameExpr = cgen.makeArgument(catchName);
	  catchNames.push(catchNameExpr);
	    

	  // 3) exception handler code
	  Expression indexExpr = Syntax.make(currentHandler);
	  Statement cstmt = new CaseStatement(0, indexExpr);
          // The trailing comment shows the catch name on each case label.
          cstmt.setDocumentation(new TrailingComment(catchName));
	  caseStmts.push(cstmt);
          short handlerPC = ei.getHandlerPc();
	  caseStmts.push(cgen.makeGoto("L" + handlerPC, handlerPC));
	  currentHandler++;
      }
      //
      // The total number of catches
      //
      int catchCount = catchNames.size();
      LocalCVariables temps = cgen.getFlow().getTemps();
      // Only grows: sites with 2, then 5, then 3 handlers leave the maximum at 5.
      if (catchCount > temps.getCatchFrameMaxArity()) {
	// Store maximal arity at this site, to be used for determining
        // the maximal size of local frame.
        temps.setCatchFrameMaxArity(catchCount);
      }
      Expression numberOfCatches = Syntax.make(catchCount);
      Statement[] case_stmts_arr = caseStmts.toArray();
      
      // Create JTC_PUSH_CATCH
      StatementStack op = new StatementStack(1);
      genPushCatchForms(op, catchNames, catchClasses);
      Statement[] opArr = op.toArray();

      // Statement order: JTC_DEFINE_TRY_CATCH with the handler count and frame index, the discard
      // marker, an empty statement, the push forms, JTC_TRY, the body, the end form,
      // JTC_MULTI_CATCH with handler_index, the switch over the cases and JTC_END_TRY_CATCH. With
      // zero handlers the count is 0 and the switch has no cases.
      CompoundStatement block =
	  new CompoundStatement(0,
	      new StatementStack(10).
		push(
		      new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_DEFINE_TRY_CATCH"),
			  new ExpressionStack(2).
			    push(numberOfCatches).
			    push(Syntax.make(temps.getCatchFrameCount() - 1)).
			  toArray()))).
	        push(markAsExceptionDiscardingStmt).
                push(new ExpressionStatement(0, null)).
		push(opArr).
		push(
		    new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_TRY"),
			new ExpressionStack(0). 
			toArray()))).
		push(
		    new CompoundStatement(0, 
			new StatementStack(1).
			  push(body).
			toArray())).
		push(
		  new ExpressionStatement(0, new MethodExpression(0, null, getEndTryForm(),
		      new ExpressionStack(0). 
		      toArray()))).
		push(
		    new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_MULTI_CATCH"),
			new ExpressionStack(1).
			  push(new IdentifierExpression(0, Identifier.lookup("handler_index"))).
			toArray()))).
		push(
		    new SwitchStatement(0, new IdentifierExpression(0, Identifier.lookup("handler_index")),
			new StatementStack(1). 
			  push(case_stmts_arr).
			toArray())).
		push(
		    new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_END_TRY_CATCH"),
			new ExpressionStack(0). 
			toArray()))).
		
		toArray()
	    );
      //
      // Put the finished code on the code stack
      //
      cgen.getCode().push(block);	
  }

}
