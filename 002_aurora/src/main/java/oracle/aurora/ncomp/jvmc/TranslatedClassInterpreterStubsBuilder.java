/*
 * Builds an interpreter stub for each method passed to doMethod, but only when that method already
 * has a translated C function with a body. Each stub becomes a source field appended to the
 * inherited definitions list.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.javac.SourceField;

public
class TranslatedClassInterpreterStubsBuilder  extends
TranslatedClassDoMethodsBuilder {

	public TranslatedClassInterpreterStubsBuilder(
			final TranslatedClass       tc,
			final Translator            t) {
		super(tc, t);
	}

	protected
	void                    doMethod(FieldDefinition fDef) {
		final TranslatedMethod method = TranslatedMethod.toTranslatedMethod(fDef);
		// Untranslated methods get no stub, so the definitions list can end up shorter than the
		// method list.
		if (method.isTranslated()) {
			final TranslatedMethodInterpreterStubBuilder b =
			new TranslatedMethodInterpreterStubBuilder(method, getTranslator());
			SourceField sF = (SourceField)b.make();
			getDefinitions().add(sF);
		}
	}
}
