package oracle.aurora.ncomp.jvmc;

/* A PrivateHeader contains private definitions, as opposed to a PublicHeader.
   Conceptually, a public header contains definitions needed by clients of
   a class; this may include a class's public API in C, macros, declarations 
   of global variables, etc.  Private headers contain definitions needed for
   the implementation of a class. */

public class PrivateHeader extends HeaderFileBuilder {

  /**
   * Construction goes through makePrototype or cloneNewPrivateHeader so factories can substitute
   * subclasses.
   */
  protected PrivateHeader() {}

  public static PrivateHeader makePrototype() { 
    return new PrivateHeader();
  }
  /**
   * Returns a fresh instance rather than a copy; a prototype carries no per-class state, so each
   * translated class gets an empty header.
   */
  public PrivateHeader cloneNewPrivateHeader() { 
    return new PrivateHeader();
  }

  /**
   * Must run before setFile and add, so the base-class build work is done before this header's own
   * file is created and filled with the class's externals.
   */
  public void build(TranslatedClass t, Translator translator) {
    super.build(t, translator);
    setFile(new CHeaderFile(t.getOutputPrivateHeaderFileName(translator),
	      translator.getNameMapper().classPrivateHeaderFileToken(t.getClassDefinition()),
	      "private definitions for translated \n" + t.getClassDefinition() + ".",
	      "Contains private declarations and CPP macros."));

    getFile().add(t.getExternals());
  }
  // Layouts and accessors only go here when there is no public header for them.
  protected void buildInstanceLayoutsAndAccessors(TranslatedClass t, Translator translator) {
    if (!withPublicHeader())
      super.buildInstanceLayoutsAndAccessors(t, translator);
  }
}
