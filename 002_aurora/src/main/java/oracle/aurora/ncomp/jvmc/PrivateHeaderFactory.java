/*
 * Chooses a PrivateHeader prototype from the translator's configuration the first time one is
 * needed, keeps it in a field and reuses it after that. Each call to makePrivateHeader then gets a
 * fresh header from that prototype through cloneNewPrivateHeader.
 */
package oracle.aurora.ncomp.jvmc;

public class PrivateHeaderFactory {

  protected Translator translator;

  public PrivateHeaderFactory(Translator t) { translator = t; }

  private PrivateHeader defaultPrivateHeader () {
    // Transitive-closure loading selects the aliasing header; in every other configuration,
    // monolithic or not, the by-need header is returned.
    if (translator.getTranslationConfiguration().loadTransitiveClosure())
      return AliasingPrivateHeader.makePrototype();
    else if (translator.getTranslationConfiguration().monolithicMode())
      return ByNeedPrivateHeader.makePrototype();
    else 
      return ByNeedPrivateHeader.makePrototype();
  }

  private PrivateHeader PrivateHeaderPrototype = null;

  public PrivateHeader getPrivateHeaderPrototype() {
    if (PrivateHeaderPrototype == null)
      PrivateHeaderPrototype = computePrivateHeaderPrototype();
    return PrivateHeaderPrototype;
  }

  private PrivateHeader computePrivateHeaderPrototype() {
    return defaultPrivateHeader();
  }

  public PrivateHeader makePrivateHeader(TranslatedClass t) {
    return getPrivateHeaderPrototype().cloneNewPrivateHeader();
  }
}
