/*
 * Emits, for one translated class, a sequence of generated C syntax trees collected in a Splicer.
 * The sequence holds the translated-method function-pointer table, the interpreter stubs and their
 * table, a bidirectional table, a function that returns a pointer into the middle of that table,
 * and a loader function that fills a loadable function-pointer container. make() is the entry
 * point. It gets generated names from the NameMapper and the environment from the Translator, each
 * fetched lazily once and then cached. The loader interleaves two per-class tables pairwise, so
 * its container has twice as many slots as the class has methods.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.ForStatement;
import oracle.aurora.ncomp.tree.GreaterExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LessExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.MultiplyExpression;
import oracle.aurora.ncomp.tree.PostIncExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class ClassFptrLoaderBuilder
{
    /**
     * Class whose methods are tabulated; every sub-builder in make() is given this same class and
     * translator.
     */
    private TranslatedClass tClass;
    /**
     * Default source of the environment and name mapper, and passed on to each sub-builder.
     */
    private Translator translator;

    /**
     * Cache for getEnv(); stays null until the first call.
     */
    private Environment env = null;
    /**
     * Computes the environment on first use and then returns the cached value; if computeEnv()
     * returns null, it is called again on the next access.
     */
    public Environment getEnv() {
	if (env == null) {
	    env = computeEnv();
	}
	return env;
    }

    /**
     * Override hook for supplying a different environment; the default asks the translator.
     */
    protected Environment computeEnv() {
	return translator.getEnv();
    }

    /**
     * Cache for getNameMapper(), filled on first use in the same way as env.
     */
    private NameMapper nameMapper = null;
    public NameMapper getNameMapper() {
	if (nameMapper == null) {
	    nameMapper = computeNameMapper();
	}
	return nameMapper;
    }

    /**
     * Override hook for the name mapper; the default asks the translator, so every generated name
     * in make() comes from there unless overridden.
     */
    protected NameMapper computeNameMapper() {
	return translator.getNameMapper();
    }
    
    /**
     * Constructor.
     *
     * @param tClass The translated class for which a loader function will be produced.
     */
    public ClassFptrLoaderBuilder(TranslatedClass tClass, Translator translator) {
	// Neither argument is checked; with a null translator, the first use of getEnv() or
	// getNameMapper() fails unless the compute hooks are overridden.
	this.tClass = tClass;
	this.translator = translator;
    }    

    /**
     * Splices six pieces in order: the method fptr table, the interpreter stubs, the stub table,
     * the bidirectional table, the table getter function and the loader function; the loader
     * indexes tables by the names that NameMapper gives for this class.
     */
    public Syntax make() {
	Splicer sp = new Splicer();
	// Becomes the literal table_size in the generated loader; for 3 methods the container gets 2*3
	// = 6 slots.
	int length = tClass.getAllMethods().length;
	ClassDefinition clas = tClass.getClassDefinition();
	// Name of the generated loader function, which is also printed in its prologue message.
	Identifier name = getNameMapper().classMethodFptrLoaderInitFunc(clas);
	
	// Emits the table that ClassMethodFptrTableBuilder names classFptrTable(clas); the loader loop
	// reads it at even slots.
	sp.add(new ClassMethodFptrTableBuilder(tClass, translator).make());	
	sp.add(new TranslatedClassInterpreterStubsBuilder(tClass, 
							  translator).make());
	sp.add(new InterpreterStubTableBuilder(tClass, translator).make());

	// The bidirectional table.
	ClassMethodBidirectionalFptrTableBuilder bt = 
	    new ClassMethodBidirectionalFptrTableBuilder(tClass, translator);
	// The bidirectional table is built here, before its bag size is read to compute the middle
	// offset.
	sp.add(bt.make());	

	// Offset of the middle entry of the bidirectional table.
	int table_size = (bt.getBag().size() - 1)/2;

	// Function that returns the bidirectional table.
	Identifier bidirect_table_name = 
	    getNameMapper().classMethodBidirectTableFunc(clas);
	// Generated getter taking ctx: it calls JTC_PROLOGUE with a message and its own name, then
	// returns table + table_size, a pointer to the class function pointer entry. With 3 methods
	// the bag holds stubs s2,s1,s0, then the class entry, then m0,m1,m2, which is 7 entries with
	// middle 3, so ptr[-(k+1)] is stub k and ptr[k+1] is method k.
	sp.add(new SourceField
	       (
		getEnv(), 
		null,
		"\nReturn bidirectional table of methods.\n",
		0, 
		Type.tMethod
		(
		 Type.tType
		 (
		  /* jtcPtrToFptr */
		  Identifier.lookup
		  (
		   Identifier.lookup
		   (
		    Identifier.lookup
		    (
		     Identifier.lookup(oracleId, auroraId), 
		     ncompId
		     ), 
		    jvmcId
		    ), 
		   jtcPtrToFptrGenericId
		   )
		  ), 
		 (
		  new TypeStack(1).push
		  (
		   Type.tType
		   (
		    /* jtcContext */
		    Identifier.lookup
		    (
		     Identifier.lookup
		     (
		      Identifier.lookup
		      (
		       Identifier.lookup(oracleId, auroraId), 
		       ncompId
		       ), 
		      jvmcId
		      ), 
		     jtcContextId
		     )
		    )
		   )
		  ).toArray()
		 ), 
		bidirect_table_name,
		new IdentifierStack(1).push(ctxId).toArray(), 
		new IdentifierStack(0).toArray(), 
		new CompoundStatement
		(
		 0, 
		 (
		  new StatementStack(2).push
		  (
		   new ExpressionStatement(0, 
					   new MethodExpression
					   (
					    0, 
					    null, 
					    jtcPrologueId,
					    (
					     new ExpressionStack(2)
					     .push(new StringExpression(0, "enter get table "))
					     .push(Syntax.make(bidirect_table_name.toString()))
					     ).toArray()))
		   )
		  .push
		  (
		   new ReturnStatement
		   (
		    0, 
		    new AddExpression
		    (
		     0, 
		     new IdentifierExpression(0, bt.makeTableName()), 
		     Syntax.make(table_size)
		     )
		    )
		   )
		  ).toArray()
		 )
		)
	    );
	
	// Generated loader taking ctx and returning a jtc_array_fptr: a prologue, then declarations of
	// i and table_size, then allocation of 2*table_size slots, a guarded fill loop, an epilogue,
	// and a return of farray. For each i, slot 2*i gets classFptrTable[i] and slot 2*i+1 gets
	// classStubFptrTable[i]; with 2 methods the slot order is f0,s0,f1,s1. When the class has no
	// methods the guard skips the loop and an empty container is returned.
	sp.add(
	       new SourceField
	       (
		getEnv(), 
		null,
		"\nIntializer for an array of function pointers\n",
		0, 
		Type.tMethod
		(
		 Type.tType
		 (
		  /* jtcArrayFptr */
		  Identifier.lookup
		  (
		   Identifier.lookup
		   (
		    Identifier.lookup
		    (
		     Identifier.lookup(oracleId, auroraId),
		     ncompId
		     ),
		    jvmcId
		    ),
		   jtcArrayFptrId
		   )
		  ),
		 (
		  new TypeStack(1).push
		  (
		   Type.tType
		   (
		    /* jtcContext */
		    Identifier.lookup
		    (
		     Identifier.lookup
		     (
		      Identifier.lookup
		      (
		       Identifier.lookup(oracleId, auroraId), 
		       ncompId
		       ), 
		      jvmcId
		      ), 
		     jtcContextId
		     )
		    )
		   )
		  ).toArray()
		 ), 
		name, 
		(new IdentifierStack(1)
		 .push(ctxId)
		 .toArray()), 
		new IdentifierStack(0).toArray(), 
		new CompoundStatement
		(
		 0, 
		 (
		  new StatementStack(7).push
		  (
		   new ExpressionStatement
		   (
		    0,
		    new MethodExpression
		    (
		     0, 
		     null, 
		     jtcPrologueId,
		     (
		      new ExpressionStack(2)
		      .push(new StringExpression(0, "enter fptr loader "))
		      .push(Syntax.make(name.toString()))
		      .toArray()
		      )
		     )
		    )
		   )
		  .push
		  (
		   // ub4 i
		   new DeclarationStatement
		   (
		    0, 
		    0, 
		    new IdentifierExpression(0, ub4Id), 
		    (
		     new ExpressionStack(1)
		     .push(new IdentifierExpression(0, iId))
		     .toArray()
		     )
		    )
		   )
		  .push
		  (
		   // ub4 table_size = <number of methods>;
		   new DeclarationStatement
		   (
		    0, 
		    0, 
		    new IdentifierExpression(0, ub4Id), 
		    (
		     new ExpressionStack(1).push
		     (
		      new AssignExpression
		      (
		       0, 
		       new IdentifierExpression(0, tableSizeId), 
		       Syntax.make(length)
		       )
		      )
		     .toArray()
		     )
		    )
		   )
		  .push
		  (
		   // jtc_array_fptr farray = JTC_NEW_LOADABLE_FPTR_CONTAINER(jtc_fptr_generic, 2*table_size);
		   new DeclarationStatement
		   (
		    0, 
		    0, 
		    new IdentifierExpression(0, jtcArrayFptrId), 
		    (
		     new ExpressionStack(1).push
		     (
		      new AssignExpression
		      (
		       0, 
		       new IdentifierExpression(0, farrayId),
		       new MethodExpression
		       (
			0, 
			null, 
			jtcNewLoadableFptrContainerId,
			(
			 new ExpressionStack(2)
			 .push
			 (
			  new IdentifierExpression(0, jtcFptrGenericId)
			  )
			 .push
			 (
			  new MultiplyExpression
			  (
			   0,
			   new IntExpression(2),
			   new IdentifierExpression(0, tableSizeId)
			   )
			  )
			 .toArray()
			 )
			)
		       )
		      )
		     .toArray()
		     )
		    )
		   )
		  .push
		  (
		   /*
		     if (table_size > 0)
		     {
		     for (i = 0; i < table_size; i++)
		     {
		     JTC_SETREF_LOADABLE_FPTR_CONTAINER(farray, 2*i, dynamic_table[i]);
		     JTC_SETREF_LOADABLE_FPTR_CONTAINER(farray, 2*i + 1, static_table[i]);
		     }
		     }
		   */
		   new IfStatement
		   (
		    0, 
		    new GreaterExpression
		    (
		     0, 
		     new IdentifierExpression(0, tableSizeId), 
		     new IntExpression(0)
		     ), 
		    new CompoundStatement
		    (
		     0, 
		     (
		      new StatementStack(1).push
		      (
		       new ForStatement
		       (
			0, 
			(
			 new ExpressionStatement
			 (
			  0, 
			  new AssignExpression
			  (
			   0, 
			   new IdentifierExpression(0, iId), 
			   new IntExpression(0)
			   )
			  )
			 ), // Initialize.
			new LessExpression
			(
			 0, 
			 new IdentifierExpression(0, iId), 
			 new IdentifierExpression(0, tableSizeId)
			 ), 
			new PostIncExpression
			(
			 0, 
			 new IdentifierExpression(0, iId)
			 ), 
			new CompoundStatement
			(
			 0, 
			 (
			  new StatementStack(2).push
			  (
			   new ExpressionStatement
			   (
			    0,
			    new MethodExpression
			    (
			     0, 
			     null, 
			     jtcSetrefLoadableFptrContainerId,
			     (
			      new ExpressionStack(3)
			      .push
			      (
			       new IdentifierExpression(0, farrayId)
			       )
			      .push
			      (
			       new MultiplyExpression
			       (
				0,
				new IntExpression(2),
				new IdentifierExpression(0, iId)
				)
			       )
			      .push
			      (
			       new ArrayAccessExpression
			       (
				0, 
				new IdentifierExpression
				(
				 0, 
				 getNameMapper().classFptrTable(clas)
				 ), 
				new IdentifierExpression(0, iId)
				)
			       )
			      .toArray()
			      )
			     )
			    )
			   )
			  .push
			  (
			   new ExpressionStatement
			   (
			    0,
			    new MethodExpression
			    (
			     0, 
			     null, 
			     jtcSetrefLoadableFptrContainerId,
			     (
			      new ExpressionStack(3)
			      .push
			      (
			       new IdentifierExpression(0, farrayId)
			       )
			      .push
			      (
			       new AddExpression
			       (
				0,
				new MultiplyExpression
				(
				 0,
				 new IntExpression(2),
				 new IdentifierExpression(0, iId)
				 ),
				new IntExpression(1)
				)
			       )
			      .push
			      (
			       new ArrayAccessExpression
			       (
				0, 
				new IdentifierExpression
				(
				 0, 
				 getNameMapper().classStubFptrTable(clas)
				 ), 
				new IdentifierExpression(0, iId)
				)
			       )
			      .toArray()
			      )
			     )
			    )
			   )
			  .toArray()
			  )
			 )
			) // End for(;;) body.
		       )
		      .toArray()
		      )
		     ), // End table_size > 0 body.
		    null
		    )
		   )
		  .push
		  (
		   new ExpressionStatement
		   (
		    0, 
		    new MethodExpression
		    (
		     0, 
		     null, 
		     jtcEpilogueId, 
		     (
		      new ExpressionStack(1).push
		      (
		       new StringExpression
		       (
			0, "leave fptr loader "
			)
		       )
		      .toArray()
		      )
		     )
		    )
		   )
		  .push
		  (
		   new ReturnStatement
		   (
		    0, 
		    new IdentifierExpression(0, farrayId)
		    )
		   )
		  .toArray()
		  )
		 ) // End compound body
	       ) // End SourceField.
	    );

	// The Splicer returned holds all six pieces in the order they were added.
	return sp;
    }

    /**
     * These identifiers are interned once and printed literally in the generated code; being
     * static, they are initialized at class load, before make() can run.
     */
    private static final Identifier ub4Id = Identifier.lookup("ub4");
    private static final Identifier auroraId = Identifier.lookup("aurora");
    private static final Identifier jtcEpilogueId = Identifier.lookup("JTC_EPILOGUE");
    private static final Identifier jtcArrayFptrId = Identifier.lookup("jtc_array_fptr");
    private static final Identifier tableSizeId = Identifier.lookup("table_size");
    /**
     * Looked up in a chain with auroraId, ncompId and jvmcId, it forms the qualified
     * oracle.aurora.ncomp.jvmc prefix used for the jtc_context and pointer types.
     */
    private static final Identifier oracleId = Identifier.lookup("oracle");
    private static final Identifier iId = Identifier.lookup("i");
    private static final Identifier jtcPtrToFptrGenericId = Identifier.lookup("jtc_ptr_to_fptr_generic");
    private static final Identifier jtcContextId = Identifier.lookup("jtc_context");
    private static final Identifier jtcSetrefLoadableFptrContainerId = Identifier.lookup("JTC_SETREF_LOADABLE_FPTR_CONTAINER");
    private static final Identifier jvmcId = Identifier.lookup("jvmc");
    private static final Identifier jtcFptrGenericId = Identifier.lookup("jtc_fptr_generic");
    private static final Identifier jtcNewLoadableFptrContainerId = Identifier.lookup("JTC_NEW_LOADABLE_FPTR_CONTAINER");
    private static final Identifier farrayId = Identifier.lookup("farray");
    private static final Identifier ncompId = Identifier.lookup("ncomp");

    /**
     * Parameter name shared by both generated functions.
     */
    private static final Identifier ctxId = Identifier.lookup("ctx");
    private static final Identifier jtcPrologueId = Identifier.lookup("JTC_PROLOGUE");
}
