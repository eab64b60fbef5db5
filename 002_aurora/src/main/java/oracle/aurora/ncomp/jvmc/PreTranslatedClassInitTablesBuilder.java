package oracle.aurora.ncomp.jvmc;

/**
 * Writes the tables that let the run time find pre-translated classes: ncfp.c with their names
 * and method-fptr initializers, and for dynamic linking config.txt and ncdll.c.
 */
public class PreTranslatedClassInitTablesBuilder {
    private final TranslatedClass[] classes;
    private final Translator translator;

    public PreTranslatedClassInitTablesBuilder(TranslatedClass[] classes, Translator translator) {
        this.classes = classes;
        this.translator = translator;
    }

    public void build() {
        translator.emit(new VMInteropApplicationInitializerBuilder(classes, translator).make());
        // One builder makes both files, so the name table that make fills is the one
        // makeDLLTableCFile reads afterwards.
        IncrementalTranslationConfigurationFileBuilder dll =
            new IncrementalTranslationConfigurationFileBuilder(classes, translator);
        // make fills the class name table that the DLL table file then holds
        translator.emit(dll.make(), null);
        // This has to run after dll.make(), or the DLL table file comes out without the class
        // names.
        translator.emit(dll.makeDLLTableCFile());
    }
}
