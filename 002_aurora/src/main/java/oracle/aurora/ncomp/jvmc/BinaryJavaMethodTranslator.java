/*
 * Translates one method read from a class file into C-like statements. preTranslate parses the
 * method's Code attribute and caches it in code. It then sets the translatable, inlineable and
 * direct-call flags from the exception-table size and the bytecode length, and builds the function
 * declaration. translateBody expands the bytecode into an InstructionFlow and adjusts jumps. It
 * lifts the exception regions it can, then runs data flow from the method entry and from each
 * remaining handler. Next it restructures the try blocks that are left and generates C statements
 * from the flow. The parsed attribute, the lazily built ByteCode and the subroutine return-target
 * stack live in fields, and releaseResources drops the parsed attribute and the return-target
 * stack.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.IOException;
import java.util.Stack;

import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.BinaryField;
import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * Translate a JAVA binary method.
 */

public class BinaryJavaMethodTranslator extends JavaMethodTranslator {

  // skip methods that have try/catch/finally blocks
  static final boolean SKIP = ( System.getProperty( "method_trans_try_blocks", "false" ).equalsIgnoreCase( "true" ) ); // skip method

  // skip the JSR bubbling pass
  static final boolean SKIP_BUBBLING = ( System.getProperty( "method_trans_skip_bubbling", "false" ).equalsIgnoreCase( "true" ) );

  // keep the generated code even when it has bad jumps into try blocks
  static final boolean PRESERVE_QUESTIONABLE_CODE = ( System.getProperty( "method_trans_preserve_all", "false" ).equalsIgnoreCase( "true" ) );

  /**
   * Create a BinaryJavaMethodTranslator.
   */
  public BinaryJavaMethodTranslator ( final TranslatedMethod method ) {
    super( method );
  }

  /**
   * Get the BinaryMethod.
   */
  public BinaryField getBinaryMethod() {
    // The cast assumes the wrapped method is a BinaryField; any other kind fails with
    // ClassCastException.
    return (BinaryField)getMethod();
  }

  /**
   * Get the Binary TranslatedClass.
   * <pre><pre>
   * getTranslatedMethod().getTranslatedClass()
   * </pre></pre>
   * Returns null if the translated class is not a BinaryTranslatedClass.
   */
  public BinaryTranslatedClass getBinaryTranslatedClass() {
    final TranslatedClass tc = getTranslatedMethod().getTranslatedClass();
    return tc instanceof BinaryTranslatedClass ? (BinaryTranslatedClass)tc : null;
  }

  /**
   * Get the BinaryClass.
   */
  public BinaryClass getBinaryClass () {
    return (BinaryClass)getMethod().getClassDefinition();
  }

  // ----------------------------------------------------------------------
  // ByteCode
  // ----------------------------------------------------------------------

  private ByteCode byteCode = null;

  /**
   * Parsed Code attribute: it is filled once by getCode(byte[], Translator) and set back to null
   * by releaseResources.
   */
  private CodeAttribute code;

  /**
   * Get the ByteCode.
   */
  public ByteCode getByteCode() {
    // Built lazily on first use and then reused for the life of this translator.
    if (byteCode == null) {
      byteCode = computeByteCode();
    }
    return byteCode;
  }

  /**
   * Overridable hook so a subclass can supply its own ByteCode for this translator.
   */
  protected ByteCode computeByteCode() {
    return new ByteCode( this );
  }

  /**
   * Returns null until the two-argument getCode has parsed the attribute, and again after
   * releaseResources.
   */
  CodeAttribute getCode () { return code; }

  CodeAttribute getCode (byte[] bytecode, Translator trans){
    // Parses only when nothing is cached, so later calls ignore the bytes passed in. On
    // IOException the error is printed and code stays null, which callers then receive.
    if (code == null)
      try {
        code = new CodeAttribute (bytecode, trans);
      } catch (IOException e) {System.out.println ("BinaryBinaryJavaMethodTranslator getCode(bytecode, translator) e: " + e);}
    return code;
  }

  protected void releaseResources(Translator trans) {
    super.releaseResources(trans);
    code = null;
    // Clearing the stack makes the next getSubroutineCallReturnTargets call start from a fresh
    // empty stack.
    setSubroutineCallReturnTargets(null);
  }

  // ----------------------------------------------------------------------
  // Subroutine call return targets
  // ----------------------------------------------------------------------

  private Stack /*<InstructionFlow>*/ subroutineCallReturnTargets = null;

  /**
   * Upper bound on the bytecode length in bytes. canNotTranslateByteCode tests with >, so a body
   * of exactly 16384 bytes is still translated.
   */
  public static final int MAX_TRANSLATABLE_METHOD_SIZE = 16384;

  /**
   * canInline tests with <, so bodies of up to 39 bytes qualify and a 40-byte body does not.
   */
  public static final int MAX_INLINEABLE_METHOD_SIZE = 40;

  public void setSubroutineCallReturnTargets
    ( final Stack /*<InstructionFlow>*/ targets ) {
    subroutineCallReturnTargets = targets;
  }

  public Stack /*<InstructionFlow>*/ getSubroutineCallReturnTargets() {
    // Created lazily, so callers never receive null unless it was set to null explicitly and then
    // read through the field.
    if ( subroutineCallReturnTargets == null ) {
      subroutineCallReturnTargets = computeSubroutineCallReturnTargets();
    }
    return subroutineCallReturnTargets;
  }

  protected Stack computeSubroutineCallReturnTargets() {
    return new Stack();
  }

  // ----------------------------------------------------------------------

  /**
   * Translate the method declaration.
   */
  public void preTranslate (final Translator translator) {

    final TranslatedMethod tm = getTranslatedMethod();

    // Works only while no C function exists and the method is still marked translatable, so a
    // method rejected earlier is skipped.
    if (tm.getFunction() == null && translatable()) {

      // When the attribute is absent, the checks below are skipped but a declaration is still
      // built.
      byte[] bytecode = getBinaryMethod().getAttribute (idCode);
      if (bytecode != null) {

        // Parses and caches the attribute, which translateBody later reuses instead of parsing
        // again.
        getCode(bytecode, translator);

        final ExceptionTableInfo[] e = getCode().getExceptionTable();

        // With the skip property set, any method with exception handlers is marked untranslatable
        // and gets no declaration.
        if (SKIP && e != null && e.length > 0) {
          System.out.println ("-- temporarily skip methods with try/catch/finally: " + tm);
          translatable(false);
          return;
        }
        // Because of the else-if, a method with two or more handlers is never marked inlineable,
        // even when short. For example, a 20-byte body with two handlers loses direct callability,
        // while the same body with one handler becomes inlineable.
        if (e != null && e.length > 1) {
          System.out.println ("-- may not be translatable, avoid direct C func calls across classes:" + tm);
          directCallable(false);
        }
        else if (canInline (bytecode)) {
          inlineable(true);
        }

        // The size check comes after the flags are set, and returning here skips the declaration
        // entirely.
        if (canNotTranslateByteCode (bytecode)) {
          System.out.println ("bytecode too big: " + tm);
          translatable(false);
          return;
        }
      }
      // A null body builds only the declaration; translateBody supplies the statements later.
      translateDeclaration(translator, null);
    } // tm.getFunction()
  }

  /**
   * Builds parallel type and name arrays: the calling convention's required arguments first, then
   * the receiver as "a0" for instance methods, then each declared argument. Each argument is named
   * by its type prefix plus its local-slot index.
   */
  protected void translateDeclaration(final Translator translator, final Statement body) {
    final Type[] argumentTypes = getMethod().getType().getArgumentTypes();
    final int    argc = argumentTypes.length;
    int          j = 0;
    final TypeStack     ts = new TypeStack(argc+3);
    final IdentifierStack ns = new IdentifierStack(argc+3);
    final CallingConventions cc = translator.getCallingConventions();
    // Pushing the convention entries into both stacks first keeps types and names aligned position
    // by position.
    ts.push(cc.getMethodRequiredArgumentTypes());
    ns.push(cc.getMethodRequiredArgumentNames());
    if (getTranslatedMethod().isInstanceMethod()){
      ts.push( EoType.object );
      ns.push( Identifier.lookup( "a" + j ) );
      ++j;
    }
    for (int k = 0; k < argc; ++k) {
      final Type t = argumentTypes[k];
      ts.push( translator.typeToTargetType(t) );
      ns.push( Identifier.lookup( getPrefix( t ) + j ) );
      // The index advances by the type's slot width, so a wide argument leaves a gap. If an
      // instance method's first argument is "i" with width 1 and the second has width 2, the names
      // are a0, i1 and then the second prefix with index 2. A following argument would then take
      // index 4.
      j += FlowState.typeWidth(t);
    }
    getTranslatedMethod().buildFunction( translator,
      ts.toArray(), ns.toArray(), body );
  }

  /**
   * Type codes 0 through 4 share the prefix "i", codes 5, 6 and 7 map to "l", "f" and "d", and
   * every other code gets "a".
   */
  protected String getPrefix (final Type type) {
    switch (type.getTypeCode()) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
      return "i";
    case 5:
      return "l";
    case 6:
      return "f";
    case 7:
      return "d";
    default:
      return "a";
    }
  }

  // ----------------------------------------------------------------------

  private final boolean canNotTranslateByteCode(byte[] binBC) {
    return (binBC.length > MAX_TRANSLATABLE_METHOD_SIZE);
  }

  private final boolean canInline(byte[] binBC) {
    return (binBC.length < MAX_INLINEABLE_METHOD_SIZE);
  }


  // ----------------------------------------------------------------------

  /**
   * Build Instruction-Flow, data-flow and translate to C-Lang code.
   */
  public Statement translateBody (final Translator translator) {

    final BinaryField binaryMethod = getBinaryMethod();

    // The bytes are read before the method's attributes are deleted on the next line.
    byte[] bytecode = binaryMethod.getAttribute(idCode);
    StatementStack ss = new StatementStack( 1 );

    if (bytecode != null) {
      binaryMethod.deleteAttributes();
      // Reuses the attribute parsed in preTranslate; it is parsed here only if nothing was cached.
      getCode (bytecode, translator);

      final TranslationConfiguration config = translator.getTranslationConfiguration();

      boolean isVerboseMode = translator.getEnv().verbose() | Debug.verbose;
      final boolean showDataFlow = config.showDataFlow();

      if (isVerboseMode || Debug.showname) {
        showNameVerbose();
      }

      // generate instruction flow

      final InstructionFlow flow = getByteCode().buildInstructionFlow(translator);
      // The flow must be stored before the helpers below run, because they all reach it through
      // getFlow.
      setFlow( flow );

      if ( binaryMethod.isSynchronized() ) {
        // A static method requests a synchronized block on the class, an instance method one on
        // this.
        markFlowTempsBlockasSyncronized();
      }

      // The maxima are static, so they are reset before each method's data flow runs.
      FlowState.setMaxStackHeight(0);
      FlowState.setMaxFrameHeight(0);

      if (isVerboseMode || config.showInstructions()) {
        System.out.println( "\n-- inflated flow:\n\n" );
          flow.print();
      }

      // Jumps are adjusted before exception regions are examined, so lifting sees the adjusted
      // flow.
      new AdjustControlFlow(flow).scan();

      // trace flow
      traceFlowOpt( config.showControlFlow(), "-- adjusted jumps flow:" );

      if (isVerboseMode) {
        showInstructionMap();
      }

      // adjust flow, exception table, if it can be lifted
      reduceExceptionFlow(translator, isVerboseMode);

      // compute data flow

      try {
        // create data flow and execute it
        final FlowState flowState = flow.makeFlowState( "" );
        // With optVirtual on an instance method, slot 0 is seeded with the class type and the
        // arguments start at slot 1. Otherwise the arguments start at slot 0.
        if ( !binaryMethod.isStatic() && config.optVirtual() ) {
          flowState.setAsVirtual();
          flowState.setLocalAs(new java.lang.Object(), binaryMethod.getClassDefinition().getType(), 0);
          flowState.setLocalsAs(binaryMethod.getType().getArgumentTypes(), 1);
        } else {
          flowState.setLocalsAs(binaryMethod.getType().getArgumentTypes(), 0);
        }
        final DataFlowEngine engine = new DataFlowEngine(flow);
        // The first data-flow pass starts at the method entry with the seeded locals.
        engine.addWork( flowState ).run();

        // now run data flows for exception handler entry points
        final ExceptionTableInfo[] entry = getCode().getExceptionTable();
        // The length is read after reduceExceptionFlow, so lifted regions get no handler pass.
        final short                etl = getCode().getExceptionTableLength();
        final Instruction[]        ivec = byteCode.getInstructionMap();

        for (short i = 0; i < etl; ++i) {
          if (isVerboseMode) {
            entry[i].dump();
          }
          // The handler pc is a bytecode offset that indexes the instruction map directly.
          final Instruction lbl = ivec[ entry[i].getHandlerPc() ];
          if (isVerboseMode) {
            System.out.println( "\n-- exception flow, instr: " + lbl + " idx: " + lbl.getPC() );
          }
          // Each handler's pass starts at the label derived from the handler instruction and its
          // region's start instruction. It uses a fresh state whose locals are not seeded.
          final Instruction st = lbl.getLabel(ivec[entry[i].getStartPc()]);

          final FlowState fls = flow.makeFlowState( "a" );
          if ( !binaryMethod.isStatic() && config.optVirtual() ) {
            fls.setAsVirtual ();
          }
          engine.addWork(fls, st).run();
        }
      } catch ( Exception e ) {
        traceErrorInFlow( e );
        throw new CompilerError(e);
      }

      // trace flow
      traceFlowOpt( showDataFlow, "-- after data flow:" );

      // mock C code

      if (config.showMockC()) {
        showMockC();
      }

      // adjust flow: while function is interrupted by try block
      if (getCode().getExceptionTableLength() > 0) {
        // Try-block restructuring runs only when at least one region survived lifting.
        translateExceptionFlow(translator);
      }

      // generate C statements
      if ( config.inflateCStatements() ) {
        // When inflation is off, ss stays empty, so the body has neither declarations nor code.
        final CodeGenerator gen = flow.generateCCode();
        ss.push( getTranslatedMethod().getTemps().declarations() )
          .push( gen.getCode().toArray() );
      }

      /*
       *  A method with jumps into the middle of try blocks is not translated;
       *  the generated code is thrown away.
       */
      if ( mustThrowAwayCCodeForAMethodWithJumpsIntoAMiddleOfTryBlocks() ) {
        // Returning null after clearing the flag leaves the method without a translated body.
        translatable( false );
        return null;
      }

      // end of code
    } else {
      // No Code attribute: the body holds only the temporaries' declarations.
      System.out.println("BinaryBinaryJavaMethodTranslator translate() - empty method body, "
      + binaryMethod + " of " + binaryMethod.getClassDefinition() );
      ss.push( getTranslatedMethod().getTemps().declarations() );
    }

    // Arguments are flagged volatile exactly when the temporaries need to remember a catch frame.
    markFunctionAsHavingVolatileArguments();

    // A method that preTranslate made non-direct-callable because it had several handlers becomes
    // directly callable once its body is translated.
    if (!directCallable()) {
      directCallable(true);    // the function has been translated: it becomes callable directly
    }

    // The collected statements are copied into a second stack and wrapped in one compound
    // statement.
    return new CompoundStatement(0, (new StatementStack(1)).push(ss.toArray()).toArray());
  }

  /**
   * Keeps only the entries that cannot be lifted, in their original order. For example, with three
   * entries where only the second is liftable, the table becomes entries one and three and its
   * length becomes 2.
   */
  private final void reduceExceptionFlow(final Translator translator, boolean isVerboseMode) {
    final short e = getCode().getExceptionTableLength();
    final ExceptionTableInfo[] info = getCode().getExceptionTable();
    final InstructionFlow flow = getFlow();

    // lift exception regions, if it can be lifted
    final Stack stk_info = new Stack();

    for (int i = 0; i < e; ++i) {
      if (info[i].canBeLifted(flow)) {
        if (isVerboseMode) {
          System.out.println("-- lifted region: " + info[i].toString());
        }
      } else {
        stk_info.push(info[i]);
      }
    }

    // The table is replaced only when at least one region was lifted; otherwise the original array
    // stays.
    if (stk_info.size() < info.length) { // something has been lifted
      ExceptionTableInfo[] new_info = new ExceptionTableInfo[stk_info.size()];
      stk_info.toArray(new_info);
      getCode().setExceptionTable(new_info);
      getCode().setExceptionTableLength((short)new_info.length);
    }
  }

  /**
   * Runs three passes in a fixed order: try-block markers for every remaining entry, then the
   * coalescer over the marked regions, then the JSR bubbling pass unless it is disabled.
   */
  private final void translateExceptionFlow(final Translator translator) {
    final boolean showDataFlow = translator.getTranslationConfiguration().showDataFlow();
    final short e = getCode().getExceptionTableLength();
    final ExceptionTableInfo[] info = getCode().getExceptionTable();
    final InstructionFlow flow = getFlow();

    // Try to reduce residual exception regions

    for (int i = 0; i < e; ++i) {
      info[i].insertTryBlockMarkers(flow);
    }

    // trace flow
    traceFlowOpt( showDataFlow, "-- after exception flow restructuring:" );

    // post-process TryBlockStart/TryBlockEnd regions
    final TryBlockCoalescer tbc = new TryBlockCoalescer(flow);
    // Coalescing needs the markers inserted by the loop above.
    tbc.iterate();

    // trace flow
    traceFlowOpt( showDataFlow, "-- after TryBlockCoalescer:" );

    // remove JSR job from try block, if possible
    if (!SKIP_BUBBLING) {
      final SubroutineJumpBubbler sub = new SubroutineJumpBubbler(flow);
      sub.iterate();

      // trace flow
      traceFlowOpt( showDataFlow, "-- after JSR Bubbling Pass:" );
    }
  }

  /**
   * Prints the method, the stack trace and the whole flow before the caller rethrows the error.
   */
  private final void traceErrorInFlow(final Exception e) {
    System.out.println( "\n-------- error in data flow: when translating "
      + Syntax.toString( getMethod() ) + " of " + getMethod().getClassDefinition() );
    e.printStackTrace( System.out);
    getFlow().print();
    System.out.println( "\n-------- end of error in data flow----" );
  }

  private final void showNameVerbose () {
    System.out.println( "\n##################################\n" +
      "# class " + getBinaryClass().getName() + " " + getBinaryMethod().getName()
      + "(...) " + "idCode:" + idCode + " " + (getBinaryMethod().isStatic() ? "static" : "virtual") +
      "\n##################################" );
  }

  /**
   * A static method's temporaries need the class synchronized, an instance method's need this.
   */
  private final void markFlowTempsBlockasSyncronized() {
    if ( getBinaryMethod().isStatic() ) {
      getFlow().getTemps().needSyncronizedClass( true );
    } else {
      getFlow().getTemps().needSyncronizedThis( true );
    }
  }

  private final void showInstructionMap() {
    System.out.println( "\n------ map:\n" );
    Instruction[] instrs = getByteCode().getInstructionMap();
    for (int i = 0; i < instrs.length; ++i) {
      System.out.print( " " + instrs[i] );
    }
    System.out.print( "\n----------\n" );
  }

  private final void showMockC() {
    System.out.print( "\n-- mock C code:\n\n"
      + getMethod() + "\n{" );
    getFlow().mockC();
    System.out.println( "\n}\n" );
  }

  /**
   * Printing happens when the caller's flag or Debug.dataflowwalker is set.
   * Debug.instructionverbose chooses the listing that includes attributes.
   */
  private final void traceFlowOpt( boolean showDataFlow, String msg) {
    if ( showDataFlow || Debug.dataflowwalker) {
      System.out.println( "\n---" + msg + " ----\n" );
      if (Debug.instructionverbose) {
        getFlow().printWithAttributes();
      } else {
        getFlow().print();
      }
      System.out.print( "\n----------\n" );
    }
  }

  private final void markFunctionAsHavingVolatileArguments() {
    getTranslatedMethod().getFunction().hasVolatileArguments(getTranslatedMethod().getTemps().needRememberCatchFrame());
  }

  private final boolean mustThrowAwayCCodeForAMethodWithJumpsIntoAMiddleOfTryBlocks() {
    // Bad jumps are those recorded in the flow during the earlier passes.
    boolean j = getFlow().getTryBlockBadJumps().size() > 0;
    if ( j ) {
      System.out.println( "-- badJumpsCount: " + getFlow().getTryBlockBadJumps().size() + " in; " + getTranslatedMethod() );
    }
    // Even with the preserve property set the count is still printed, but the code is always kept.
    return PRESERVE_QUESTIONABLE_CODE ? false : j;
  }

  public Statement translateBodyNative (final Translator translator) {
    // Native bodies are produced by a separate translator created for the same translated method.
    return translator.makeNativeMethodTranslator ( getTranslatedMethod() ).translateBodyNative (translator);
  }

  /**
   * Returns the body for an abstract method: the JTC_ABSTRACT_CALL() macro
   * wrapped in the method's returning-value wrapper macro.
   */
  public Statement translateBodyAbstract (final Translator translator) {
    final Identifier r = CodeGenerator.withReturningValueWrapperMacroName (getTranslatedMethod(), translator);
    return new CompoundStatement(0, (new StatementStack(1))
      .push(new ExpressionStatement(0,
              new MethodExpression(0, null, r,
                (new ExpressionStack(1))
                 .push( new MethodExpression(0, null, Identifier.lookup("JTC_ABSTRACT_CALL"),
                   (new ExpressionStack(0)).toArray())).toArray()
      ))).toArray());
  }

  // ----------------------------------------------------------------------

} // end class
