/*
 * Generates code for the instructions of one try region, bounded by begin and end instructions and
 * linked to the enclosing generator through setOuter. Gotos and conditional branches go through
 * makeGoto, which counts how many regions a jump leaves so their catch frames are cleaned up
 * first. Returns pop local catch frames before the normal return. Labels reached from outside the
 * range are documented and recorded in the flow's bad jump list.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.documentation.Documentation;

// Code generator for the instructions inside a try block; jumps leaving
// the block clean up the enclosing catch frames first.
public class TryBlockFlowCodeGenerator extends CodeGenerator {

  public TryBlockFlowCodeGenerator(InstructionFlow f) {
    super(f);
  }

  public TryBlockFlowCodeGenerator(CodeGenerator cgen, TryBlockBegin tryBlockBegin) {
    this(cgen.getFlow());
    setBegin(tryBlockBegin.getBegin());
    // The range stops at the instruction just before the region's end marker.
    setEnd(tryBlockBegin.getEnd().getPrev());
    setOuter(cgen);
  }

  private Instruction begin = null;
  public void setBegin(Instruction begin) { this.begin = begin; }
  public Instruction getBegin() { return begin; }

  private Instruction end = null;
  public void setEnd(Instruction end) { this.end = end; }
  public Instruction getEnd() { return end; }


  /**
   * Walks outward through the generators while the target lies outside each one's range, counting
   * the regions the jump leaves. A target outside this region but inside its outer one gives
   * JTC_CLEANUP_ON_TRY_AND_GOTO with depth 1 and the label. A target inside this region gives
   * plain JTC_GOTO.
   */
  Statement makeGoto(String label,
		     int targetPc) {

    Identifier labelExpr = Identifier.lookup("" + label);
    int depth = 0;
    CodeGenerator cgen = this;
    while (cgen != null && cgen.isOuterPC(targetPc)) {
      depth++;
      cgen = cgen.getOuter();
    }
    if (depth > 0) {
      return new ExpressionStatement(0,
				     new MethodExpression(0, null, Identifier.lookup("JTC_CLEANUP_ON_TRY_AND_GOTO"),
							  new ExpressionStack(2).
							    push(Syntax.make(depth)).
							    push(new IdentifierExpression(0, labelExpr)).
							  toArray()));
    } else {
      return new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("JTC_GOTO"),
							     new ExpressionStack(1).
							       push(new IdentifierExpression(0, labelExpr)).
							     toArray()));
    }
  }

  /**
   * A target counts as outside when it is below begin, above end, or equal to begin while
   * labelSamePC holds, which it always does here.
   */
  boolean isOuterPC(int targetPC){
    int begPC = getBegin().getPC();
    return
      (targetPC < begPC ||
       targetPC > getEnd().getPC()  ||
       ((targetPC == begPC) && (labelSamePC(targetPC))));
  }

  protected boolean labelSamePC(int targetPC){
    return true;
  }

  void inflateInstructionReturn(Identifier instruction, Expression[] args) {
    //
    // Get out of local exception frames
    //
    inflateVoidCallStatement(JTCRuntime.make("POP_LOCAL_CATCH_FRAMES"), null);
    // The frame pop must come first so the return does not leave this method's catch frames
    // behind.
    super.inflateInstructionReturn(instruction, args);
  }


  void inflateInstructionBranch(Identifier branchName,
                          Expression[] arg,
                          Expression target,
                          int targetPc){
    // Routing the taken branch through makeGoto lets a conditional exit from the region clean up
    // its frames too.
    Statement thenStatement = makeGoto(target.toString(), targetPc);
  
    IfStatement ifStatement =
      new IfStatement(0, 
		      new MethodExpression(0, null, branchName,
					   new ExpressionStack(1).
					     push(arg).
					   toArray()),
		      thenStatement,
                      null);
    
    getCode().push(ifStatement);
  }



  /**
   * Makes the label and records every jump into the try block
   * from outside its range.
   **/
  protected Statement inflateInstructionAsLabelMakeLabel(String label, Hashtable badJumps){
    Statement s =  super.inflateInstructionAsLabelMakeLabel(label, badJumps);

    String statementNote = null;
    Enumeration en = badJumps.elements();
    while(en.hasMoreElements()) {
      Instruction badJump = (Instruction)en.nextElement();
      int fromBadPC = badJump.getPC();
      int beg = getBegin().getPC();
      int end = getEnd().getPC();
      // With range 10 to 40 and jumps from 5, 20 and 60, only 5 and 60 are noted, in enumeration
      // order, and pushed onto the flow's bad jump list.
      if ((fromBadPC < beg) || (fromBadPC > end)) {
	if (statementNote == null) {
	  statementNote = "Bad Jumps Into Try Block " + beg + " - " + end + " from:";
	  System.out.println("-- " + statementNote + " " + fromBadPC);
	}
	statementNote += " " + fromBadPC;
	getFlow().getTryBlockBadJumps().push(badJump);
      }
    }
    if (statementNote != null) {
      s.setDocumentation(new oracle.aurora.ncomp.tree.documentation.Documentation(statementNote));
    }
    return s;
  }

}
