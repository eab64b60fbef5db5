/*
 * Models a field read or write instruction for data flow analysis and C generation. It counts as a
 * getter when its opcode pushes a value, and as static when its opcode pops nothing. These two
 * tests choose the stack offsets and one of four macros. extract reads the field index, and
 * evalPopAndPush records how many slots the stored value takes. eval and NullPointerCheck use that
 * count to find the object reference, and inflate collects the operands, emits a null-check
 * preamble for instance access, then calls the getter or setter macro.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Expression;

class      Accessor extends Instruction {
  /**
   * Constant pool index of the field, read as an unsigned two-byte operand in extract; every
   * descriptor and macro lookup is keyed on it.
   */
  int      fieldIndex;
  /**
   * Stays 0 until evalPopAndPush runs, so the setter offsets in eval, NullPointerCheck and inflate
   * depend on that call having happened first.
   */
  int      argsPop       =   0 /* stack slots taken by the stored value; set in evalPopAndPush */;

  Accessor(int opcode, int push, String argSig, String suffix) {
    // The final 3 is the instruction length: one opcode byte plus the two-byte field index that
    // extract reads.
    this.opcode   =   new Opcode(opcode,suffix,
                                 OpcodeSignature.make(push,argSig),3);
  }

  Instruction extract(ByteCode code) {
    super.extract(code);
    fieldIndex   = code.ub2();
    return this;
  }

  FlowState eval  (DataFlowWalker walker) {      
    super          .eval(walker);
    if(!isStatic())
       {  String sig
            = (Utilities .getFieldTypeDescriptor
                            (walker.getFlow(),fieldIndex,isStatic())
              );

       // The object reference lies below the operands: for a getter it sits at in.height() -
       // arity(), and for a setter the stored value's argsPop slots are above it as well. For
       // example, height 4, arity 1 and argsPop 2 give 4 - 3 = 1.
       int     optop = isGetter()
                       ? (in.height() - arity())
                       : (in.height() - (arity() + argsPop )) ;
           
          out.propagateNullCheckedAttributes(optop,in );
       }
    return         out;
  }

 public boolean       NullPointerCheck  () {
         // A static access has no object reference, so it returns true without looking at the
         // stack; otherwise the result is true only when the reference slot is not already marked
         // null-checked.
         if ( isStatic()) {
              return true;
            }
         int          optop = isGetter()
                               ? (in.height() - arity())
                               : (in.height() - (arity() + argsPop ));
         return ( ! in.    localNullChecked  ( optop ));
 }

  final private  boolean isGetter        () {
    return ( opcode.getPush() > 0 );
  }

  final private  boolean isStatic        () {
    return ( opcode.getPop () ==   0 );
  }

  protected void evalPopAndPush  (DataFlowWalker walker) {
    String sig
          = (  Utilities .getFieldTypeDescriptor
                         (walker.getFlow(),fieldIndex,isStatic())
              );
    // The order follows the operand stack: a setter's value slots are popped before
    // super.evalPopAndPush runs, and a getter's descriptor is pushed only afterwards. The
    // descriptor's length is taken as the slot count.
    if ( ! isGetter()) {
            argsPop = sig.length();
            out.pop ( argsPop            );
    }

    super.evalPopAndPush ( walker                 );
      
    if  ( isGetter()) {
           out.push ( sig                   );
    }
  }

  protected void mockC_primary       (InstructionFlow flow) {
    System.                               out.
    print     ((opcode.getPop() > 0 ? ", " : "" ) +
               Utilities.fieldCPPMacroName(flow,
                                           fieldIndex
                                           ) +
               ", "                              +
               fieldIndex
               );
  }

 
  private     void       inflateNullCheckPreamble
                                           (CodeGenerator
                                                      generator,
                                                      Expression
                                                      arguments[]) {
      // arguments[0] is the first collected operand, the object reference for an instance access,
      // and it alone is passed to the null-check preamble macro as a void call.
      ExpressionStack     ops               
                                         =
                          new ExpressionStack
                          (/* size */      1);
      ops       .    push(arguments[0]);
      generator .inflateVoidCallStatement
                    (nullCheckPreambleMacro(),
                     ops                   .toArray());
 }
  public    void inflate   (CodeGenerator generator) {
    int optop   =   in.height();
    boolean  hasReturnVal
       =   opcode.getPush() > 0;

    // cp_count is the number of operands the macro consumes: argsPop value slots plus one for an
    // instance reference, so an instance setter with argsPop 1 gives 2 and a static getter gives
    // 0. arityDelta is the stack height left after they are taken.
    int cp_count
       =   (  argsPop
                + (isStatic() ? 0 : 1)
              ),
        arityDelta
       = optop - cp_count;
    
    ExpressionStack operands          
       = new ExpressionStack (/*  size */  cp_count);

    collectTemps       (cp_count,
                        generator,
                        operands);
                         
    InstructionFlow flow
          = generator.   getFlow();
    String lvalueTemp = null;
    if (isGetter()) {
           // the getter's result location is passed as an argument
           boolean useLvalueTemp
                = false
                 ;

           String        lvalue
               = out .lvalueTempLocName
                     (this,
                      arityDelta,
                      flow);

           if    (useLvalueTemp ) 
                 lvalueTemp
                 =   lvalue;
            else
                       operands.push 
                 (generator.makeArgument 
                  (lvalue));
    }

    Expression operandArray[]
           = operands.toArray();
    
    if (! isStatic()) 
        inflateNullCheckPreamble
             (generator,
             operandArray);

    // Four macros cover the cases, static or instance crossed with getter or setter, and each is
    // named from the field index.
    generator.inflateInstruction
                 (lvalueTemp,
                  Identifier .lookup 
                  (  isGetter() 
                       ?    ( isStatic()
                               ? Utilities
                                          .     staticFieldGetterMacroName
                                          (flow,fieldIndex)
                               : Utilities
                                          .     fieldGetterMacroName
                                          (flow,fieldIndex)
                                   )
                       :     ( isStatic()
                               ? Utilities
                                          .     staticFieldSetterMacroName
                                          (flow,fieldIndex)
                               : Utilities
                                          .     fieldSetterMacroName
                                          (flow,fieldIndex)
                               )

                   ),
                   operandArray);

  }
}
