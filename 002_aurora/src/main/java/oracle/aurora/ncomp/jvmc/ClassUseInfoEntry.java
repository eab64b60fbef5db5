package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * The references of a class's code to another class, whose class object it gets through a
 * getter; a class that is instantiated also needs an instantiation cache slot.
 */
public class ClassUseInfoEntry implements Cloneable {
    ClassDeclaration clazz;
    int poolIndex;
    Identifier name;
    Identifier alias;
    TranslatedMethod method;
    int count = 0;
    boolean needsInstantiatableCacheEntry;
    /**
     * -1 means no instantiation cache slot has been allocated yet.
     */
    int instantiatableCache = -1;

    ClassUseInfoEntry(ClassDeclaration clazz, int poolIndex, Identifier name, Identifier alias,
                      TranslatedMethod method, boolean needsInstantiatable) {
        this.clazz = clazz;
        this.poolIndex = poolIndex;
        this.name = name;
        this.alias = alias;
        this.method = method;
        this.needsInstantiatableCacheEntry = needsInstantiatable;
    }

    /**
     * The copy is shallow: the declaration, names and method are shared with the original. The
     * class is Cloneable, so the catch is not reached from Object.clone.
     */
    ClassUseInfoEntry cloneClassUseInfoEntry() {
        try {
            return (ClassUseInfoEntry) clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /** Adds the uses of another entry for the same class to this one. */
    ClassUseInfoEntry merge(ClassUseInfoEntry other) {
        // This entry keeps its own pool index, names and cache slot. The other only adds its count
        // and its need for a slot.
        count += other.count;
        needsInstantiatableCacheEntry |= other.needsInstantiatableCacheEntry;
        return this;
    }

    void allocateCache(InlineCache cache) {
        // A slot is allocated at most once. Later calls keep the one already allocated.
        if (needsInstantiatableCacheEntry && instantiatableCache < 0)
            instantiatableCache = cache.allocateInstantiationCache();
    }

    Syntax translate(Translator translator) {
        return new ClassObjectGetterBuilder(this, translator).make();
    }
}
