package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;

/**
 * The uses of a field; a static field's accessor also gets a slot of the using class's inline
 * cache, allocated on first request.
 */
public class FieldUseInfoEntry extends MemberUseInfoEntry {
    private int cacheIndex = -1;

    FieldUseInfoEntry(FieldDefinition field, int poolIndex, Identifier name, Identifier alias, TranslatedMethod method) {
        super(field, poolIndex, name, alias, method);
    }

    /**
     * The slot is allocated once, from the class passed on the first call; later calls return it
     * whatever class they pass.
     */
    int getCacheIndex(TranslatedClass tc) {
        if (cacheIndex < 0)
            cacheIndex = tc.getInlineCache().allocateStaticAccessorCache();
        return cacheIndex;
    }
}
