package oracle.aurora.ncomp.jvmc;

import java.util.Stack;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.AndExpression;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.AssignAddExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.AssignSubtractExpression;
import oracle.aurora.ncomp.tree.BitAndExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CommaExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.DivideExpression;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.ForStatement;
import oracle.aurora.ncomp.tree.GreaterExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LessExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.MultiplyExpression;
import oracle.aurora.ncomp.tree.NotEqualExpression;
import oracle.aurora.ncomp.tree.NotExpression;
import oracle.aurora.ncomp.tree.PostDecExpression;
import oracle.aurora.ncomp.tree.PostIncExpression;
import oracle.aurora.ncomp.tree.PreIncExpression;
import oracle.aurora.ncomp.tree.RemainderExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TypeExpression;

/**
 * Builds a hash table over the given class names, together with the
 * C functions that compute the hash code of a class name and look the
 * name up in the table.
 *
 * The key table maps each hash slot to an offset into the bucket table,
 * or to unbound(-1) if no class has that hash code.  Each bucket holds
 * indices into the global table of translated classes and ends with
 * unbound(-1).
 */
class PreTranslatedClassNameHashTableBuilder {
    Environment env;
    String[]classNames;

    private Stack[] hashCodes = null;
    public Stack[]getHashCodes() { 
	if ( hashCodes == null ) 
	    hashCodes = computeHashCodes();
	return hashCodes; 
    }

    protected Stack[]computeHashCodes() {
	// There is one slot more than there are names, so the slot count is at least 1 even when there
	// are no names; with 3 names, for example, there are 4 slots.
	Stack[]answer = new Stack[1+classNames.length];
	return answer;
    }

    private Expression[] hashCodeExprs = null;
    public Expression[] getHashCodeExprs() {
	if ( hashCodeExprs == null )
	    hashCodeExprs = computeHashCodeExprs();
	return hashCodeExprs; 
    }

    protected Expression[] computeHashCodeExprs() {
	// This array parallels the hashCodes slots one to one.
	Expression[] answer = new Expression[getHashCodes().length];
	return answer;
    }

    /**
     * Name of the array mapping hash slots to bucket table offsets.
     */
    static Identifier keyTableName = Identifier.lookup("jol_native_compiled_class_hash_keys");

    /**
     * Name of the array holding the buckets' class table indices.
     */
    static Identifier bucketTableName = Identifier.lookup("jol_native_compiled_class_hash_buckets");

    /**
     * Offset of the first class in the class table.
     */
    final static int classTableHeaderSize = 1;

    PreTranslatedClassNameHashTableBuilder(String [] classNames) {
	this.classNames = classNames;
	init();
    }

    void init() {
	// The slot count is fixed by computeHashCodes before any name is hashed. The generated C
	// lookup uses this same count, so the two must stay equal.
	int numSlots = getHashCodes().length;

	if (classNames != null){
	    for (int i = 0; i < classNames.length; i++){
		// Masking with 0x7fffffff clears the sign bit, so the remainder lies in [0, numSlots) even
		// when the hash has overflowed negative.
		int hashCode = (makeHashCode(classNames[i]) & 0x7fffffff) % numSlots;
		if (getHashCodes()[hashCode] == null){
		    Stack s = new Stack();
		    // unBound goes in first, at the bottom of the stack. In build, popping the stack emits
		    // it last, where it terminates the bucket.
		    s.push(unBound);
		    getHashCodes()[hashCode] = s;
		}
		// Indices are offset by classTableHeaderSize, so the first name maps to class table entry
		// 1.
		getHashCodes()[hashCode].push(makeIntExpr(i+classTableHeaderSize));
	    }
	}
    }

    private static Expression makeIntExpr(int i) {
	return new CastExpression(0,
				  new IdentifierExpression(0,Identifier.lookup("sb4")),
				  Syntax.make(i));
    }

    private int makeHashCode(String s) {
	char [] cps = s.toCharArray();
	return makeHashCode(cps,cps.length);
    }

    /**
     * This must match the C hash code emitted in build, or lookups would miss. The Java int
     * arithmetic wraps on overflow, just as the C code's sb4 arithmetic is meant to.
     */
    private int makeHashCode(char []cps,int len) {
	int h = 0;
	int off = 0;

	// Use a highly-weighted hash based on the characters in the
	// class name.
	if (len < 16) {		// Make all lo strings full-hashed.
	    for (int i = len; i > 0; i--){
		h = h * 37 + cps[off++];
	    }
	}
	else {		// Make hi strings partially hashed.
	    // When len is 16 or more, skip = len/8 samples about eight characters; for example, len 20
	    // gives skip 2 and samples 10 characters.
	    int skip = len / 8;
	    for (int i= len; i > 0; i -= skip, off += skip){
		h = h * 39 + cps[off];
	    }
	}
	return h;
    }

    /**
     * This is the -1 value that marks both an empty key slot and the end of a bucket.
     */
    static Expression unBound = makeIntExpr(-1);

    /**
     * Builds the hash table/helper method.
     */
    public Syntax build() {
	// need to store:
	// one static field holding the hash keys (array of sb4)
	// one static field holding the buckets (array of sb4)
	// one method computing the hash code
	// one method to lookup

	Expression[]bucketSizes = new Expression[classNames.length];
	Expression[]sb8Entries = getHashCodeExprs();

	/***************
	 * The hashCodes array is an array of (possibly null)Stacks.
	 * A null stack means that no class is currently available with
	 * the associated hash code.  A non-null stack holds unbound
	 * followed by the class table indices of the classes with that
	 * hash code.
	 ***************/

	if (sb8Entries != null){
	    for (int i = 0; i < sb8Entries.length; i++){
		if (sb8Entries[i] == null){
		    // Empty slots are filled with unBound, so the lookup returns 0 for those slots.
		    getHashCodeExprs()[i] = unBound;
		}
	    }
	}

	ExpressionStack	s = new ExpressionStack(classNames.length + getHashCodeExprs().length);
	int	current = 0;
	Stack []bSizes = getHashCodes();
	
	/***************
	 * Each used slot gets its offset into the bucket table, and the
	 * entries of its stack are popped into the bucket table, so that
	 * each bucket ends with unbound.
	 ***************/
	if (bSizes != null){
	    for (int i = 0; i < bSizes.length; i++){
		Stack localS = bSizes[i];
		if (localS != null){
		    // The slot records the bucket's starting offset in bt. current then advances by the
		    // stack size, which includes the terminator.
		    getHashCodeExprs()[i] = makeIntExpr(current);
		    int size = localS.size();
		    current += size;
		    Expression []intexp = new Expression[size];
		    for (int j = 0; j < size; j++){
			// Popping reverses the push order, so the class indices come out last-added first and
			// unBound comes out last.
			s.push((Expression) localS.pop());
		    }
		}
	    }
	}

	Expression []bt = s.toArray();

	Splicer		splicer = new Splicer();
	// The key table is the slot offsets with a trailing (sb4)0 appended.
	splicer.add(new SourceField(0,
				    null, 
				    /* o */
				    null, /* short */ 
				    /* f */ 0 , 
				    /* t */ Type.tType("Loracle/aurora/ncomp/jvmc/jtc_sb4_array;"),
				    keyTableName, 
				    /* nms */ null,
				    /* e */ null,
				    new ArrayExpression(0,
							new ExpressionStack(2).push(getHashCodeExprs()).
							push(new CastExpression(0,
										new IdentifierExpression(0,Identifier.lookup("sb4")),
							new IntExpression(0)))
							.toArray())));
	// The bucket table holds every bucket back to back, followed by a trailing (sb4)0.
	splicer.add(new SourceField(0,
				    null, 
				    /* o */
				    null, /* short */ 
				    /* f */ 0 , 
				    /* t */ Type.tType("Loracle/aurora/ncomp/jvmc/jtc_sb4_array;"),
				    bucketTableName, 
				    /* nms */ null,
				    /* e */ null,
				    new ArrayExpression(0, new ExpressionStack(2).push(bt)
						  .push(new CastExpression(0,
									   new IdentifierExpression(0,Identifier.lookup("sb4")),
									   new IntExpression(0)))
				    .toArray())));

	/*****************
	 * sb4 jol_native_compiled_class_hash_code(jtc_text_star val, int len);
	 * Computes the same hash code as makeHashCode.
	 ****************/
	splicer.add(new SourceField(env,
				    null, 
				    /* o */
				    null, /* short */ 
				    /* f */ 8,
				    /* t */ Type.tMethod(Type.tType("Loracle/aurora/ncomp/jvmc/sb4;"),
							 new TypeStack(2).push(Type.tType("Loracle/aurora/ncomp/jvmc/jtc_text_star;"))
							 .push(Type.tType("I")).toArray()),
				    Identifier.lookup("jol_native_compiled_class_hash_code"), 
				    /* nms */ new IdentifierStack(2).push(Identifier.lookup("val")).
				    push(Identifier.lookup("len")).toArray(), 
				    /* e */ new IdentifierStack(0).toArray(),
				    new CompoundStatement(0, new StatementStack(4).
    // declaration and assignment: sb4 h = 0;
    push(new DeclarationStatement(0, 0, new IdentifierExpression(0,Identifier.lookup("sb4")),
				  new ExpressionStack(1).
				  push(new AssignExpression(0,
							    new IdentifierExpression(0,Identifier.lookup("h")),
							    new IntExpression(0)))
				  .toArray()))
    // declaration and assignment: int off = 0;
    .push(new DeclarationStatement(0,0,new TypeExpression(0,Type.tType("I")),
				   new ExpressionStack(1).
				   push(new AssignExpression(0,
							     new IdentifierExpression(0,Identifier.lookup("off")),
							     new IntExpression(0)))
				   .toArray()))
    // if (len < 16) {for (int i = len; i > 0; i--) h = 37*h + val[off++]; }
    // else {for (int i = len; i > 0; i -= skip, off += skip) h = 39*h + val[off]; }
    .push(new IfStatement(0, new LessExpression(0, 
						  new IdentifierExpression(0,Identifier.lookup("len")),
						  new IntExpression(16)), 
			  // len < 16, so we do the full computation
			  new CompoundStatement(0,
						new StatementStack(2).
    // declaration and assignment: int i = len;
    push(new DeclarationStatement(0,0,new TypeExpression(0,Type.tType("I")),
				  new ExpressionStack(1).
				  push(new AssignExpression(0,
							    new IdentifierExpression(0,Identifier.lookup("i")),
							    new IdentifierExpression(0,Identifier.lookup("len"))))
				  .toArray()))
    // for (;i>0;i--)
    .push(new ForStatement(0,
			   null,
			   new GreaterExpression(0, 
						 new IdentifierExpression(0,Identifier.lookup("i")),
						 new IntExpression(0)),
			   new PostDecExpression(0, new IdentifierExpression(0,Identifier.lookup("i"))),
			   // h = 37*h + (ub4)val[off++];
			   new CompoundStatement(0,
						 new StatementStack(1)
						 .push(new ExpressionStatement(0,
									       new AssignExpression(0,
												    new IdentifierExpression(0,Identifier.lookup("h")),
												    new AddExpression(0,
														      new ExprExpression(0, new MultiplyExpression(0,
																				     new IdentifierExpression(0,Identifier.lookup("h")),
																				     new IntExpression(37))),
																      new ExprExpression(0, new CastExpression(0,
																						 new IdentifierExpression(0,Identifier.lookup("ub4")),
																						 new ArrayAccessExpression(0,
																									   new IdentifierExpression(0,Identifier.lookup("val")),
																									   new PostIncExpression(0,
																												 new IdentifierExpression(0,Identifier.lookup("off")))))))))).
						 toArray())))
    .toArray()),
			  // len >= 16, so we do the partial hash computation
			  new CompoundStatement(0,
						new StatementStack(3).
    // declaration and assignment: int skip = len / 8
    push(new DeclarationStatement(0,0,new TypeExpression(0,Type.tType("I")),
				  new ExpressionStack(1).push(new AssignExpression(0,
										   new IdentifierExpression(0,Identifier.lookup("skip")),
	  new DivideExpression(0,
			       new IdentifierExpression(0,Identifier.lookup("len")),
			       new IntExpression(8))))
				  .toArray()))
    // declaration and assignment: int i = len
    .push(new DeclarationStatement(0,0,new TypeExpression(0,Type.tType("I")),
				   new ExpressionStack(1).
				   push(new AssignExpression(0,
							     new IdentifierExpression(0,Identifier.lookup("i")),
							     new IdentifierExpression(0,Identifier.lookup("len"))))
				   .toArray()))
    .push(new ForStatement(0, null,
			   // i > 0;
			   new GreaterExpression(0, 
						 new IdentifierExpression(0,Identifier.lookup("i")),
						 new IntExpression(0)),
			   // i -= skip;
			   new CommaExpression(0,
					       new AssignSubtractExpression(0,
									    new IdentifierExpression(0,Identifier.lookup("i")),
									    new IdentifierExpression(0,Identifier.lookup("skip"))),
					       // off += skip;
					       new AssignAddExpression(0,
								       new IdentifierExpression(0,Identifier.lookup("off")),
								       new IdentifierExpression(0,Identifier.lookup("skip")))),
			   new CompoundStatement(0,
						 new StatementStack(1).
    // h = 39*h + (ub4)val[off];
    push(new ExpressionStatement(0,
				 new AssignExpression(0,
						      new IdentifierExpression(0,Identifier.lookup("h")),
						      new AddExpression(0,
									new ExprExpression(0, new MultiplyExpression(0,
														   new IdentifierExpression(0,Identifier.lookup("h")),
														   new IntExpression(39))),
									new ExprExpression(0, new CastExpression(0,
														   new IdentifierExpression(0,Identifier.lookup("ub4")),
														   new ArrayAccessExpression(0,
																	     new IdentifierExpression(0,Identifier.lookup("val")),
																	     new IdentifierExpression(0,Identifier.lookup("off")))))))))
						 .toArray())))
    .toArray())))
    // return h;
    .push(new ReturnStatement(0, new IdentifierExpression(0,Identifier.lookup("h"))))

    .toArray())));

	/*************
	 * jon_ncomp_fptr_initializer jol_native_compiled_class_static_table_lookup(
	 *	 jtc_text_star full_class_name, size_t full_class_name_l);
	 * Hashes the class name, walks its bucket and returns the matching
	 * entry of jtc_fptr_table_table, or 0 if the class is not found.
	 ************/

	splicer.add(
	    new SourceField(env,
			    /* o */ 
			    null, 
			    /* short */ 
			    null,
			    /* f */ 0,
			    /* t */ Type.tMethod(Type.tType("Loracle/aurora/ncomp/jvmc/jon_ncomp_fptr_initializer;"),
						 new TypeStack(2).push(Type.tType("Loracle/aurora/ncomp/jvmc/jtc_text_star;"))
						 .push(Type.tType("Loracle/aurora/ncomp/jvmc/size_t;")).toArray()),
			    Identifier.lookup("jol_native_compiled_class_static_table_lookup"), 
			    /* nms */ new IdentifierStack(2).push(Identifier.lookup("full_class_name")).
				   push(Identifier.lookup("full_class_name_l"))
			    .toArray(), 
			    /* e */ new IdentifierStack(0).toArray(),
			    /* s */ 
			    new CompoundStatement(
																      0,
																      new StatementStack(2).
			    // if there are more than one bucket slots
			    push(
				new IfStatement(0,new GreaterExpression(0,Syntax.make(getHashCodes().length),Syntax.make(1)),
						     new CompoundStatement(0,
						     new StatementStack(5).
						     // sb4 hashcode = jol_native_compiled_class_hash_code(full_class_name, full_class_name_l);
						     push(new DeclarationStatement(0,0,new IdentifierExpression(0,Identifier.lookup("sb4")),
										   new ExpressionStack(1).
										   push(new AssignExpression(0,
													     new IdentifierExpression(0,Identifier.lookup("hashcode")),
													     new MethodExpression(0,
																  null,
																  Identifier.lookup("jol_native_compiled_class_hash_code"),
																  new ExpressionStack(2).push(new IdentifierExpression(0,Identifier.lookup("full_class_name"))).
																  push(new IdentifierExpression(0,Identifier.lookup("full_class_name_l"))).toArray())))
										   .toArray()))
						     // ub4 idx = ((ub4)hashcode & 0x7fffffff) % <number_of_slots>;
						     .push(new DeclarationStatement(0,0,new IdentifierExpression(0,Identifier.lookup("ub4")),
										   new ExpressionStack(1).
										   push(new AssignExpression(0,
													     new IdentifierExpression(0,Identifier.lookup("idx")),
	new RemainderExpression(0,
				new ExprExpression(0, new BitAndExpression(0,
							     new ExprExpression(0, new CastExpression(0,
													new IdentifierExpression(0,Identifier.lookup("ub4")),
													new IdentifierExpression(0,Identifier.lookup("hashcode")))),
							     new IntExpression(Integer.MAX_VALUE))),
				Syntax.make(getHashCodes().length))))
										   .toArray()))
						     // sb4 bucket_idx = jol_native_compiled_class_hash_keys[idx];
						     .push(new DeclarationStatement(0,0,new IdentifierExpression(0,Identifier.lookup("sb4")),
										   new ExpressionStack(1).
										   push(new AssignExpression(0,
													     new IdentifierExpression(0,Identifier.lookup("bucket_idx")),
	new ArrayAccessExpression(0,
				  new IdentifierExpression(0,keyTableName),
				  new IdentifierExpression(0,Identifier.lookup("idx")))))
										   .toArray()))
						     // if (bucket_idx == -1)
						     .push(new IfStatement(0,
									   new EqualExpression(0,
											       new IdentifierExpression(0,Identifier.lookup("bucket_idx")),
											       unBound),
									   // return 0; /* not found */;
									   new ReturnStatement(0, new IntExpression(0)),
									   null))
						     // for (; jol_native_compiled_class_hash_buckets[bucket_idx] != -1; ++bucket_idx)
						     .push(new ForStatement(0,
									    null,
									    new NotEqualExpression(0,
												   new ArrayAccessExpression(0,
																 new IdentifierExpression(0,bucketTableName),
																 new IdentifierExpression(0,Identifier.lookup("bucket_idx"))),
												   unBound),
									    // ++bucket_idx
									    new PreIncExpression(0,
												 new IdentifierExpression(0,Identifier.lookup("bucket_idx"))),
									    // body:
									    new CompoundStatement(0,
												  new StatementStack(3).
						     // size_t class_table_idx = (size_t)jol_native_compiled_class_hash_buckets[bucket_idx];
						     push(new DeclarationStatement(0,0,new IdentifierExpression(0,Identifier.lookup("size_t")),
										   new ExpressionStack(1).
										   push(new AssignExpression(0,
													     new IdentifierExpression(0,Identifier.lookup("class_table_idx")),
													     new CastExpression(0,
																new IdentifierExpression(0,Identifier.lookup("size_t")),
																new ArrayAccessExpression(0,
																			  new IdentifierExpression(0,bucketTableName),
																			  new IdentifierExpression(0,Identifier.lookup("bucket_idx"))))))
										   .toArray()))
						     // jtc_char_star nm = (jtc_char_star)jol_native_compiled_class_table[class_table_idx];
						     .push(new DeclarationStatement(0,0,new IdentifierExpression(0,Identifier.lookup("jtc_char_star")),
										   new ExpressionStack(1).
										   push(new AssignExpression(0,
													     new IdentifierExpression(0,Identifier.lookup("nm")),
	new CastExpression(0,
			   new IdentifierExpression(0,Identifier.lookup("jtc_char_star")),
			   new ArrayAccessExpression(0,
						     new IdentifierExpression(0,Identifier.lookup("jol_native_compiled_class_table")),
						     new IdentifierExpression(0,Identifier.lookup("class_table_idx"))))))
										   .toArray()))
						     // if (strlen(nm) == full_class_name_l && !strncmp(nm, (jtc_char_star)full_class_name, full_class_name_l))
						     .push(new IfStatement(0,
									   new AndExpression(0,
											     new EqualExpression(0,
														 new MethodExpression(0, null,
																      Identifier.lookup("strlen"),
																      new ExpressionStack(1).
																      push(new IdentifierExpression(0,Identifier.lookup("nm"))).toArray()),
														 new IdentifierExpression(0,Identifier.lookup("full_class_name_l"))),
											     new NotExpression(0,new MethodExpression(0, null,
																      Identifier.lookup("strncmp"),
																      new ExpressionStack(3).
																      push(new IdentifierExpression(0,Identifier.lookup("nm"))).
																      push(new CastExpression(0,
																			      new IdentifierExpression(0,Identifier.lookup("jtc_char_star")),
																			      new IdentifierExpression(0,Identifier.lookup("full_class_name")))).
																      push(new IdentifierExpression(0,Identifier.lookup("full_class_name_l"))).
																      toArray())))
									   // return (jon_ncomp_fptr_initializer)jtc_fptr_table_table[class_table_idx];
									   ,new CompoundStatement(0,
									   new StatementStack(1).
									   push(new ReturnStatement(0,new CastExpression(0,
													 new IdentifierExpression(0,Identifier.lookup("jon_ncomp_fptr_initializer")),
													   new ArrayAccessExpression(0,
																     new IdentifierExpression(0,Identifier.lookup("jtc_fptr_table_table")),
																     new IdentifierExpression(0,Identifier.lookup("class_table_idx"))))))
									   .toArray()),
									 null))
						     .toArray())))
						     // end big block
						     .toArray()),
				null))
			    // falls through: return 0;
			    .push(new ReturnStatement(0,new IntExpression(0)))
			    .toArray())));

	// Everything built above lives in the splicer, which is returned here as the Syntax result.
	return splicer;
    }

    public static void main(String []argv) {
	// This prints the generated table and functions for the class names given on the command line.
	System.out.println("" + new PreTranslatedClassNameHashTableBuilder(argv).build());
    }
}
