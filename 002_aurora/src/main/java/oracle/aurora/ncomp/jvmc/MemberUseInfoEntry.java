package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;

/**
 * The uses of one member from the code of a class: the member, its constant pool index, its
 * long name and the alias the code calls it by, the first method using it, and the number of uses.
 */
public class MemberUseInfoEntry {
    FieldDefinition field;
    int poolIndex;
    Identifier name;
    Identifier alias;
    /**
     * method stays that of the first use. count starts at zero, and the constructor does not raise
     * it.
     */
    TranslatedMethod method;
    int count = 0;

    MemberUseInfoEntry(FieldDefinition field, int poolIndex, Identifier name, Identifier alias, TranslatedMethod method) {
        this.field = field;
        this.poolIndex = poolIndex;
        this.name = name;
        this.alias = alias;
        this.method = method;
    }
}
