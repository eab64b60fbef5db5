/*
 * Bundles nine top-level macros and registers each with a parser under a name built by makeName
 * from its key. init runs super.init before any extension is registered against this package and
 * returns this. hygiene is a static helper that runs a closure-variable lexical projection
 * transformer over every field of a class.
 */
package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.jasper.FieldTransformer;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.TopLevel;
import oracle.aurora.ncomp.tree.walkers.TestComputeLexicalProjectionForClosureVariablesTransformer;

public class TopLevelDefinitions extends ParserExtensionPackage {

  private String WITH_NO_SPICE_TopLevel;

  private String EXTEND_TopLevel;

  private String WITH_CLASS_TRANSFORMER_TopLevel;

  private String WITH_FIELD_TRANSFORMER_TopLevel;

  private String WITH_GENERATED_TRAVERSE_METHOD_TopLevel;

  private String AGGREGATE_TopLevel;

  private String WITH_CLOSURES_TopLevel;

  private String HYGIENIC_TopLevel;

  private String EVERY_CLASS_HYGIENIC_TopLevel;

  /**
   * A top level that is not a SourceClass is left unchanged. One transformer instance is shared by
   * all fields and is re-initialized with env before each run. Fields are walked from
   * getFirstField through getNextField until null, and each one is cast to SourceField.
   */
  public static void hygiene (Environment env, TopLevel c) {
    if (c instanceof SourceClass) {
      SourceClass sc = (SourceClass) c;

      FieldTransformer ft = new TestComputeLexicalProjectionForClosureVariablesTransformer();

      for (FieldDefinition f = sc.getFirstField();f != null;f = f.getNextField())
        ft.init(env).run((SourceField) f);
    }
  }

  /**
   * Each new extension binds itself into this package's parser maps inside its own init, so
   * constructing it is the whole registration.
   */
  public ParserExtensionPackage init (RebindingBatchParser parser) {
    super.init(parser);

    new WITH_NO_SPICE_TopLevel().init(makeName("WITH_NO_SPICE"), this);
    new EXTEND_TopLevel().init(makeName("EXTEND"), this);

    new WITH_CLASS_TRANSFORMER_TopLevel().init(makeName("WITH_CLASS_TRANSFORMER"), this);
    new WITH_FIELD_TRANSFORMER_TopLevel().init(makeName("WITH_FIELD_TRANSFORMER"), this);

    new WITH_GENERATED_TRAVERSE_METHOD_TopLevel().init(makeName("WITH_GENERATED_TRAVERSE_METHOD"), this);

    new AGGREGATE_TopLevel().init(makeName("AGGREGATE"), this);

    new WITH_CLOSURES_TopLevel().init(makeName("WITH_CLOSURES"), this);

    new HYGIENIC_TopLevel().init(makeName("HYGIENIC"), this);
    new EVERY_CLASS_HYGIENIC_TopLevel().init(makeName("EVERY_CLASS_HYGIENIC"), this);

    return this;
  }
}
