package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.FunctionDefinition;

/**
 * Builds the cookie function of a translated class, which the loader calls to check that the
 * C code belongs to the class it loads: it returns the class's digest, the hex of the class
 * signature where one was recorded, else the translation's timestamp, with the class name.
 */
class ClassDigestBuilder {
    private final TranslatedClass tClass;
    private final Translator translator;

    ClassDigestBuilder(TranslatedClass tc, Translator t) {
        tClass = tc;
        translator = t;
    }

    Syntax make() {
        ClassDefinition cd = tClass.getClassDefinition();
        // The timestamp stays the digest unless a binary class has a recorded signature.
        String digest = translator.getTranslationConfiguration().getTimestamp();
        if (tClass instanceof BinaryTranslatedClass && ((BinaryTranslatedClass) tClass).getSignature() != null) {
            StringBuffer hex = new StringBuffer();
            byte[] sig = ((BinaryTranslatedClass) tClass).getSignature();
            for (int i = 0; i < sig.length; i++)
                hex.append(Integer.toHexString((sig[i] & 0xff) | 0x100).substring(1));
            digest = hex.toString();
        }
        // The value returned is the digest, a space, then the class name.
        Statement body = new ReturnStatement(0, new StringExpression(0, digest + " " + cd.getName()));
        return new FunctionDefinition(translator.getEnv(), null, "digest of " + cd.getName(),
            8 | 2, Type.tMethod(Type.tType("Loracle/aurora/ncomp/jvmc/jtc_text_star;"), new Type[0]),
            translator.getNameMapper().classCookieFunc(cd), new Identifier[0], new Identifier[0],
            new CompoundStatement(0, new Statement[] { body }));
    }
}
