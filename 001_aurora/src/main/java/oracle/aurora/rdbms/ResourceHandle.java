package oracle.aurora.rdbms;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

import oracle.aurora.vm.ObjectStore;

/**
 * <code>ResourceHandle</code> represents a persistent Kernel Resource.
 * The contents of a <code>ResourceHandle</code>
 * consists simply of arbitrary data.
 * <code>ResourceHandle</code>s may be used for software
 * packaging, or for any other purpose for which uninterpreted data is
 * desired.
 */
public final class ResourceHandle extends Handle {

    /**
     * Called from the native level to initialize a ResourceHandle object.
     * There is a single instance for each Resource directory entry.
     * Either we find a cached ResourceHandle object (in which case the
     * constructor, of course, will not be called), or we create a new
     * ResourceHandle object with this constructor.
     */
    ResourceHandle(String name, Schema schema, long index, byte[] timestamp) {
        // Only reached when the native layer has no cached handle for this directory entry, so at
        // most one object exists per entry.
        super(name, schema, index, timestamp);
    }

    /**
     * {@inheritDoc}
     */
    public int type() {
        return 30;
    }

    /**
     * Returns the source this resource was derived from.
     */
    public SourceHandle derivedFrom() throws ObjectTypeChangedException {
        return doDerivedFrom();
    }

    private static
        void create (byte[] data, String name, int ownerNumber, boolean replace,
                     HandleHolder holder, String debug)
        throws NameInUseException, WouldReplaceException,
               ModifyPermissionException
    {
        // A resource may always be replaced later.
        holder.fill(ObjectStore.create(30, name, ownerNumber,
                                       (replace ? ObjectStore.REPLACE : 0) | ObjectStore.REPLACABLE,
                                       data, null));
        DbmsJava.noteLoaded(holder.index);
    }
    /**
     * Creates a new <code>ResourceHandle</code> and associates it
     * with a name.
     *
     * @param data the data for the new <code>ResourceHandle</code>.
     *
     * @param name the name to associate with the
     * new <code>ResourceHandle</code>.
     * It is ordinarily flat, but it may be hierarchical, like, for example,
     * <code>directory/file</code>.

     * @param schema the owner of the name.  In the
     * following example the schema would be <code>usr</code>.
     * <pre>
     * &quot;usr/directory/file&quot; in &quot;/bin&quot;
     * </pre>
     * If the <code>schema</code> is <code>null</code>,
     * the current default schema is used.
     * Current default schema initially is the same as the schema specified
     * in the connect string for the session.  Subsequently, the default
     * schema may have been changed using an ALTER SESSION statement.
     *
     * @param replace Selects what to do if this is a name that already exists.
     * If <code>false</code> (the default) then a 
     * <code>NameInUseException</code> is thrown.
     * If <code>true</code>, and the old <code>ResourceHandle</code> is
     * <i>replacable</i>, then that handle is replaced by the new one and
     * any uses of the old one as a owner or source get bound to the
     * new one.  If <code>replace</code> is <code>true</code> but the old
     * handle is not replaceable, then a <code>WouldReplaceException</code>
     * is thrown.  See its documentation for details.
     */
    public static ResourceHandle create(byte[] data, String name,
                                        Schema schema, boolean replace)
        throws NameInUseException, WouldReplaceException,
               ModifyPermissionException
    {
        // The null default is resolved before validation, so the NoSchema check below also applies
        // to the current schema.
        if (schema == null)
            schema = Schema.currentSchema();

        if (name == null)
            throw new IllegalArgumentException("Null name supplied");

        // An empty name or one starting with '/' is rejected here, before any native call.
        if (name.length() == 0 || name.charAt(0) == '/')
            throw new IllegalArgumentException("Illegal name supplied");

        // NoSchema has no real owner number to pass to the native create.
        if (schema instanceof NoSchema)
            throw new IllegalArgumentException("Schema instanceof NoSchema");

        int id = schema.ownerNumber();

        HandleHolder holder = new HandleHolder();
        try
        {
            // The native call fills holder with either an existing handle or the name, index and
            // timestamp to build one from.
            create(data, name, id, replace, holder, null);
        }
        catch (KGEException e)
        {
            // A KGEException is rethrown with the schema-qualified name added to its message, so
            // it does not reach the code below.
            e.amendMessageAndRethrow("ResourceHandle.create for " + 
                                     schema.toString() + "." + name);
        }

        // See if we already have an object
        ResourceHandle h = (ResourceHandle) holder.handle;
        // A null holder.handle means no Java object exists yet for this entry; otherwise the
        // existing one is reused, so callers share one object.
        if (h == null)
        {
            // Create a new object for this name
            h = new ResourceHandle(holder.name, schema, holder.index,
                                   holder.timestamp);
        }

        // Cache the data
        h.data = data;

        // The array is stored in h.data as passed, so later changes to it by the caller are
        // visible through h.data.
        return h;

    }

    /**
     * Creates a new <code>ResourceHandle</code> and associates it
     * with a name, using the UTF8 encoding of <code>cdata</code>
     * as its data.  Returns <code>null</code> if the characters
     * cannot be converted.
     */
    public static ResourceHandle create(char[] cdata, String name,
                                        Schema schema, boolean replace)
        throws NameInUseException, WouldReplaceException,
               ModifyPermissionException
    {
        byte[] data = null;
        try {
            // A conversion failure leaves data null, which turns into a null result instead of
            // an exception.
            ByteBuffer bytes = StandardCharsets.UTF_8.newEncoder().encode(CharBuffer.wrap(cdata));
            data = new byte[bytes.remaining()];
            bytes.get(data);
        } catch (CharacterCodingException e) {
        }
        if (data == null)
            return null;
        return create(data, name, schema, replace);
    }

    /**
     * Creates a new <code>ResourceHandle</code> and associates it
     * with a name.
     * This method is exactly like<br>
     * <pre>
     * create(cdata.toCharArray(), name, schema, replace);
     * </pre>
     */
    public static ResourceHandle create(String cdata, String name,
                                        Schema schema, boolean replace)
        throws NameInUseException, WouldReplaceException,
               ModifyPermissionException
    {
        // A null cdata throws NullPointerException here, before any name or schema check.
        return create(cdata.toCharArray(), name, schema, replace);
    }

    /**
     * Builds a handle from native holder data only when the owner maps to a fixed schema; a
     * dynamic or negative owner yields null.
     */
    static ResourceHandle intern(HandleHolder holder) {
        ResourceHandle h = (ResourceHandle) holder.handle;
        if (h == null) {
            Schema schema = Schema.lookupFixed(holder.schemaNumber);
            if (schema != null)
                h = new ResourceHandle(holder.name, schema,
                                       holder.index, holder.timestamp);
        }
        return h;
    }

    public int resolve() {
        // Resources have no resolution step, so this always throws an Error and never returns.
        throw new Error("Resources can not be resolved:" + this + ".resolve");
    }
}
