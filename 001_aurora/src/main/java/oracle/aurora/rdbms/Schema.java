package oracle.aurora.rdbms;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.memoryManager.EndOfCallRegistry;
import oracle.aurora.vm.Directory;
import oracle.aurora.vm.Id;
import oracle.aurora.vm.IdNotFoundException;
import oracle.sql.CHAR;

/**
 * <code>Schema</code> represents a namespace and security domain
 * within the database.  Each Schema is associated with a database
 * user or role, identified by its owner number, and has a name.
 * <p>
 * Schemas are interned by owner number, so lookups return a shared
 * instance for each owner number.
 */

public class Schema implements Id {

    public static final int SYSTEM_OWNER_NUMBER = 0;
    public static final int PUBLIC_OWNER_NUMBER = 1;

    /**
     * Negative owner numbers mark pseudo schemas and never match an entry in the database.
     */
    protected static final int NO_OWNER_NUMBER = -1;  // 0xFFFFFFFF
    protected static final int DYNAMIC_OWNER_NUMBER = -2;  // 0xFFFFFFFE
    protected static final int LOGIN_OWNER_NUMBER = -3;  // 0xFFFFFFFD

    private static final Hashtable table = new Hashtable();
    /**
     * A single shared key is mutated by get(), so get() must not run concurrently with another
     * get().
     */
    private static final Schema key = new Schema(); // For fast search of the hash table

    /**
     * Tracks whether systemSchema has been registered for end-of-call cleanup; it is reset when
     * cached roles are cleared.
     */
    private static boolean set = false;

    protected static CHAR systemCharName;
    protected static String systemStringName;
    protected static int    javaSysOwnerNumber = NO_OWNER_NUMBER;
    protected static CHAR   javaSysCharName;
    protected static String javaSysStringName;
    protected static int    javaUserOwnerNumber = NO_OWNER_NUMBER;
    protected static CHAR   javaUserCharName;
    protected static String javaUserStringName;
    protected static CHAR   noSchemaCharName;
    protected static final String noSchemaStringName = "-";

    protected CHAR charName;
    protected String stringName;
    protected int ownerNumberField;
    
    // For performance reasons, a Schema maintains a cache of the roles that
    // have been queried
    private Hashtable cachedRoles;

    public static final SystemSchema     systemSchema     = SchemaReadOnly.systemSchema;
    public static final PublicSchema     publicSchema     = new PublicSchema();
    public static final DynamicSchema    dynamicSchema    = SchemaReadOnly.dynamicSchema;
    public static final NoSchema         noSchema         = SchemaReadOnly.noSchema;
    public static final LoginSchema      loginSchema      = SchemaReadOnly.loginSchema;
    public static final JavaSysSchema    javaSysPrivSchema  = SchemaReadOnly.javaSysPrivSchema;
    public static final JavaUserSchema   javaUserPrivSchema = SchemaReadOnly.javaUserPrivSchema;

    static {
    	// Fixed schemas are interned first so get() finds them before any native name lookup.
    	systemSchema.intern();
    	publicSchema.intern();
    	javaSysPrivSchema.intern();
    	javaUserPrivSchema.intern();
    }

    Schema () {		// For key in lookup
    }

    protected Schema (CHAR name, int ownerNumber) {
	charName=name;
	ownerNumberField = ownerNumber;
    }

    protected void init (CHAR name, int ownerNumber) {
	charName=name;
	ownerNumberField = ownerNumber;
    }

    /**
     * Returns the Schema with the supplied name.
     *
     * @param name of the desired Schema
     *
     * @return The requested Schema, or null if no Schema of this
     * name exists.
     */
    public static Schema
    lookup (String name) {
	CHAR cname = null;
	try {
	    cname = new CHAR(name, CHAR.DEFAULT_CHARSET);
	}
	catch (SQLException e) {}
	return lookup(cname);
    }

    /**
     * This is the normal method for looking up a Schema.  <p>
     *
     * @param name of the desired Schema
     * @return The requested Schema.  If no Schema of this name exists,
     * null is returned.
     *
     * The Schema's <code>toString</code> returns the name
     */
    public static Schema
    lookup (CHAR name)  {
	Schema result = null;
	// Every schema in table is keyed by owner number, so the name is turned into a number before
	// the cache is checked.
	int ownerNumber = lookupOwnerNumber(name, false, false, false, null);
	result = get(ownerNumber);
	if (result != null)
	    return result;

	// A negative number other than the noSchema name yields null.
	if (ownerNumber >= 0) {
	    // Should we use public schema?
	    if (ownerNumber == Schema.PUBLIC_OWNER_NUMBER)
		result = publicSchema;
	    else {
		result = new Schema(); 
		result.init(name, ownerNumber);
		result.intern();
	    }
	}
	else if (name.equals(noSchema.name()))
	    result = noSchema;
	return result;
    }

    /**
     * This is the normal method for looking up a Schema from its ownerNumber.  <p>
     *
     * @param ownerNumber of the desired Schema
     *
     * @return The requested Schema.  If no Schema of this ownerNumber exists,
     * null is returned.  The ownerNumber may be positive or dynamic
     * The Schema's <code>toString</code> returns the name
     */
    public static Schema
    lookup (int ownerNumber) {
	return lookup(ownerNumber, null);
    }

    static Schema
    lookup(int ownerNumber, Schema initee) {
	Schema result = null;
	switch (ownerNumber) {
	    
	// The login pseudo number is resolved through its name, so the result carries the real owner
	// number.
	case LOGIN_OWNER_NUMBER:
	    CHAR lname = lookupName(ownerNumber, false, false, false, null);
	    if (lname != null)
		result = Schema.lookup(lname);
	    break;
	    
	case DYNAMIC_OWNER_NUMBER:
	    result = dynamicSchema;
	    break;

	case NO_OWNER_NUMBER:
	    result = noSchema;
	    break;

	// Falls through to the default case when initee is given, so the caller's object is
	// initialized instead of returning the shared instance.
	case SYSTEM_OWNER_NUMBER:
	    if (initee == null) {
		result = systemSchema;
		break;
	    }
	case PUBLIC_OWNER_NUMBER:
	    if (initee == null) {
		result = publicSchema;
		break;
	    }

	default:
	    if (ownerNumber >= 0) {
		result = get(ownerNumber);
		if (result==null) {
		    CHAR name = lookupName(ownerNumber, false, false, false, null);
		    if (name == null) {
			return null;
		    }
		    // A supplied initee is reused as the interned instance; otherwise a fresh Schema is
		    // created.
		    if (initee == null)
			result = new Schema();
		    else 
			result = initee;
		    result.init(name, ownerNumber);
		    result.intern();
		}
	    }
	}
	
	return result;
    }

    /**
     * This is the normal method for looking up a Schema.  <p>
     *
     * @param ownNum of the desired Schema
     *
     * @return The requested Schema.  If no Schema of this name exists,
     * null is returned.
     *
     * The Schema's <code>toString</code> returns the name
     * If a schema owner doesn't exist or is currently dynamic,
     * a null is returned.
     */
    public static Schema
    lookupFixed (int ownNum)  {
	Schema s = Schema.lookup(ownNum);
	// A dynamic schema is replaced by the current one; any remaining negative owner number gives
	// null.
	if (s == dynamicSchema)
	    s = Schema.currentSchema();
	if (s != null && s.ownerNumberField < 0)
	    s = null;
	return s;
    }


    /**
     * Returns the owner number corresponding to the supplied name.
     * The name of <code>noSchema</code> maps to <code>NO_OWNER_NUMBER</code>;
     * any other name is looked up natively.
     *
     * @param name of the desired Schema
     *
     * @param allowRole whether a role may be returned
     *
     * @param disallowPublic whether the public schema is excluded
     *
     * @param disallowNonRole whether only roles are accepted
     *
     * @param isRole if not null, receives whether the name denotes a role
     */
    public static int
    lookupOwnerNumber(CHAR name, boolean allowRole, boolean disallowPublic, boolean disallowNonRole, boolean[] isRole) {
	// Same value as NO_OWNER_NUMBER, so the noSchema name never reaches the native lookup.
	if (name.equals(noSchema.name()))
	    return 0xFFFFFFFF;
	else
	    return lookupNumber(name, allowRole, disallowPublic, disallowNonRole, isRole);
    }

    public static int
	lookupOwnerNumber(String name, boolean allowRole, boolean disallowPublic, boolean disallowNonRole, boolean[] isRole)
	throws SQLException 
    {
	return lookupOwnerNumber(new CHAR(name, CHAR.DEFAULT_CHARSET), allowRole, disallowPublic, disallowNonRole, isRole);
    }
    
    /**
     * Returns the name corresponding to the supplied ownerNumber, or null
     * if there is none.
     * 
     * @param ownerNumber namespace number to be resolved.
     * See <code>lookupOwnerNumber</code>
     * for documentation on the other arguments.
     */
    public static String
    lookupOwnerName(int ownerNumber, boolean allowRole, boolean disallowPublic, boolean disallowNonRole, boolean[] isRole)
    {
	String result = null;

	// isRole is reset first so pseudo-owner cases report false.
	if (isRole != null)
	    isRole[0] = false;
	switch (ownerNumber) {
	case DYNAMIC_OWNER_NUMBER:
	    if (!disallowNonRole)
		result = dynamicSchema.toString();
	    break;

	case LOGIN_OWNER_NUMBER:
	    CHAR cname = lookupName(ownerNumber, allowRole, disallowPublic, disallowNonRole, isRole);
	    if (cname != null)
		result = cname.toString();
	    break;

	case NO_OWNER_NUMBER:
	    result = noSchema.toString();
	    break;

	case SYSTEM_OWNER_NUMBER:
	    if (!disallowNonRole)
		result = systemSchema.toString();
	    break;

	case PUBLIC_OWNER_NUMBER:
	    if (!disallowPublic && ! disallowNonRole)
		result = publicSchema.toString();
	    break;

	default:
	    if (ownerNumber >= 0) {
		CHAR oname = lookupName(ownerNumber, allowRole, disallowPublic, disallowNonRole, isRole);
		if (oname != null)
		    result = oname.toString();
	    }
	    break;
	}
	
	return result;
    }

    /**
     * Returns the <code>Schema</code> of the current <code>Handle</code> context.
     */

    public static Schema
    currentSchema() {
	// A null name asks the native lookup for the current session owner.
	int currentOwnerNumber = lookupNumber(null, false, false, false, null);

	return lookup(currentOwnerNumber);
    }

    /**
     * Returns the <code>CHAR</code> name of this schema.
     */
    public CHAR name() {
	return charName;
    }

    /**
     * Converts this schema to a string by returning its
     * <code>name</code>.
     */
    public String toString() {
	if (stringName == null) {
	    // The shared lookup key has no meaningful name.
	    if (this==key)
		return "Internal lookup key Schema";
	    CHAR n = name();
	    if (n == null)
		return "Schema number: " + ownerNumberField + ", name unknown";
	    stringName = (name()).toString();
	}
	return stringName;
    }

    /**
     * Returns the owner number of this schema.
     */

    public int ownerNumber () {
	return ownerNumberField;
    }

    /**
     * Returns the owner number of this schema.
     */

    public int hashCode () {
	// Hash and equality use only the owner number, so any Schema with that number finds the
	// interned entry.
	return ownerNumberField;
    }

    /**
     * Returns true iff the supplied Schema has the same
     * <code>ownerId</code>.
     */
    public boolean equals(Object obj) {
	return (obj instanceof Schema) && (((Schema)obj).ownerNumber() == ownerNumberField);
    }

    /**
     * Returns true iff the supplied ownerId equals this schema's.
     */
    public boolean equals(int id) {
	return (id == ownerNumberField);
    }

   /**
     * Interns Schema and  Caches it in <code>table</code>
     *
     * @see get
     */
    protected void intern () {
	table.put(this, this);
    }

   /**
     * Gets the Schema corresponding to <code>ownerNumber</code>.
     *
     *
     * @param <code>ownerNumber</code> is used as key in <code>table</code> to get the schema
     *
     * @see intern
     */

    protected static Schema get(int ownerNumber) {
	// Reuses the static key instead of allocating one per lookup.
	key.ownerNumberField = ownerNumber;
	return (Schema) table.get(key);
    }

    /**
     * Returns the owner numbers of the roles granted to this Schema.
     */
    public int[] getGrantedRoles() {
	return DbmsJava.grantedRoles(this.ownerNumber(),true);
    }

    // Native methods, answered by the database's directory of users and roles

    // Returns the name of the owner of the supplied ownerNumber
    //
    protected final static CHAR
    lookupName(int ownerNumber, boolean allowRole, boolean disallowPublic, boolean disallowNonRole, boolean[] isRole) {
	String name = Directory.lookupName(ownerNumber, allowRole, disallowPublic, disallowNonRole, isRole);
	return name == null ? null : SchemaReadOnly.name(name);
    }

    protected final static int
    lookupNumber(CHAR name, boolean allowRole, boolean disallowPublic,boolean disallowNonRole, boolean[] isRole) {
	return Directory.lookupNumber(name == null ? null : name.toString(), allowRole, disallowPublic, disallowNonRole, isRole);
    }

    protected final static int
    lookupNumber(int ownerNumber) {
	return Directory.lookupNumber(ownerNumber);
    }

    /**
     * Clears the cache of any role information that this Schema has
     * This method should be called after this Schema has changed its roles
     */
    private void clearCachedRoles() {
    	if (cachedRoles != null) {
	    	cachedRoles = null;
	    }
    }
    
    /**
     * When an EOC is executed, schema roles are cleared
     */
    static void clearCachedSchemaRoles() {
    	// Drops every cached answer, so later hasRole calls query the database again.
    	Enumeration schemas = table.keys();
    	while(schemas.hasMoreElements()) {
    		((Schema)schemas.nextElement()).clearCachedRoles();
    	}
    	set = false;	// registration with EOC is needed 
    }
    
    public boolean hasRole(int role) {
	Schema r = Schema.lookupRole(role);
	if (r == null) {
	    return false;
	}
	return hasRole(r);
    }

    public boolean hasRole(Schema role) {
    	if (role == null) {
    		throw new IllegalArgumentException("Role is null");
    	}
    	
		// Registration happens once per reset, so the role cache is cleared at the end of the
		// call.
		if (!set) {
			// Register Schema.systemSchema with end of call registry for cleanup
			EndOfCallRegistry.registerCallback(Schema.systemSchema);
			set = true;
		}
		
    	if (cachedRoles == null) {
    		cachedRoles = new Hashtable();
    	}
    	else {
    		
    		// Both true and false answers are cached, so a negative result also skips the database
    		// call.
    		Boolean hasRole = (Boolean) cachedRoles.get(role);
    	
    		// Was the role cached earlier?
    		if (hasRole != null) {
    			return hasRole.booleanValue();
    		}
    	}
    	
		// The role has not been cached. Call out to the RDBMS, do the check, and cache it
		boolean reallyHasRole = DbmsJava.hasRole_(this.ownerNumberField, role.ownerNumber());
	
		// If the roles exist and there is a relationship between the roles, grant access
		if (reallyHasRole) {
		    cachedRoles.put(role, Boolean.TRUE);
		    return true;
		}
		else {
		    //Deny access - this is not an error
		    cachedRoles.put(role, Boolean.FALSE);
		    return false;
		}
    }

    /**
     * A schema (role) hasRole a schema 
     *
     * @param rolename denotes String name of a role
     *
     * @return true if the current schema has the role
     *
     */
    public boolean hasRole(String rolename) {
	return hasRole(lookupRole(rolename));
    }
    
    public static Schema 
    lookupRole(CHAR name) {

	Schema result = null;
	
	// Asks for roles only, excluding public and non-role owners.
	int ownerNumber = lookupNumber(name, true, true,true, null);

	result = get(ownerNumber);
	if (result != null)
	    return result;

	if (ownerNumber >= 0) {
	    // Should we use public schema?
	    if (ownerNumber == Schema.PUBLIC_OWNER_NUMBER)
		result = publicSchema;
	    else {
		result = new Schema(); 
		result.init(name, ownerNumber);
		result.intern();
	    }
	}
	return result;
    }

    public static Schema 
    lookupRole(int ownerNumber) {
	Schema result = get(ownerNumber);
	if (result !=null)
	    return result;
	CHAR name = lookupName(ownerNumber, true, true, true, null);
	if (name == null)
	    return null;
	result = new Schema();
	result.init(name, ownerNumber);
	result.intern();
	return result;
    }

    public static Schema
    lookupRole(String name) {
	CHAR cname = null;
	try {
	    cname = new CHAR(name, CHAR.DEFAULT_CHARSET);
	}
	catch (SQLException e) {}
	return lookupRole(cname);
    }

    // Id interface

   /**
     * Returns this Schema.
     */
    public Schema concreteSchema() {
	return this;
    }

   /**
     * Returns true: every instance of this Schema represents
     * the same Schema.
     */
    public boolean isConcrete() {
	return true;
    }

   /**
     * Returns true if the supplied object is a Schema with the same
     * owner number.
     */
    public boolean resolvesTo(Object obj) {
	return (obj instanceof Schema) && (((Schema)obj).ownerNumber() == ownerNumber());    }


    /**
     * Returns this Schema (which is an Id).
     */
    public Id getId() {
	return this;
    }

    public Class
    lookupClass(String name)  throws
                ClassNotFoundException {
	return DbmsJava.classForNameAndSchema(name, this);
    }

    public final String getName() {
	return toString();
    }

    public long getNumber() {
	return ownerNumber();
    }

    // get all groups (roles--granted to this Schema)
    
    public boolean inGroup(Id group) {
	return hasRole((int)group.getNumber());
    }

    public Id[] getGroups() {
	int[] ints = getGrantedRoles();
	int nids = ints==null? 0 : ints.length;
	Id[] ids = new Id[nids];
	for (int xId = 0; xId < nids; xId++) {
	    try
	    {
		int id = ints[xId];
		
		// 
		// public is kept first in the list
		// 
		if (id == PUBLIC_OWNER_NUMBER) {
		    // Public is moved to index 0, and the element already there is moved to the current
		    // slot.
		    if (xId == 0)
			ids[xId] = publicSchema;
		    else {
			ids[xId] = ids[0];
			ids[0] = publicSchema;
		    }
		}
		else
		    ids[xId] = systemSchema.getId(id);
	    }
	    catch (IdNotFoundException ex)
	    {
		// An unknown id still gets an entry, so the array keeps length nids with no null slots.
		ids[xId] = systemSchema.invalidId();
	    }
	}
	return ids;
    }

}
