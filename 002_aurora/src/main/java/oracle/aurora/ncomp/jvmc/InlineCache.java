package oracle.aurora.ncomp.jvmc;

/** 
 a class to manage allocation and recording information about inline caches
 for a TranslatedClass.
*/
public 
class InlineCache {
    // there are five entries in the polymorphic inline cache
    static int PIC_ENTRY_SIZE = 3;
    /**
     * Each PIC takes 5 entries of 3 slots plus 1 accounting slot, 16 slots in all.
     */
    static int PIC_SIZE = 5; 
    static int PIC_ACCOUNTING_SIZE = 1; //  there are bits set when the cache is overflowed and when the cache entries are sorted
    static int MIC_SIZE = 2; 
    static int CLASS_IC_ENTRY_SIZE = 1; // only element is the class ptr
    static int CLASS_IC_SIZE = 3; 
    static int STATIC_ACCESSOR_CACHE_SIZE = 2; // field object, field accessor
    static int INSTANTIATION_CACHE_SIZE = 1; // runtime_class* of the class to instantiate.
    static int JNI_FPTR_CACHE_SIZE = 1;
    static int VTBL_ENTRY_SIZE = 2;

    private
    int here;

    int size() {
	return here;
    }

    /**
     * Bump allocation: returns the first slot index and advances by sz. E.g. on a fresh cache
     * allocatePIC returns 0 and moves here to 16. A following allocateClassIC returns 16 and moves
     * here to 19.
     */
    int allocateIC (int sz) {
	int id = here;
	here += sz;
	return id;
    }
	
    int allocatePIC () {
	return allocateIC(PIC_SIZE * PIC_ENTRY_SIZE + PIC_ACCOUNTING_SIZE);
    }

    int allocateClassIC () {
	return allocateIC(CLASS_IC_SIZE * CLASS_IC_ENTRY_SIZE);
    }

    int allocateMIC () {
	return allocateIC(MIC_SIZE);
    }

    int allocateStaticAccessorCache() {
	return allocateIC(STATIC_ACCESSOR_CACHE_SIZE);
    }

    /**
     * Two static accessor caches back to back, 4 slots.
     */
    int allocateStaticAccessorDoubleCache() {
	return allocateIC(2 * STATIC_ACCESSOR_CACHE_SIZE);
    }

    int allocateInstantiationCache () {
	return allocateIC(INSTANTIATION_CACHE_SIZE);
    }

    int allocateJniFptrCache () {
	return allocateIC(JNI_FPTR_CACHE_SIZE);
    }

    /**
     * Two slots per entry, e.g. 10 entries take 20 slots.
     */
    int allocateVtbl (int nEntries) {
	return allocateIC(nEntries *  VTBL_ENTRY_SIZE);
    }
    // statistics support

    static
    long totalSize = 0;
    static
    int count = 0;
    static
    int maxSize = 0;

    /**
     * The counters are static, so they accumulate over every InlineCache in the process.
     */
    public static 
    void updateStatistics (InlineCache inlineCache) {
	++count;
	int size = inlineCache.size();
	InlineCache.totalSize += size;
        if (size > InlineCache.maxSize) {
	    InlineCache.maxSize = size;
	}
    }

    public
    void updateStatistics () {
	InlineCache.updateStatistics(this);
    }

    public static 
    String statistics () {
	// The average uses floating-point division, so with count 0 it prints NaN instead of throwing.
	return "{inlineCaches: count="+count+" maxSize="+maxSize+" totalSize="+totalSize+" averageSize="+(1.0 * totalSize)/count+" }";
    }
}
