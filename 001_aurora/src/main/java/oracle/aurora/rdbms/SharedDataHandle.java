package oracle.aurora.rdbms;

import java.io.IOException;
import java.io.InputStream;

import oracle.aurora.vm.ObjectStore;
import oracle.sql.CHAR;

/**
 * A <code>SharedDataHandle</code> represents a place for storing a
 * persistent java object in a (shared) java session memory.
 * The contents of a <code>SharedDataHandle</code>
 * consists simply of a java object.
 */
public final class SharedDataHandle extends ReferencingHandle {

    /** Replace if handle already exists (otherwise throw
     * <code>NameInUseException</code>).
     */
    private static final int REPLACE = 1;

    /** Fixed in session.
     */
    private static final int FIXED_IN_SESSION = 2;

    /** The handle may later be replaced.
     */
    private static final int REPLACABLE = 4;

    /**
     * Called from the native level to initialize a SharedDataHandle object.
     */
    SharedDataHandle(String name, Schema schema, long index, byte [] timestamp) {
        super(name, schema, index, timestamp);
    }

    /**
     * {@inheritDoc}
     */
    public int type() {
        return 56;
    }

    private static
        void create (String name, CHAR schemaName, Object root,
                     int flag, HandleHolder holder, String debug)
                         throws NameInUseException, WouldReplaceException,
                         ModifyPermissionException
    {
        holder.fill(ObjectStore.create(56, name, Schema.lookupNumber(schemaName, false, false, false, null),
                                       flag, null, root));
    }

    // Option 0, the only one used, returns the stored object; null once the object is dropped.
    private Object access (int option) throws ClassNotFoundException {
        ObjectStore.Entry entry = ObjectStore.entry(index);
        return entry == null ? null : entry.root;
    }

    /**
     * Creates a new <code>SharedDataHandle</code> and associates it
     * with a name.  Same as a traditional create, except we are installing the
     * data in a java object.
     *
     * @param name the name to associate with the
     * new <code>SharedDataHandle</code>.
     * It is ordinarily flat, but it may be hierarchial, like, for example,
     * <code>directory/file</code>.
     *
     * @param schema the owner of the name.
     * If the owner is <code>null</code>, the current default schema is used.
     *
     * @param replace Selects what to do if this is a name that already exists.
     * If false then a
     * <code> NameInUseException</code> is thrown.
     *
     * @param fixed whether the handle is fixed in the session.
     */

    public static SharedDataHandle create(String name, Schema schema, Object root,
                                boolean replace, boolean fixed)
        throws NameInUseException, WouldReplaceException,
        ModifyPermissionException 
    {
        return create(name, schema, root, replace, fixed, false);
    }

    /**
     * Creates a new <code>SharedDataHandle</code> and associates it
     * with a name.  Same as a traditional create, except we are installing the
     * data in a java object.
     *
     * @param name the name to associate with the
     * new <code>SharedDataHandle</code>.
     * It is ordinarily flat, but it may be hierarchial, like, for example,
     * <code>directory/file</code>.
     *
     * @param schema the owner of the name.
     * If the owner is <code>null</code>, the current default schema is used.
     *
     * @param replace Selects what to do if this is a name that already exists.
     * If false then a
     * <code> NameInUseException</code> is thrown.
     */

  
    public static SharedDataHandle create(String name, Schema schema, Object root,
                                boolean replace)
        throws NameInUseException, WouldReplaceException,
               ModifyPermissionException 
    {
        return create(name, schema, root, replace, false, false);
    }

    /**
     * Creates a new <code>SharedDataHandle</code> and associates it
     * with a name.  Same as a traditional create, except we are installing the
     * data in a java object.
     *
     * @param name the name to associate with the
     * new <code>SharedDataHandle</code>.
     * It is ordinarily flat, but it may be hierarchial, like, for example,
     * <code>directory/file</code>.
     *
     * @param schema the owner of the name.
     * If the owner is <code>null</code>, the current default schema is used.
     *
     * @param replace Selects what to do if this is a name that already exists.
     * If false then a
     * <code> NameInUseException</code> is thrown.
     *
     * @param fixed whether the handle is fixed in the session.
     *
     * @param replacable whether the handle may later be replaced.
     */
    public static SharedDataHandle create(String name, Schema schema, Object root,
                                boolean replace, boolean fixed, boolean replacable)
        throws NameInUseException, WouldReplaceException,
        ModifyPermissionException 
    {
        if (schema == null)
            schema = Schema.currentSchema();

        if (name == null)
            throw new IllegalArgumentException("Null name supplied");

        if (name.length() == 0 || name.charAt(0) == '/')
            throw new IllegalArgumentException("Illegal name supplied");

        if (schema instanceof NoSchema)
            throw new IllegalArgumentException("Schema instanceof NoSchema");

        // A null root object is rejected before the native create.
        if (root == null)
            throw new IllegalArgumentException("Null root supplied");

        CHAR schemaName = schema.name();

        HandleHolder holder = new HandleHolder();

        // Each boolean sets its own bit: replace and replacable with fixed false gives 1 | 4 = 5.
        int flags = (replace?REPLACE:0) | (fixed?FIXED_IN_SESSION:0) |
            (replacable?REPLACABLE:0);

        try
        {
            create(name, schemaName, root, flags, holder, null);
        }
        catch (KGEException e)
        {
            e.amendMessageAndRethrow("SharedDataHandle.create for " + 
                                     schema.toString() + "." + name);
        }

        // See if we already have an object
        SharedDataHandle h = (SharedDataHandle) holder.handle;
        // An existing handle for this entry is returned instead of a new object.
        if (h == null)
            {
                // Create a new object for this name
                h = new SharedDataHandle(holder.name, schema, holder.index, holder.timestamp);
            }

        return h;
    }

    /**
     * Creates a new replacable <code>SharedDataHandle</code> and associates it
     * with a name.
     */
    public static SharedDataHandle createReplacable(String name, Schema schema, Object root,
                                boolean replace, boolean fixed)
        throws NameInUseException, WouldReplaceException,
        ModifyPermissionException 
    {
        return create(name, schema, root, replace, fixed, true);
    }

    /**
     * Returns the object associated with a <i>SharedDataHandle</i>.
     */

    public Object access() throws ClassNotFoundException {
        return access(0);
    }

  // Reads the class name whose offset is stored after an 8-byte header
  String sharedPrivateClassName() {
    String result=null;
    // Only names with this prefix are read; others always return null.
    if (name.startsWith("prv//////")) {
      try {
        InputStream s = inputStream();
        int available = s.available();
        // The stream needs more than the 8-byte header plus the 4-byte offset.
        if (available > 12) {
          int pos = 0;
          s.skip(8);
          // The offset is big-endian and is counted from the end of the 12 bytes already read,
          // because skip(pos) starts there.
          pos = (s.read()<<24)+(s.read()<<16)+(s.read()<<8)+s.read();
          if (available >= pos + 2) {
            s.skip(pos);
            int len = (s.read()<<8)+s.read();
            // A zero length, or one that would run past the available bytes, leaves the result
            // null.
            if (len > 0 && available >= pos + 2 + len) {
              byte[] b = new byte[len];
              // A short read leaves the result null.
              if (s.read(b) == len) {
                String tmp = new String(b,"UTF8");
                result = tmp;
              }
            }
          }
        }
      } catch (IOException blah) { }
    }
    return result;
  }
}
