/*
 * Selects one PublicHeader prototype from the translation configuration, caches it on first
 * request, and hands out a fresh clone of it for each translated class. The choice depends only on
 * configuration flags, so every class translated through one factory gets the same header kind.
 */
package oracle.aurora.ncomp.jvmc;

public class PublicHeaderFactory {

  protected Translator translator;

  public PublicHeaderFactory(Translator t) { translator = t; }

  private PublicHeader publicHeaderPrototype = null;

  public PublicHeader getPublicHeaderPrototype() {
    if (publicHeaderPrototype == null)
      publicHeaderPrototype = computePublicHeaderPrototype();
    return publicHeaderPrototype;
  }

  protected PublicHeader computePublicHeaderPrototype() {
    TranslationConfiguration config = translator.getTranslationConfiguration();
    // Each else binds to the nearest if. Closure plus structs gives the Aurora struct/vtbl header
    // in interop mode and the plain struct/vtbl header otherwise. Closure without structs gives
    // the closed-world header. Otherwise monolithic mode wins, then structs or fragile assumptions
    // select layout-and-accessors, and anything left gets the minimal header.
    if (config.loadTransitiveClosure())
      if (config.emitStructsAndAccessors()) 
	if (config.auroraInteropMode()) 
	  return AuroraStructAndVtblPublicHeader.makePrototype();	
	else
	  return StructAndVtblPublicHeader.makePrototype();
      else
	return ClosedWorldPublicHeader.makePrototype();
    else if (config.monolithicMode()) 
      return MonolithicModePublicHeader.makePrototype();
    else if (config.emitStructsAndAccessors() || config.useFragileAssumptions())
      return LayoutAndAccessorsPublicHeader.makePrototype();
    else 
      return MinimalTranslatedClassPublicHeader.makePrototype();
  }

  public PublicHeader makePublicHeader(TranslatedClass t) {
    return getPublicHeaderPrototype().cloneNewPublicHeader();
  }
}
