/*
 * Compiles parsed source classes into bytecodes held by MOPClass's byte array class loader, loads
 * classes back from there, and can write the bytes to .class files. When a field fails its check,
 * compileSourceClass wraps it as a script, transforms it and checks it again, while
 * checkAndRewriteField replaces its body with an eval-call wrapper. Both flush and reset the
 * environment's error state between attempts, so each getError reading covers one attempt only.
 * compileAndLoadPendingSourceClasses runs whole passes over the environment's classes: closure
 * transform, type re-resolution, compile, then load. init registers the parser extensions that
 * call into these static methods.
 */
package oracle.aurora.java.eval;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import oracle.aurora.java.mop.MOPClass;
import oracle.aurora.ncomp.jasper.FieldTransformer;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ErrorMessage;
import oracle.aurora.ncomp.javac.ExtensibleBatchEnvironment;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.lexical.closures.ClosureNewTransformer;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Node;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * a package to compile source classes into bytecodes and
 * then evaluate the results.
 */
public class Bytecodes extends ParserExtensionPackage {

	// parser extension names...
	private String CHECK_TopLevel;
	/**
	 * These fields share their names with the extension classes built in init; in a new expression
	 * the name resolves to the class, so the fields play no part there.
	 */
	private String CHECK_Field;
	private String CHECK_Statement;
	private String CHECK_Expression;
	private String CHECK_AND_REWRITE_Field;
	private String CHECK_AND_REWRITE_TopLevel;
	private String COMPILE_TopLevel;
	private String COMPILE_LOAD_ALL_TopLevel;
	private String WRITE_BYTECODES_TopLevel;
	private String LOAD_BYTECODES_TopLevel;

	/**
	 * check and rewrite given field, if check reports errors
	 *
	 * @return true if field was indeed rewritten
	 */
	static boolean checkAndRewriteField(SourceField field, Environment e0) {
		// Returns true only when the check left the class's error flag set; the field is then
		// rewritten in place, its body replaced by an eval-call wrapper built from the old body,
		// and the reported errors are flushed and reset.
		boolean toReplace;
		ExtensibleBatchEnvironment env = (ExtensibleBatchEnvironment) e0;
		toReplace = false;
		boolean hasMessagesBefore = env.hasMessages();
		if (State.DEBUG) System.out.println("-- hasMessagesBefore: " + hasMessagesBefore);
		SourceClass cd = (SourceClass) field.getClassDefinition();
		boolean errorsBefore = cd.getError();
		if (State.DEBUG) System.out.println("-- errorsBefore: " + errorsBefore);
		// The class-wide error flag is cleared first so that the reading after the check reflects
		// only this field; errorsBefore is only printed and is not restored afterwards.
		cd.setError(false);
		// Errors and exceptions thrown by the check are printed and swallowed, so the method still
		// returns; a check that throws without setting the error flag leaves the field unchanged.
		try {
			field.check(e0);
		} catch (Error e) {
			if (State.DEBUG) System.out.println("-- CHECK_AND_REWRITE: caught e: " + e);
			e.printStackTrace(System.out);
		} catch (Exception e) {
			if (State.DEBUG) System.out.println("-- CHECK_AND_REWRITE: caught e: " + e);
			e.printStackTrace(System.out);
		}
		boolean errors = cd.getError();
		if (State.DEBUG) System.out.println("-- errors: " + errors);
		if (errors) {
			// wrap the failing body into an eval call wrapper
			field.setStatus(0);
			// constructor() on the old body builds the expression that the wrapper receives below;
			// the status is set back to 0 before the body is swapped.
			Expression node = (
				(Statement) field.getValue()
			).constructor();
			if (State.DEBUG) System.out.println("-- script: " + node);
			TypeStack argTypes = new TypeStack(0);
			IdentifierStack argNames =
				new IdentifierStack(0);
			StatementStack nullSS =
				new StatementStack(0);
			CompoundStatement cst =
				new CompoundStatement(0, nullSS.toArray());
			SourceField scriptField =
				new SourceField(
					e0,
					null, // classDefinition,
					null, // doc,
					0,
					Type.tMethod(
						Type.tType("V"), // Type returnType,
						argTypes.toArray() // Type argTypes[],
					),
					Identifier.lookup("_____scope"),
					argNames.toArray(),
					new IdentifierStack(0).toArray(),
					cst
				);
			Statement newBody = new EvalCallWrapperBuilder(field).asStatement(node);
			if (State.DEBUG) System.out.println("-- newBody: " + newBody);
			field.setValue(newBody);
			// Flushing here both prints the failed check's messages and zeroes the counters, so
			// the next field or pass starts from a clean count.
			reportFlushResetErrors(cd,env);
			int nerrors = env.getNumberOfErrors();
			if (State.DEBUG) System.out.println("-- nerrors: " + nerrors);
			toReplace = true;
		}

		String pp = Syntax.toString(field); 
		if (State.DEBUG) System.out.println("-- pp: " + pp);
		return toReplace;
	}

	/**
	 * reset number of errors, in case errors were detected and reported.
	 * Also clears the class's error flag.
	 */
	static void reportFlushResetErrors(ClassDefinition cd, BatchEnvironment env) {
		// Callers use this after a failed check so that later getError and getNumberOfErrors
		// readings start from false and zero; pending messages are printed, not dropped.
		cd.setError(false);
		env.reportErrorsAndFlush();
		env.resetNumberOfErrorsWarnings();
	}

	//--- common aux methods

	public static void compileSourceClass(SourceClass sc, ExtensibleBatchEnvironment env) {
		// Collects the compiled class file; 256 is only the initial size, and the stream grows as
		// needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(256);
		if (State.DEBUG) System.out.println("-- compileSourceClass env: " + env.toStringVerbose());

		sc.relaxFileNameRestrictions( true );

		System.out.println(
			"# compiling: " + 
			sc.getName() +
			" status: " + sc.getClassDeclaration().statusToString()
		);
		// Any exception from the signature check, from compile, or other than ClassNotFound from a
		// field check lands in the final catch, which prints it and skips the rest of the compile.
		try {
			sc.checkSignature(env);
			if (State.DEBUG) System.out.println(" errors after signature check: " + sc.getError());
			// Signature errors mark the declaration with status 145 and are flushed, but
			// compilation still goes on with the field checks below.
			if (sc.getError()) {
				sc.getClassDeclaration().setDefinition(sc,145);
				System.out.println("source having errors durung signature check, can not compile: " + sc);
				if (State.DEBUG) System.out.println("-- env before flush: " + env.toStringVerbose());
				reportFlushResetErrors(sc,env);
				if (State.DEBUG) System.out.println("-- env after flush: " + env.toStringVerbose());
			}

			if (State.DEBUG) System.out.println(" check and S-transform, if needed, fields... ");
			for (
				SourceField f = (SourceField) sc.getFirstField();
				f != null;
				f = (SourceField) f.getNextField()
			) {
				f.setStatus(0);
				// A missing class during the check becomes a reported class.not.found error, so
				// the loop goes on to the next field instead of aborting the compile.
				try {
					f.check(env);
				} catch (ClassNotFound e) {
					env.error(f.getWhere(), "class.not.found", e.name, sc);
				}
				// getError is class-wide, but every earlier failure was flushed, which clears it,
				// so here it tells whether this field's check failed.
				if (sc.getError()) {
					// retry as a script: wrap the body, S-transform it and check again
					System.out.println("got errors");
					if (State.DEBUG) {
						for(
							ErrorMessage error = env.getMessageList(); 
							error != null; 
							error = error.getNext()
						) {
							System.out.println("-- err msg: : " + error.toStringVerbose());
						}
					}
					if (State.DEBUG) System.out.println("-- env before flush: " + env.toStringVerbose());
					// Flushing before the retry makes the retry's error flag reflect only the
					// rewritten field.
					reportFlushResetErrors(sc,env);
					if (State.DEBUG) System.out.println("-- env after flush: " + env.toStringVerbose());
					System.out.println("attempt S-transform on: " + SourceField.toString(f));
					Node node = f.getValue();
					if (f instanceof SourceField) {
						SourceField F = (SourceField)f;
						// A method body becomes a compound statement holding one ScriptStatement
						// around the old body; any other field has its value wrapped as a
						// ScriptExpression.
						if (f.isMethod()) {
							f.setValue(
								new CompoundStatement(
									0,
									new StatementStack(1)
										.push(new ScriptStatement((Statement)node))
										.toArray()
								)
							);
						} else {
							f.setValue(new ScriptExpression((Expression)node));
						}
						// ScriptTransform rewrites the wrapped field, and the class gains the
						// syntax-tree imports before the second check.
						new ScriptTransform().init(env).run(F);
						JavaEvaluator.addSyntaxTreeImports(sc);
						f = F;
						f.setStatus(0);
						try {
							f.check(env);
						} catch (ClassNotFound e2) {
							env.error(f.getWhere(), "class.not.found", e2.name, sc);
						}
						if (sc.getError()) {
							// A field still failing marks the declaration with status 145; its
							// errors are flushed and the loop moves on, so sc.compile below still
							// runs.
							sc.getClassDeclaration().setDefinition(sc,145);
							System.out.println("field having errors even after S-transform: " + f.getName());
							if (State.DEBUG) System.out.println("-- env before flush: " + env.toStringVerbose());
							reportFlushResetErrors(sc,env);
							if (State.DEBUG) System.out.println("-- env after flush: " + env.toStringVerbose());
						}
						f = F;
						f.setStatus(0);
						if (State.DEBUG) System.out.println(
							"after attempted S-transform: " + SourceField.toString(f)
						);
					}

				}
			}

			// Only the error flag read after compile decides the outcome: status 145 and a flush
			// on failure, otherwise status 5 and the bytes stored in the byte array class loader
			// under the class name, where loadClassBytecodes and writeClassBytecodes look them up.
			sc.compile(env, out);
			boolean errh = sc.getError();
			if (State.DEBUG) System.out.println(" status: " + sc.getClassDeclaration().getStatus());
			if (State.DEBUG) System.out.println(" errors: " + errh);
			if (errh) {
				sc.getClassDeclaration().setDefinition(sc,145);
				System.out.println("source having errors: " + SourceClass.toString(sc));
				reportFlushResetErrors(sc,env);
			} else {
				sc.getClassDeclaration().setDefinition(sc,5);
				byte [] bytecodes = out.toByteArray();
				out.close();
				MOPClass.getByteArrayClassLoader().putBytecodes(sc.getName(), bytecodes);
			}
		} catch (Exception e) {
			System.out.println(" ERROR: compileSourceClass got exception: " + e + " with stack trace: ");
			e.printStackTrace(System.out);
		}
	}

	/**
	 * compile and load in class bytecodes
	 * of the given source class.
	 */
	public static Class compileAndLoadSingleSourceClass(
		SourceClass sc0, 
		Environment e0,
		RebindingBatchParser p
	) {
		// With a parser, the class is first re-resolved by TypeReResolvingWalker, and the class it
		// returns, not necessarily sc0, is finalized, compiled and loaded; without one, sc0 is
		// compiled as is. Returns null if loading throws.
		ExtensibleBatchEnvironment env = (ExtensibleBatchEnvironment) e0;
		SourceClass sc = sc0;
		if (p != null) {
			sc = new TypeReResolvingWalker(p,env).follow(sc);
			sc.finalize(p);
		}
		compileSourceClass(sc,env);
		return loadClassBytecodes(sc,env);
	}

	/**
	 * compile and load in class bytecodes
	 * of the pending source classes of the given batch environment.
	 */
	public static void compileAndLoadPendingSourceClasses(
		ExtensibleBatchEnvironment env, 
		RebindingBatchParser p 
	) {
		// Each pass over env.getClasses() finishes for every class before the next pass starts, so
		// all classes are closure-transformed before any is re-resolved, and all bytecodes are
		// stored before the first load. Every pass takes only defined declarations with status 4
		// whose definition is a SourceClass and whose name does not start with
		// JavaListenerRequestLexicalContext.
		if (State.DEBUG) System.out.println("-- C&L, step 0: closures");
		Enumeration topclasses = env.getClasses();
		Environment e0 = env;
		while (topclasses.hasMoreElements()) {
			ClassDeclaration topclass = (ClassDeclaration) topclasses.nextElement();
			if (
				!(topclass.getName().getName().toString()
					.startsWith("JavaListenerRequestLexicalContext")) &&
				topclass.isDefined() &&
				topclass.getStatus() == 4 &&
				topclass.getClassDefinition() instanceof SourceClass
			) {
				SourceClass cd = 
					(SourceClass)
					topclass.getClassDefinition();
				if (State.DEBUG) System.out.println("-- C&L need reresolve: " + cd.getName());
				// Without a parser, the closure pass and the re-resolve pass only print each class
				// name.
				if (p != null) {
					FieldTransformer cnt = new ClosureNewTransformer();
					for (
						FieldDefinition f = cd.getFirstField(); 
						f != null; 
						f = f.getNextField()
					) {
						cnt.init(e0).run((SourceField) f);
					}
					cd.finalize(p);
				}
				System.out.println("# closure-inspected : " + cd.getName());
			}
		}

		if (State.DEBUG) System.out.println("-- C&L, step 1: reresolve if needed");
		Enumeration classes = env.getClasses();
		while (classes.hasMoreElements()) {
			ClassDeclaration decl = (ClassDeclaration) classes.nextElement();
			if (
				!(decl.getName().getName().toString()
					.startsWith("JavaListenerRequestLexicalContext")) &&
				decl.isDefined() &&
				decl.getStatus() == 4 &&
				decl.getClassDefinition() instanceof SourceClass
			) {
				SourceClass cd = 
					(SourceClass)
					decl.getClassDefinition();
				if (State.DEBUG) System.out.println("-- C&L need reresolve: " + cd.getName());
				if (p != null) {
					cd = new TypeReResolvingWalker(p,env).follow(cd);
					cd.finalize(p);
				}
				System.out.println("# re-resolved : " + cd.getName());
			}
		}

		ClassDeclarationStack freshBytecodeClasses = 
			new ClassDeclarationStack(10);
		if (State.DEBUG) System.out.println("-- C&L, step 2: compile each uncompiled class in env");
		classes = env.getClasses();
		while (classes.hasMoreElements()) {
			ClassDeclaration decl = (ClassDeclaration) classes.nextElement();
			if (
				!(decl.getName().getName().toString()
					.startsWith("JavaListenerRequestLexicalContext")) &&
				decl.isDefined() &&
				decl.getStatus() == 4 &&
				decl.getClassDefinition() instanceof SourceClass
			) {
				// Each declaration is pushed before it is compiled, so a class whose compile fails
				// is still tried in the load step.
				freshBytecodeClasses.push(decl);
				SourceClass cd = 
					(SourceClass)
					decl.getClassDefinition();
				if (p != null) {
					cd.finalize(p);
				}
				compileSourceClass(cd, env);
				// When the class itself is clean but the environment still counts errors, the
				// class source is printed, followed by the pending messages.
				if (
					!cd.getError() &&
					env.getNumberOfErrors() > 0
				) {
					env.output(Syntax.toString(cd));
					env.reportErrorsAndFlush();
				}
			}
		}
		if (State.DEBUG) System.out.println("-- C&L, step 3: load each fresh byte-comiled class");
		ClassDeclaration [] yy = freshBytecodeClasses.toArray();
		for (int i = 0; i < yy.length; i++) {
			ClassDeclaration decl = yy[i];
			if (State.DEBUG) System.out.println("-- decl: " + decl);
			loadClassBytecodes(decl, env);
			// Load failures were already reported by loadClassBytecodes; printing the declaration
			// here ties those messages to the class before they are flushed.
			if (env.getNumberOfErrors() > 0) {
				env.output(decl.toString());
				env.reportErrorsAndFlush();
			}
		}
	}	

	/**
	 * write class bytecodes to disk (into .class format),
	 * using the byte array class loader.
	 */
	public static void writeClassBytecodes(SourceClass sc, Environment env) {
		// The file goes to the current directory under the class's own name plus .class, with no
		// package subdirectories; for p.q.Foo the path is ./Foo.class. Missing bytecodes are
		// reported as class.bytecodes.not.found, and an IOException as cant.write.
		ClassDeclaration klass = sc.getClassDeclaration();
		String classNameQualif = klass.getName().getQualifier().toString().replace('.', File.separatorChar);
		String className = klass.getName().getName().toString();
		String fileName = className + ".class";
		byte[] bytecodes = (byte[])
			MOPClass.getByteArrayClassLoader().getBytecodes(sc.getName());
		if (bytecodes != null) {
			File out = new File(".", fileName);
			System.out.println("# dumping: " + sc.getName() + "  " + bytecodes.length + " bytes " + " to file " + out.getPath());
			try {
				FileOutputStream fop = new FileOutputStream(out.getPath());
				fop.write(bytecodes);
				fop.close();
				System.out.println("# wrote " + out.getPath());
			} catch (IOException e) {
				e.printStackTrace();
				env.error(0, "cant.write", out.getPath());
			}
		} else {
			env.error(0, "class.bytecodes.not.found", 
				klass.getName());
		}
	}

	/**
	 * loads class bytecodes through
	 * OracleMOP's byte array class loader mechanism
	 */
	public static Class loadClassBytecodes(SourceClass sc, Environment env) {
		return loadClassBytecodes(sc.getClassDeclaration(), env);
	}

	/**
	 * loads class bytecodes through
	 * OracleMOP's byte array class loader mechanism
	 */
	public static Class loadClassBytecodes(ClassDeclaration klass, Environment env) {
		// Loads by qualified name through the byte array class loader; any exception is printed,
		// reported as cant.load, and null is returned.
		String classNameQualif = klass.getName().toString();
		if (State.DEBUG) System.out.println("-- classNameQualif: " + classNameQualif);
		Class clazz = null;
		try {
			byte[] bytecodes = (byte[])
				MOPClass.getByteArrayClassLoader().getBytecodes(klass.getName());
			clazz = MOPClass.getByteArrayClassLoader().loadClass(classNameQualif);
			if (State.DEBUG) System.out.println("-- loadClassBytecodes loaded: " + clazz);
		} catch (Exception e) {
			System.out.println("loadClassBytecodes: got exception: " + e + " with stack trace: ");
			e.printStackTrace(System.out);
			env.error(0, "cant.load", classNameQualif);
		}
		return clazz;
	}

	/**
	 * registers the parser extensions of this package
	 */
	public ParserExtensionPackage init(RebindingBatchParser p) {
		// super.init runs first, because each extension's init below reads the parser through
		// getParser() and binds itself into one of that parser's maps. CHECK_Field and
		// CHECK_AND_REWRITE_Field bind into the field map, CHECK_AND_REWRITE_TopLevel into the
		// top-level map and CHECK_Expression into the expression map, so one name can stand for
		// different extensions by kind of syntax.
		super.init(p);
		new CHECK_TopLevel().init(makeName("CHECK"), this);
		new CHECK_Field().init(makeName("CHECK"), this);
		new CHECK_Statement().init(makeName("CHECK"), this);
		new CHECK_Expression().init(makeName("CHECK"), this);
		new CHECK_AND_REWRITE_Field().init(makeName("CHECK_AND_REWRITE"), this);
		new CHECK_AND_REWRITE_TopLevel().init(makeName("CHECK_AND_REWRITE"), this);
		new COMPILE_TopLevel().init(makeName("COMPILE"), this);
		new COMPILE_LOAD_ALL_TopLevel().init(makeName("COMPILE_LOAD_ALL"), this);
		new WRITE_BYTECODES_TopLevel().init(makeName("WRITE_BYTECODES"), this);
		new LOAD_BYTECODES_TopLevel().init(makeName("LOAD_BYTECODES"), this);
		return this;
	}

}
