package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;
import java.util.Stack;

import oracle.aurora.ncomp.java.BinaryConstantPool;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

public class JavaConstantPool implements Constants {

// Resolved constants, indexed like the binary constant pool.
private Object[] cpool = null;
public void setCpool (Object[] p) { cpool = p; }
public Object[] getCpool ()       { return cpool; }

// The environment to use when de-referencing class references.
private Environment env = null;
public void setEnv (Environment e) { env = e; }
public Environment getEnv ()       { return env; }

private BinaryConstantPool binaryConstantPool = null;
public void setBinaryConstantPool (BinaryConstantPool x) {
  binaryConstantPool = x;
}
public BinaryConstantPool getBinaryConstantPool () {
  return binaryConstantPool;
}

// A cache of class initialization slots, keyed on ClassDefinition.
protected Hashtable _clintCache = new Hashtable ();
public int getClintCacheSlot (ClassDefinition key) {
  Integer I = (Integer) _clintCache.get (key);
  // Returns -1 when the class has no recorded slot.
  if (I == null) return -1;
  return I.intValue(); 
}
public void recordClintCacheSlot (ClassDefinition key, int slot) {
  _clintCache.put (key, new Integer (slot));
}

// A cache (keyed on a combination of a ClassDefinition and field/method signature)
// of resolved field and method references.
protected Hashtable _xrefCache = new Hashtable();

// A cache to support binary engine inline caching for classes referenced in
// a given method that need to be instantiated.

private int[] inlineCacheIndexMap = null;

private int[] getInlineCacheIndexMap () { 
  if (inlineCacheIndexMap == null)
      inlineCacheIndexMap = computeInlineCacheIndexMap();
  return inlineCacheIndexMap;
}

private int[] computeInlineCacheIndexMap () { 
  // One entry per constant-pool slot; all zero, which marks unused entries.
  return new int [getCpool().length];
}

// We actually add 1 to all of the inline cache indexes by this
// much in order to provide an explicit zero index to unused
// entries in this table.  We use this marker value as an
// uninitialized (and inexpensive) test for cache hits.
private static final int INLINE_INDEX_SILLY_USE_ZERO_AS_UNITIALIZED_MARKER_DISPLACEMENT =   1;
/**
 *   Get the entry into the binary engine cache to use when recording
 *   index locations in the local cpool for a given method.
 */           
public int getInlineCacheIndex (int constantPoolIndex) {
  // Subtracting the displacement turns an unset zero entry into -1, a miss.
  return getInlineCacheIndexMap ()[constantPoolIndex] - 
                           INLINE_INDEX_SILLY_USE_ZERO_AS_UNITIALIZED_MARKER_DISPLACEMENT;
}
public void setInlineCacheIndex (int constantPoolIndex, 
                                 int inlineCacheIndex) {
  // Example: cache index 0 is stored as 1, so it is told apart from an unset entry.
  getInlineCacheIndexMap ()[constantPoolIndex] = inlineCacheIndex + 
                         INLINE_INDEX_SILLY_USE_ZERO_AS_UNITIALIZED_MARKER_DISPLACEMENT;
}

public JavaConstantPool (BinaryConstantPool bcp, Environment env) {
  setBinaryConstantPool (bcp);
  setEnv (env);
  setCpool (new Object [bcp.size()]);           
}

private int methodRefInfoClassIndex (int i) {
  // The packed int holds the class index in its high 16 bits and the name-and-type index in its
  // low 16 bits.
  return i >> 16;
}

private int methodRefInfoNameAndTypeIndex (int i) {
  return (i & 0x0000FFFF);
}

private int nameAndTypeInfoNameIndex (int i) {
  return i >> 16;
}

private int nameAndTypeInfoDescriptorIndex (int i) {
  return (i & 0x0000FFFF);
}

public int buildClintLookupForm (TranslatedClass X, int i) {
  // Resolves the constant first so it is cached in cpool before a slot is allocated.
  getConstant (i);
  int z = getInlineCacheIndex (i);
    // A negative index means no slot yet; allocate one exactly once per constant.
    if (z < 0) {
      z = X.getInlineCache().allocateInstantiationCache();
      setInlineCacheIndex (i, z);
    }
 return z;
}

public int getConstantType (int i) {
  return getBinaryConstantPool ().getConstantType (i);
}
        
public Object getConstant (int i) {
  Object j = getCpool()[i];
  if (j == null) {
    // Resolves lazily and caches; a result that resolves to null is looked up again on every call.
    j = getConstantEncache (i, getEnv(), 0);
  }
  return j;          
}

public Object getConstant (int i, int accessPermission) {
  Object j = getCpool()[i];
  if (j == null) {
    j = getConstantEncache (i, getEnv(), accessPermission);
  }
  return j;          
}

protected Object getConstantEncache (int i, Environment env, int accessPermission) {
  Object j = getBinaryConstantPool().getConstant (i, env);
  if (j == null) {
    j = getConstantXref (i, env, accessPermission);
  }
  getCpool()[i] = j;
  return j;          
}

protected Object getConstantXref (int i, Environment env, int accessPermission) {
  BinaryConstantPool bcp = getBinaryConstantPool();
  int xType = bcp.getConstantType (i);
  switch (xType) {
  case 9:     // field reference
  case 10:    // method reference
  case 11:    // interface method reference
    int ClassAndMethod = bcp.getInteger (i);
    int declIndex = methodRefInfoClassIndex (ClassAndMethod);
    ClassDeclaration decl = bcp.getDeclaration (env, declIndex);
    try {
      ClassDefinition clazz = decl.getClassDefinition (env);
      int nameAndTypeIndex = bcp.getInteger (methodRefInfoNameAndTypeIndex(ClassAndMethod));
      Identifier methodName = bcp.getIdentifier (nameAndTypeInfoNameIndex (nameAndTypeIndex));
      Type methodType = bcp.getType (nameAndTypeInfoDescriptorIndex (nameAndTypeIndex));
      FieldDefinition xrefField = null;
      Utilities.Tuple key = Utilities.makeTuple 
                 (new Object[] {clazz, /* environment? */ methodType, methodName});
      // References to the same class, name and type share one entry across constant-pool indexes.
      XrefBinaryField entry = (XrefBinaryField) (_xrefCache.get(key));
      ClassDeclaration[] interfaces = new ClassDeclaration [0];                // XXXX
      if (entry != null)
          return entry;
      // accessPermission comes from the first lookup of a key; later hits return that same entry.
      entry = new XrefBinaryField (clazz, accessPermission, methodType, methodName, null);
      if (xType == 9)
          new TranslatedField (entry, null);         // XXXX
      else
          new TranslatedMethod (entry, null);        // XXXX 
      ClassDefinition C = decl.getClassDefinition (env);
      if (C != null)
          C.getInterfaces();
      xrefField =  
          resolveFieldOrMethodReference (decl, env, xType, methodName, methodType);
      entry.setEffectiveField (xrefField);
      // Cached only after resolution, so the effective field is set on every entry stored.
      _xrefCache.put (key, entry);
      return entry;
    } catch (ClassNotFound cnf) {
      System.out.println ("-- BinaryConstantPool ClassNotFound:\n" + cnf);
      return null;
    }
  default: return null;
  }
}

/** 
 *  Resolves a field or method reference through the class hierarchy and,
 *  for anything but a plain method reference, through the interfaces of
 *  the referenced class.
 */

protected FieldDefinition resolveFieldOrMethodReference 
           (ClassDeclaration decl, Environment env, int refType, Identifier key,
            Type methodType) 
      throws ClassNotFound {
  FieldDefinition xrefField = null;
  xrefField = climbHierarchyForXrefEffectiveDef (decl, env, refType, key, 
                                                 methodType);
  if (xrefField != null) 
      return xrefField;
  // Plain method references are not searched through interfaces here; they return null when the
  // hierarchy climb fails.
  if (refType == 10) // Method
      ;
  else {
    ClassDefinition clazz = decl.getClassDefinition (env);
    ClassDeclaration[] interfaces = clazz.getInterfaces();
    xrefField =   
      findXrefEffectiveDefFromInterfaces (interfaces, env, refType, key, methodType);
  } 
  return xrefField;
}

protected FieldDefinition climbHierarchyForXrefEffectiveDef 
                  (ClassDeclaration decl, Environment env, int xType, 
                   Identifier methodName, Type methodType) 
  throws ClassNotFound {

  FieldDefinition currentField = null;
  FieldDefinition xrefField = null;

  while (decl != null) {
    //
    //  Get the class definition and search it, then its supertypes.
    //
    ClassDefinition clazz = decl.getClassDefinition (env);
    if (clazz == null)
        break;
    currentField = clazz.getFirstMatch (methodName);

    while (currentField != null) {  
      Type fieldType = currentField.getType();
      if (xType == 9) {                     /* FIELD */
        // Fields need the identical Type object; methods need only equal argument types.
        if (fieldType == methodType) {      /* EXACT-MATCH */
          xrefField = currentField;
          break;
        }
      } else {                              /* METHOD */
        if (fieldType.equalArguments (methodType)) {
          xrefField = currentField;    
          break;
        }
      }
      currentField = currentField.getNextMatch();
    }
    if (xrefField != null) {
      return xrefField;
    }
    // otherwise, proceed.
    ClassDeclaration[] interfaces = clazz.getInterfaces();
    if (xType == 9) {
/*
 * Fields can be inherited through interfaces.
 */
      xrefField =
        findXrefEffectiveDefFromInterfaces
        (interfaces, env, xType, methodName, methodType);
      if (xrefField != null)
          return xrefField;       // Fields.
    }
    if (clazz.isInterface() 
       && (interfaces.length > 0)) {
    //
    // An interface continues with its first superinterface.
    //
      decl = clazz.getInterfaces()[0];
    }
    else
      decl = clazz.getSuperClass();
  }
  return xrefField;
}

protected FieldDefinition findXrefEffectiveDefFromInterfaces 
                (ClassDeclaration[] interfaces, Environment env, 
                 int xType, Identifier methodName, Type methodType) 
                throws ClassNotFound {
  FieldDefinition xrefField = null;
  for (int i = 0; i < interfaces.length; i++) {
    xrefField = climbHierarchyForXrefEffectiveDef (interfaces [i], env, xType, methodName, methodType);
    if (xrefField != null)
        return xrefField;   
  }
  return xrefField;
}

int[] usage;                                                  // Use count of each constant.
protected void incrementUsage (int i) { usage [i] ++; };
public int usageCount (int i)         { return usage [i]; }
int[] descriptors;                                            // Symbol table descriptor for a constant.
String[] constantPoolCppNames; 

protected void gatherStringConstants (Translator T) {
  int limit = getBinaryConstantPool ().size();
  descriptors = new int [limit];
  usage = new int [limit];
  // Both arrays are sized to the pool so any constant index can be used.
  for (int i = 0; i < limit; i++) {
    if (getConstantType (i) == 8)     // string constant
        translateStringConstantEntry (i, T);
  }
}

/** Return ClassDeclarations found in this constant pool. */
public ClassDeclaration[] getClassDeclarations (Translator T) {
  int limit = getBinaryConstantPool().size();
  Stack S = new Stack ();
  for (int i = 0; i < limit; i++) {
    if (getConstantType (i) == 7)     // class constant
        S.push (getConstant (i));
  }           
  ClassDeclaration []xS = new ClassDeclaration [S.size()];
  S.copyInto (xS);
  return xS;
}

public int translateStringConstantEntry (int i, Translator T) {
  // The first use registers the string in the application pool; later uses reuse the stored
  // descriptor and only count.
  if (usageCount (i) == 0) {
    BinaryConstantPool bcp = getBinaryConstantPool ();
    String S = bcp.getString (bcp.getInteger (i));
    int descriptor = T.getApplication().getConstantPool().lookup (S);
    descriptors [i] = descriptor;
    incrementUsage (i);
    return descriptor;
  }
  else {
    incrementUsage (i);
    return descriptors [i];
  }
}

public void translate (Translator T) {
  gatherStringConstants (T);
}

/**  This entry is why this class should, in fact, probably be a subclass of 
 *   BinaryConstantPool.
 */
public TranslatedClass getTranslatedClass (TranslationEnvironment env, int constantPoolEntry) {
  // Assumes the referenced class is defined and its source is a TranslatedClass; otherwise the
  // cast or the call fails.
  return (TranslatedClass) getBinaryConstantPool().getDeclaration (env, constantPoolEntry).getClassDefinition().getSource();
}
}
