package oracle.aurora.ncomp.javac;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;

import oracle.aurora.ncomp.jasper.FieldTransformer;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassFile;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.ScannerInputStream;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.TopLevel;
import oracle.aurora.ncomp.tree.walkers.TestComputeLexicalProjectionTransformer;

/** 
 * A parser for Java files that uses replaceable object creation
 * mechanisms. Extensions can issue new lexical bindings, and associate
 * these bindings with specific points in the syntax tree, such as
 * point in the grammar.  During the parse, these objects will be
 * created and the associated points will be notified; these will then
 * ordinarily re-enter the parse at these points.
 *
 * @see BatchParser
 * @see ParserExtension
 * @see ParserExtensionMap
 */
public class RebindingBatchParser 
  extends BatchParser 
{
  /** A stack of installed extension objects. */
  public Stack extensions;
  /** A map from identifiers to Identifier extensions. */
  private ParserExtensionMap identifier;
  /** @see #identifier */
  private ParserExtensionMap type;
  /** @see #identifier */
  private ParserExtensionMap statement;
  /** @see #identifier */
  private ParserExtensionMap expression;
  /** @see #identifier */
  private ParserExtensionMap field;
  /** @see #identifier */
  private ParserExtensionMap topLevel;
  /** @see #identifier */
  private ParserExtensionMap parameter;
  /** @see #identifier */
  private ParserExtensionMap parameterList;
  /** @see #identifier */
  private ParserExtensionMap argumentList;



  /**
   * Create a new parser. 
   */ 
  public RebindingBatchParser() {
    // Extensions start empty; extend() pushes onto this stack in the order packages are applied,
    // and extend(RebindingBatchParser) replays that order.
    super();
    this.extensions = new Stack();
  }

  /**
   * Initialize environment and input file.
   */
  public void initialize(Environment env, InputStream in) throws IOException {
    super.initialize(env, in);
  }

  /**
   * Make this reifier the LEXICAL contination of the argument
   * REBINDING parser. This is the hook that lets the lexer continue
   * rebinding things after initial bindings are established.
   */
  public void initialize(RebindingBatchParser that) throws IOException {
    super.initialize(that);
  }



  /** 
   * getInputStream() and setInputStream() are user level access definitions
   * of protected fields in base parser.  The setter allows a user
   * to pass in an arbitrary input stream for parsing. The getter
   * is necessary to allow  extension to save the input stream
   * under program control for later use.
 */

public ScannerInputStream getInputStream() {
    return in;
 }

 public void setInputStream(ScannerInputStream inp) {
    in = (ScannerInputStream) inp;
 }

  /**
   * Returns the identifier extension map.
   */
  public ParserExtensionMap getIdentifierMap() {
    // Each extension map is created on first request, so a map nobody asked for stays null; always
    // go through the getter rather than the field.
    if (identifier == null){
      identifier = new ParserExtensionMap(this, env);
    }
    return identifier;
  }

  /**
   * Get type extension map. Return the type extension map.
   */
  public ParserExtensionMap getTypeMap() {
    if (type == null){
      type = new ParserExtensionMap(this, env);
    }
    return type;
  }

  /**
   * Return the statement extension map.
   */
  public ParserExtensionMap getStatementMap() {
    if (statement == null){
      statement = new ParserExtensionMap(this, env);
    }
    return statement;
  }

  
  /**
   * Return the expression extension map.
   */
  public ParserExtensionMap getExpressionMap() {
    if (expression == null){
      expression = new ParserExtensionMap(this, env);
    }
    return expression;
  }


  /**
   * Return the field extension map.
   */
  public ParserExtensionMap getFieldMap() {
    if (field == null){
      field = new ParserExtensionMap(this, env);
    }
    return field;
  }

  /** An alternative name for the field extension map */

  public ParserExtensionMap getSourceFieldMap() {
      return getFieldMap();
  }

  /**
   * An alternate access to a field parser routine
   */
  public SourceField parseSourceField() throws SyntaxError, IOException {
      // The cast fails with ClassCastException if the field parser returns anything other than a
      // SourceField.
      return (SourceField) parseField();
  }

  /**
   * Return the toplevel (class) extension map.
   */
  public ParserExtensionMap getTopLevelMap() {
    if (topLevel == null){
      topLevel = new ParserExtensionMap(this, env);
    }
    return topLevel;
  }

  /** An alternative name for the top-level extension map */

  public ParserExtensionMap getSourceClassMap() {
      return getTopLevelMap();
  }

  /**
   * Return the parameter extension map. TODO: This is obsolete.  
   */
  public ParserExtensionMap getParameterMap() {
    if (parameter == null){
      parameter = new ParserExtensionMap(this, env);
    }
    return parameter;
  }

  
  /**
   * Return the parameter list extension map. 
   */
  public ParserExtensionMap getParameterListMap() {
    if (parameterList == null){
      parameterList = new ParserExtensionMap(this, env);
    }
    return parameterList;
  }

  
  /**
   * Return the argument extension map. TODO: This is obsolete.  
   */
  public ParserExtensionMap getArgumentListMap() {
    if (argumentList == null){
      argumentList = new ParserExtensionMap(this, env);
    }
    return argumentList;
  }



  public boolean more() {
    // A token value of -1 marks end of input, so this is false once the scanner has run out.
    return token != -1;
  }

  public SourceClass getCurrentClass()
  {
      return sourceClass;
  }

  public void setCurrentClass(SourceClass sc)
  {
      sourceClass = sc;
  }

  public TopLevel parseTopLevel() {
      // Parsing a nested top level overwrites sourceClass; it is restored afterwards so the
      // enclosing class stays current.
      SourceClass  saveCurrentClass = sourceClass;

      TopLevel toplevel = super.parseTopLevel();
      sourceClass = saveCurrentClass;
      return toplevel;
  }

  public String getLastFieldDocComment() {
      return lastFieldDocComment;
  }
  /**
   * The standard rebinding identifier parser calls the base class
   * routine with no type args
   */

  public Identifier parseIdentifier() throws SyntaxError, IOException {
    return super.parseIdentifier(false);
  }


  /**
   * Apply a set of parser extensions. The extensions are wrapped
   * into the current parser.
   */
  public RebindingBatchParser extend(ParserExtensionPackage egg) {
    return extend(egg, null);
  }

  /**
   * Apply a set of parser extensions. The extensions are wrapped
   * into the current parser.
   */
  public RebindingBatchParser extend(ParserExtensionPackage egg, String options) {
    // The package is initialized against this parser before it is recorded, so a failing init
    // leaves it off the extensions stack.
    egg.init(this, options);
    extensions.push(egg);
    return this;
  }

  /**
   * Extend from a (package or class) name, optionally followed by a
   * space and the options passed to the extension package.
   */
  public RebindingBatchParser extend(String pdl) {
    String  options = null;
    int    x;
    // Only a space after the first character splits the name; the options keep their leading
    // space, e.g. "pkg.Ext -v" gives name "pkg.Ext" and options " -v".
    if ((x = pdl.indexOf(" ")) > 0) {
      options = pdl.substring(x);
      pdl = pdl.substring(0, x);
    }
    ParserExtensionPackage pkt  = (ParserExtensionPackage) 
      env.newClosureInstance(pdl);
    if (pkt != null) {
      extend(pkt, options);     
    } else {
      // A missing package is reported and skipped, so the remaining names still get applied.
      System.out.println("-- extension pack not found: " + pdl);      
    }
    return this;
  }

  /**
   * Extend from an array of names.
   */
  public RebindingBatchParser extend(String pdl[]) {
    // A null array is allowed and applies nothing, which covers the case where no spec file
    // exists.
    if (pdl != null)  {
      for (int i = 0; i < pdl.length; ++i) {
        extend(pdl[i]);
      }
    }
    return this;
  }

  /**
   * Extend from another extensible parser.
   */
  public RebindingBatchParser extend(RebindingBatchParser lex) {
    for (Enumeration e = lex.getExtensions().elements(); 
	 e.hasMoreElements(); ) {
      extend((ParserExtensionPackage) e.nextElement());
    }
    return this;
  }
  
  /**
   * Extend based on the names of token classes in the 
   * class envelope. For starters, we just look for the file.
   */
  public RebindingBatchParser extend() {
    // Names come from the spec file next to the source; with no such file this is a no-op.
    extend(parseExtensionClassNames());
    return this;
  }


  public void parseFile() {
    // Extensions named in the spec file are installed before the parse, so they are bound when the
    // first token is seen.
    extend();
    super.parseFile();
  }

  public void parseFileNoExtensions() {
      super.parseFile();
  }


  /**
   * This is a hack to permit parser extensions to introduce an
   * extension token to the parser stack.
   * @param token the new token
   */
  public void setCurrentToken(int token) {
    this.token = token;
  }

  public void setCurrentIdValue(Identifier id) {
    this.idValue = id;
  }


  /**
   * A convenience for consuming successive (known) tokens.
   */

  public void consumeToken(int tk)  throws SyntaxError, IOException{
      expect(tk);
  }
    
  public Expression parseExpressionInParens() throws SyntaxError, IOException {
      // 140 and 141 are the opening and closing parenthesis tokens
      consumeToken(140);
      Expression expr = parseExpression();
      consumeToken(141);
      return expr;
      
  }


  /* Routines to compute a position for extractor registration. Note
     that the more easily computed token number is only approximately
     equal to the line number. This is because the token offset works on
     the number of chars read; the filter can eat up to the next newline
     before returning. The (much messier and never quite correct)
     approach would be to set a flag that gets turned off after each
     token, indicating that a nw line has been issued.
 */

  public int getCurrentLineNumber() {
      // The position packs the line number in the bits above bit 18; the unsigned shift recovers
      // it, e.g. (5 << 18) | 42 gives line 5. Per the note above, this is only approximately the
      // source line.
      return (pos >>> 18);
  }

  public String getCurrentSourcePosition() {
      // Eventually this note will contain enough information to be
      // uniqued.
      return getCurrentClass().getName().getName() +
	  "_AtLine" + getCurrentLineNumber();
  }

  
     FieldTransformer[] postFieldActions = {new TestComputeLexicalProjectionTransformer() };

     public FieldDefinition addField (FieldDefinition field) {
     return super.addField(field);
    }


    //-------------------------------------------------------------------------
  /*
   * Methods for syntactic extensions
   */

  /**
   * Get the value of the extensions instance variable.
   */
  protected Stack getExtensions() {
    return extensions;
  }


  

  /**
   * An extension to the grammar for the identifier rule
   */
  protected Identifier identifierValueExtension() throws SyntaxError, IOException {
    // Only identifiers that have a binding are handled here; null means the caller should fall
    // back to the normal grammar.
    ParserExtension ext = getIdentifierMap().extension(idValue);
    if (ext != null) {
      return (Identifier) ext.parse(idValue);
    }
    return null;
  }



  /**
   * This is a HACK
   */
  protected Type parseTypeExtension() throws SyntaxError, IOException {
    ParserExtension ext = getTypeMap().extension(idValue);
    if (ext != null) {
      return (Type) ext.parse(idValue);
    }
    return null;
  }

  
  public Type findType(Identifier n) {
      return Type.tClass(resolveClass(n));
  }



  protected final Statement parseStatementExtension() 
    throws SyntaxError, IOException 
  {
    // 60 is the identifier token
    if (token == 60) {
      ParserExtension ext = getStatementMap().extension(idValue);
      if (ext != null) {
	return (Statement) ext.parse(idValue);
      }
    }
    return null;

  }

      private Expression  receiverContext = null;
      protected TopLevel lastTopLevel;

      public Expression getReceiverContext() {
	  return receiverContext;
      }


  /**
   * The value of an identifier in expression context is a
   * meta-expression such as a compiler token.
   */

  protected Expression parseExpressionExtension() throws SyntaxError, IOException {
      return parseExpressionExtension(null);
  }
  /*
   * TODO: Temporary: Where and What is a context here?
   * There needs to be a ME_SendExpressionId, and
   * and an extension token that sends the id to the
   * context map.
   * ME_ExpressionId(id)
   * ME_DreplaceableExpressionId(id, extension)
   */
  protected Expression parseExpressionExtension(Expression context) 
      throws SyntaxError, IOException {
      // The context is stored even when no extension matches, so getReceiverContext reports the
      // most recent call, and that may be null.
      receiverContext = context;
      if (token == 60) {
	  ParserExtension ext = getExpressionMap().extension(idValue);
	  if (ext != null) {
	      return (Expression) ext.parse(idValue);
	  }
      }
      return null;
  }
  

  /**
   * The value of an identifier in field context is a
   * meta-expression.
   */
  protected  FieldDefinition parseFieldExtension() throws SyntaxError, IOException {
    // Field extensions accept the whole token range from 60 up to but not including 135, not just
    // identifiers, so keyword-like tokens can also be rebound.
    if (token >= 60 && 
	token < 135) {
      ParserExtension ext = getFieldMap().extension(idValue);
      if (ext != null) {
	return (FieldDefinition) ext.parse(idValue);
      }
    }
    return null;
  }


  protected Object parseTopLevelExtension() 
    throws SyntaxError, IOException {
    if (token == 60) {
      ParserExtension ext = getTopLevelMap().extension(idValue);
      if (ext != null) {
	// This is not well formed. This is a statement
	// But there is no other way to solve the return value
	// issue with classes declared in methods. 
	// We can have another stack, or something.
	// 
	lastTopLevel = (TopLevel)ext.parse(idValue);
	// Finalization is skipped when the extension produced nothing, and null is then returned to
	// the caller.
	if (lastTopLevel != null) 
	    lastTopLevel.finalize(this);
	return lastTopLevel;
      }
    }
    return null;
  }
  
    public void replicateExtensions(RebindingBatchParser that,
				    boolean replacemode) {
      // All nine maps are copied, which creates any map still missing on either parser.
      replicateExtensions(that.getIdentifierMap(), 
			  this.getIdentifierMap(),
			  replacemode);
      replicateExtensions(that.getExpressionMap(), 
			  this.getExpressionMap(),
			  replacemode);
      replicateExtensions(that.getTypeMap(), 
			  this.getTypeMap(),
			  replacemode);
      replicateExtensions(that.getStatementMap(), 
			  this.getStatementMap(),
			  replacemode);
      replicateExtensions(that.getFieldMap(), 
			  this.getFieldMap(),
			  replacemode);
      replicateExtensions(that.getTopLevelMap(), 
			  this.getTopLevelMap(),
			  replacemode);
      replicateExtensions(that.getParameterMap(), 
			  this.getParameterMap(),
			  replacemode);
      replicateExtensions(that.getParameterListMap(), 
			  this.getParameterListMap(),
			  replacemode);
      replicateExtensions(that.getArgumentListMap(), 
			  this.getArgumentListMap(),
			  replacemode);
  }

  private static void replicateExtensions(ParserExtensionMap source,
					  ParserExtensionMap consumer,
					  boolean replacemode){
    Enumeration ids = source.keys();
    while (ids.hasMoreElements()) {
      Identifier id = (Identifier) ids.nextElement();
      ParserExtension ext = source.extension(id);
      System.out.println("-- key: " + id);
      // A fresh shallow copy is bound, so the consumer never shares the source's extension object.
      ParserExtension nu = ext.shallowCopy();
      // Without replace mode an existing binding in the consumer wins and the source entry is
      // skipped.
      if (!(replacemode) && consumer.extension(id) != null) 
	  continue;
      // The copy is re-initialized against the consumer map before binding, so it belongs to the
      // target parser.
      nu.init (id, consumer);
      consumer.bind(id, nu);
    }
  }

  public TopLevel getLastTopLevel() {
      return lastTopLevel;
  }

    protected void endClass (int modifiers, Identifier id) {
	// This is recorded before the base class ends the class, while sourceClass still refers to the
	// class that is closing.
	lastTopLevel = sourceClass;
	super.endClass(modifiers, id);
    }

  private String[] parseExtensionClassNames () {
      String []  retval = null;
      String spec_name = getSpecFileName();
      if (spec_name == null) 
	  return null;
      DataInputStream dis = null;
      try {
	  dis = new DataInputStream(new FileInputStream(spec_name));
      } catch (IOException ioe) {
	  // An unreadable spec file is treated the same as having none.
	  return null;
      }
      // Now slog through, and pick up the class names
      String rawl = null;
      Stack  nms = new Stack ();
      try {
	  rawl = dis.readLine();
	  while (rawl != null) {
	      rawl = rawl.trim();
	      // Blank lines are skipped; each other trimmed line is one extension name, kept in file
	      // order.
	      if (rawl != null && rawl.length() > 0) 
		  nms.push(rawl);
	      rawl = dis.readLine();
	  }
      } catch (IOException ioe) {
      }
      retval = new String[nms.size()];
      nms.copyInto(retval);
      return retval;
  }

  /* Finds the name of the spec file, if any. The file should have the
     extension '.jsp'. Make this more intelligent at your leisure.
  */

    private String getSpecFileName () {
	Object sr = env.getSource();
	if (sr == null)
	    return null;
	if (sr instanceof ClassFile) {
	    String classFileName = ((ClassFile) sr).getPath();
	    int l;
	    // The extension is swapped only when a dot follows the first character, e.g. "a/B.class"
	    // becomes "a/B.jsp"; names without a dot give no spec file.
	    if ((l = classFileName.lastIndexOf(".")) > 0) {
		    return classFileName.substring(0, l) + ".jsp";
	    }
	}
	return null;
    }

    /* Prepare a partial class within this class to be made a complete
    class. This means that we accept a body completely, and we convert
    the enclosures of the class (and not the local value space) to an
    external form.  This means it is a source-level operation. This
    processing will be interpreted within the envelope that translates
    a complex-file (a file with multiple inline methods) to a
    simple-file.
    */
    private boolean buildCompleteClassFlag = true;
    public void buildCompleteClass(boolean buildCompleteClassFlag) {
	this.buildCompleteClassFlag = buildCompleteClassFlag;
    }

    public boolean buildCompleteClass() {
	return buildCompleteClassFlag;
    }
    
    public Identifier resolveClass(Identifier nm) {
	// When not building a complete class, or when the name resolves itself, the name is returned
	// unchanged without an import lookup.
	if (buildCompleteClass() && !nm.isSelfResolvable()) 
		return super.resolveClass(nm);
	else
	    return nm;
    }

    public void importPackage(int where, Identifier pkg) {
	super.importPackage(where,pkg);
    }

    public void importClass(int where, Identifier cls) {
	super.importClass(where,cls);
    }


    protected void beginClass(int src_id, String doc, int to_id,
			      Identifier nm, Identifier sup, Identifier[] interfaces) {
	ClassDeclaration sup_declr = null;
	
	// In complete mode the class is validated, marked field complete and added to the compilation
	// unit. Otherwise an existing declaration is looked up under the package-qualified name and
	// only the environment is switched.
	if (buildCompleteClass()) {
	    // Validate the class name, and check to see if it is a failure.
	    ClassDeclaration declr = beginClassValidateName(src_id, nm);
	    
	    // Now look up the super class or set a flag indicating that
	    // it is not found.  Check that super class is accessable.
	    sup_declr = beginClassFindSuper(to_id, sup, declr);
	    
	    // Now lookup the interfaces and check to see if they are accessable.
	    ClassDeclaration[] interface_decls = beginClassFindInterfaces(interfaces);
	    
	    // At this point we know the class declaration is valid, so create
	    // the source class and add the class to the current environment.
	    sourceClass = new SourceClass(toplevelEnv, src_id, declr,
					  doc, to_id, sup_declr, interface_decls, imports, pkg); 
	    
	    // Set the class declaration as being field complete
	    sourceClass.getClassDeclaration().setDefinition(sourceClass, 4);
	    
	    // Update the environment to reflect that we have started parsing the body of
	    // the class.
	    env = new Environment(toplevelEnv, sourceClass);
	    
	    // Finally, add the source class to this compilation unit.
	    beginClassAddToCompilationUnit(sourceClass);

	} else {
	    // Move nm into class loading space
	    Identifier full_name = (pkg != null) ? 
		Identifier.lookup(pkg, nm) : nm;

	    // Look up the class in base field
	    ClassDeclaration declr = env.getClassDeclaration(full_name); 
	    // Here declr comes straight from the environment, with no name validation.
	    sup_declr = beginClassFindSuper(to_id, sup, declr);


	    ClassDeclaration[] interface_decls = beginClassFindInterfaces(interfaces);

	    // At this point we know the class declaration is valid, so create
	    // the source class and add the class to the current environment.
	    sourceClass = new SourceClass(toplevelEnv, src_id, declr,
					  doc, to_id, sup_declr, interface_decls, imports, pkg); 
	    
	    // Update the environment to reflect that we have started parsing the body of
	    // the class.
	    env = new Environment(toplevelEnv, sourceClass);
	}
    }

  public void parseClassBody(int src_id, String doc, int to_id,
			     Identifier nm, Identifier sup, Identifier[] interfaces)  
      throws SyntaxError, IOException {
      super.parseClassBody(src_id, doc, to_id, nm, sup, interfaces);
  }

// Yet another layer.

    public TopLevel parseClass(int src_id, String doc, int to_id,
		       Identifier nm, Identifier sup, Identifier[] interfaces) {

	try {
	    try {
		parseClassBody(src_id, doc, to_id, nm, sup, interfaces);
	    } catch (SyntaxError err) {
		// After a syntax error the parser recovers and still returns whatever top level was last
		// recorded.
		recoverFile();
	    }
	} catch (IOException ioe) {
	    // An I/O failure is reported against the current position and gives null.
	    env.error(pos, "io.exception", env.getSource());	    
	    return null;
	}
      return getLastTopLevel();
    }

  // Ensure a little bit more encapsulation on the next module
  public TopLevel parseClass(int attrs, Identifier nm)  {
      Identifier[] ifaces = new Identifier[0];
      // Defaults: no doc comment, to_id 1, superclass java.lang.Object, and no interfaces.
      return parseClass(attrs, null, 1, 
			      nm, idJavaLangObject, ifaces); 
  }
}
