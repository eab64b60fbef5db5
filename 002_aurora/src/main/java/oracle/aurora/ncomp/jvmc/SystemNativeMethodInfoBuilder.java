/*
 * Reads Lisp-style definition files named on the command line and writes a Java source file that
 * holds the names found in them as public static final String arrays. main sends each argument to
 * one of three parsers based on a substring of its file name. Each parser walks LispTokenizer
 * tokens and, when it meets a keyword word, takes the very next token and pushes it as a Syntax
 * literal onto one of the ExpressionStack fields. After all inputs are read, emitInfoAsJavaSource
 * turns each stack into one array field of a generated class and prints it. Entries in different
 * arrays are linked only by the order in which the input files list their definitions.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.StreamTokenizer;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.documentation.Documentation;
import oracle.aurora.ncomp.tree.lisp.LispTokenizer;

/**
 * A simple builder of native method information from MOSS definition files
 * and ensuing Java source file.
 */
public class SystemNativeMethodInfoBuilder implements Constants
{

    /**
     * Each keyword is matched with == against Identifier.lookup of the current word, so matching
     * relies on lookup returning one shared Identifier per spelling.
     */
    static Identifier defineNativeMethodId = Identifier.lookup("define-java-native");
    static Identifier defineNativeInlineMacroId = Identifier.lookup("define-java-native-macro");
    static Identifier defineObjectId = Identifier.lookup("define-object");
    static Identifier classDescriptionPropertyId = Identifier.lookup("desc");
    static Identifier javaNamePropertyId = Identifier.lookup("java-name");
    static Identifier javaSigPropertyId = Identifier.lookup("java-sig");


    /**
     * Each stack collects one kind of name in input order and becomes one emitted array
     * (inlineMacroNames is emitted as macroNames); 100 is only the size passed to each
     * ExpressionStack.
     */
    ExpressionStack inlineMacroNames = new ExpressionStack(100);
    ExpressionStack javaNames = new ExpressionStack(100);
    ExpressionStack cNames = new ExpressionStack(100);
    ExpressionStack javaSignatures = new ExpressionStack(100);

    /**
     * javaClasses is filled from desc strings and cClasses from define-object names, both by
     * parseMossSystemClassDefinitionsFromFile.
     */
    ExpressionStack javaClasses = new ExpressionStack(100);
    ExpressionStack cClasses = new ExpressionStack(100);


    /**
     * The translator.
     */
    Translator translator;
    /**
     * Taken from the translator; used both to report unreadable input files and as the environment
     * for building the generated class.
     */
    Environment env;

    /**
     * Construct this.
     */
    SystemNativeMethodInfoBuilder()
    {
        // The Translator gets an empty argument list; it is kept for its environment, for opening
        // the output file, and for the error count that becomes the exit status.
        String[] args = new String[0];
        this.translator = new Translator(args);
        this.env = translator.getEnv();
    }


    /**
     * main program. 
     * 
     * <p> Usage: java SystemNativeMethodInfoBuilder inputs
     * @param args        an arbitrary number of input file names
     *
     */
    public static void main(String[] args)
    {
        // Arguments whose names contain none of the three substrings are ignored silently, and the
        // if/else order decides which parser wins when a name contains more than one. Argument
        // order sets entry order within each stack.
        SystemNativeMethodInfoBuilder builder = new SystemNativeMethodInfoBuilder();


        for ( int i=0; i < args.length; i++ )
        {
            if ( args[i].indexOf("objects.sc") != -1 )
                builder.parseMossSystemClassDefinitionsFromFile(args[i]);

            else if ( args[i].indexOf("methods.sc") != -1 )
                builder.parseMossNativeMethodDefinitionsFromFile(args[i]);

            else if ( args[i].indexOf("macros.sc") != -1 )
                builder.parseMossNativeInlineMacroDefinitionsFromFile(args[i]);
        }

        // The output is written even if some input failed to read; the failures only affect the
        // exit status below.
        builder.emitInfoAsJavaSource("SystemNativeMethodInfo");
        // The exit status is whatever the translator's configuration reports after all the
        // env.error calls made during parsing.
        System.exit(builder.translator.getConfiguration().reportErrors());
    }

    /**
     * Emit Java source code for declaration of a class, <code>className</code>,
     * which declares static variables 
     */
    private void emitInfoAsJavaSource(String className) {
        // The output file is named after the class, so "SystemNativeMethodInfo" produces
        // SystemNativeMethodInfo.java. The stream is closed once the whole class has been printed.
        SourcePrintStream out = translator.openFile(className + ".java");
        emitInfoAsJavaSource(className, out);
        out.close();
    }

    /**
     * Emit Java source code for declaration of a class, <code>className</code>,
     * which declares static variables 
     */
    private void emitInfoAsJavaSource(String className, SourcePrintStream out) {
    // The class name is looked up as an Identifier so it can be qualified with the
    // oracle.aurora.ncomp.jvmc package below.
    Identifier cn = Identifier.lookup(""+className);
    // Builds a public final class in oracle.aurora.ncomp.jvmc that extends java.lang.Object and
    // has no interfaces. Each chained add appends one public static final String[] field whose
    // initializer is an ArrayExpression over the matching stack's contents. The finished class is
    // then printed to out.
    new SourceClass(env,  0,
                     new ClassDeclaration(
                                         Identifier.lookup(
                                            Identifier.lookup(
                                               Identifier.lookup(
                                                 Identifier.lookup(
                                                 Identifier.lookup("oracle"),
                                                Identifier.lookup("aurora")), 
                                                 Identifier.lookup("ncomp")), 
                                              Identifier.lookup("jvmc")), 
                                               cn)
                                          )
                                ,new  // doc
                                  Documentation("generated")
                                   ,ACC_PUBLIC | ACC_FINAL
                     , // super
                       new ClassDeclaration(
                                         Identifier.lookup(
                                           Identifier.lookup(
                                           Identifier.lookup("java"),
                                                 Identifier.lookup("lang")), 
                                                 Identifier.lookup("Object"))
                                                )
                                         , 
                    new ClassDeclarationStack(0).toArray()  // ifaces   
                       ,  // ref
                                 null
                     , // classPackage
                                     Identifier.lookup(
                                            Identifier.lookup(
                                               Identifier.lookup(
                                                 Identifier.lookup(
                                                 Identifier.lookup("oracle"),
                                                Identifier.lookup("aurora")), 
                                                 Identifier.lookup("ncomp")), 
                                              Identifier.lookup("jvmc"))))
               .add(env, new SourceField(0,
                                         null,
                                         null,
                                         ACC_STATIC
                                         | ACC_PUBLIC
                                         | ACC_FINAL
                                         ,
    		                         Type.tArray(Type.tType("LString;")),
    		                         Identifier.lookup("javaNames"),
    		                         null,
                                         null,
                                         new ArrayExpression(0,
					     new ExpressionStack(1).push(javaNames.toArray()).toArray()
					 )))
               .add(env, new SourceField(0, null, null, ACC_STATIC|ACC_PUBLIC|ACC_FINAL,
    		                         Type.tArray(Type.tType("LString;")),
    		                         Identifier.lookup("javaSignatures"),
    		                         null,
                                         null,
                                         new ArrayExpression(0,
					     new ExpressionStack(1).push(
                        			javaSignatures.toArray()
                                             ).toArray()
					 )))
               .add(env, new SourceField(0, null, null, ACC_STATIC|ACC_PUBLIC|ACC_FINAL,
    		                         Type.tArray(Type.tType("LString;")),
    		                         Identifier.lookup("cNames"),
    		                         null,null,
                                         new ArrayExpression(0,
					     new ExpressionStack(1).push(
                        			cNames.toArray()
                                             ).toArray()
					 )))
               .add(env, new SourceField(0, null, null, ACC_STATIC|ACC_PUBLIC|ACC_FINAL,
    		                         Type.tArray(Type.tType("LString;")),
    		                         Identifier.lookup("cClasses"),
    		                         null,null,
                                         new ArrayExpression(0,
					     new ExpressionStack(1).push(
                        			cClasses.toArray()
                                             ).toArray()
					 )))
               .add(env, new SourceField(0, null, null, ACC_STATIC|ACC_PUBLIC|ACC_FINAL,
    		                         Type.tArray(Type.tType("LString;")),
    		                         Identifier.lookup("javaClasses"),
    		                         null,null,
                                         new ArrayExpression(0,
					     new ExpressionStack(1).push(
                        			javaClasses.toArray()
                                             ).toArray()
					 )))
               .add(env, new SourceField(0, null, null, ACC_STATIC|ACC_PUBLIC|ACC_FINAL,
    		                         Type.tArray(Type.tType("LString;")),
    		                         Identifier.lookup("macroNames"),
    		                         null, null,
                                         new ArrayExpression(0,
					     new ExpressionStack(1).push(
                        			inlineMacroNames.toArray()
                                             ).toArray()
					 )))
	 .print(out);
    }
        

    /**
     * Parse MOSS definitions from an input file and populate internal data structures
     * accordingly. The MOSS definitions considered here are of the form 
     * (define-java-native-macro symbolName ...)
     * 
     * @param fileName        a macros.sc file name
     *
     */
    private void parseMossNativeInlineMacroDefinitionsFromFile(String fileName)
    {
        // Any exception while opening or tokenizing reports "cant.read" with the file name and
        // abandons the rest of that file. Names already pushed from it stay in the stacks.
        try {
            java.io.StreamTokenizer tk = LispTokenizer.openFile(fileName);

            int ttype;

            while (true) {
                ttype = tk.nextToken();

                if ( ttype == tk.TT_WORD )
                {
                    // The token right after define-java-native-macro is taken as the macro's
                    // symbol name.
                    if ( Identifier.lookup(tk.sval) == defineNativeInlineMacroId )
                    {
                        // ttype is reassigned so that the EOF check at the bottom of the loop also
                        // sees the token consumed here.
                        ttype = tk.nextToken();
                        // Hyphens become underscores, so a symbol written foo-bar is stored as
                        // foo_bar.
                        inlineMacroNames.push(Syntax.make(tk.sval.replace('-', '_')));
                    }
                }

                // The EOF test comes after processing because ttype may come from the inner
                // nextToken call rather than the one at the top of the loop.
                if ( ttype == tk.TT_EOF ) break;
            }
        } catch (Exception e)
        {
            env.error(0, "cant.read", fileName);
        }

    }


    /**
     * Parse MOSS definitions from an input file and populate internal data structures
     * accordingly. The MOSS definitions considered here are of the form 
     * (define-java-native symbolName ... (java-name "...") (java-sig "...") ...)
     * 
     * @param fileName        a methods.sc file name
     *
     */
    private void parseMossNativeMethodDefinitionsFromFile(String fileName)
    {
        try {
            java.io.StreamTokenizer tk = LispTokenizer.openFile(fileName);

            int ttype;

            while (true) {
                ttype = tk.nextToken();

                if ( ttype == tk.TT_WORD )
                {
                    // Each word is looked up once and compared against all three keywords. Each
                    // match consumes the following token as its value.
                    Identifier wordName = Identifier.lookup(tk.sval);
                
                    if ( wordName == defineNativeMethodId )
                    {
                        ttype = tk.nextToken();
                        // The define-java-native symbol is stored with hyphens turned into
                        // underscores and goes to cNames.
                        cNames.push(Syntax.make(tk.sval.replace('-', '_')));
                    }
                    if ( wordName == javaNamePropertyId ) 
                    {
                        ttype = tk.nextToken();
                        // java-name and java-sig values are pushed unchanged, with no hyphen
                        // rewriting.
                        javaNames.push(Syntax.make(tk.sval));
                    }
                    if ( wordName == javaSigPropertyId ) 
                    {
                        ttype = tk.nextToken();
                        javaSignatures.push(Syntax.make(tk.sval));
                    }
                }

                if ( ttype == tk.TT_EOF ) break;
            }
        } catch (Exception e)
        {
            env.error(0, "cant.read", fileName);
        }


    }


    /**
     * This field is static and set by the first desc string only, so the same offset applies to
     * every later desc string in every objects file read in this run.
     */
    static int descStringClassIdx=-1;

    /**
     * Parse MOSS definitions from an input file and populate internal data structures
     * accordingly. The MOSS definitions considered here are of the form 
     * (define-object System (desc "avk.sys.System" ...)
     * The class name is taken after the last blank of the first desc string
     * and that offset is used for all later desc strings.
     * 
     * @param fileName        an objects.sc file name
     *
     */
    private void parseMossSystemClassDefinitionsFromFile(String fileName)
    {
        try {
            java.io.StreamTokenizer tk = LispTokenizer.openFile(fileName);

            int ttype;

            while (true) {
                ttype = tk.nextToken();

                if ( ttype == tk.TT_WORD )
                {
                    Identifier wordName = Identifier.lookup(tk.sval);
                
                    // The name after define-object goes to cClasses with hyphens turned into
                    // underscores.
                    if ( wordName == defineObjectId )
                    {
                        ttype = tk.nextToken();
                        cClasses.push(Syntax.make(tk.sval.replace('-', '_')));
                    }
                    if ( wordName == classDescriptionPropertyId )
                    {
                        ttype = tk.nextToken();
                        if ( descStringClassIdx == -1 )
                        {
                            // The Java class name is the text after the last blank. For "class
                            // avk.sys.System", lastIndexOf gives 5, the offset becomes 6, and the
                            // result is "avk.sys.System". A string with no blank gives -1, which
                            // becomes 0, so the whole string is kept.
                            descStringClassIdx = tk.sval.lastIndexOf(" ");
                            descStringClassIdx = (descStringClassIdx < 0) ? 0 : descStringClassIdx + 1;
                        }
                        // The substring uses the stored offset. A later desc string shorter than
                        // that offset makes substring throw, which lands in the catch below.
                        javaClasses.push(Syntax.make(tk.sval.substring(descStringClassIdx)));
                    }

                }

                if ( ttype == tk.TT_EOF ) break;
            }
        } catch (Exception e)
        {
            env.error(0, "cant.read", fileName);
        }


    }

}
