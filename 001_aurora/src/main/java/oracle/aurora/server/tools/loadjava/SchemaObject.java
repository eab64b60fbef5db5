package oracle.aurora.server.tools.loadjava;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.aurora.util.IOCopy;
import oracle.aurora.util.msg.Msg;

/**
 * One schema object that loadjava or dropjava works on: a source (28), class (29) or resource
 * (30), a deployed file (1001), a jar (1002), or the name of one not found (1004). It is made
 * from the stream of a file or jar entry, or from a name alone, and reaches the database through
 * its subclass: ServerSchemaObject inside the database (-kprb), JdbcSchemaObject over JDBC.
 */
abstract class SchemaObject
{
  private Msg mkMsg = MkMsg.mkMsg;

  /** A failure that ends the whole run. */
  static class SchemaObjectError extends RuntimeException
  {
    SchemaObjectError(String message)
    {
      super(message);
    }
  }

  int type;
  /** A jar's path, as given. */
  String path;
  /** A jar's name in the database. */
  String fullJarname;
  /** Whether the jar's name qualifies the names of its entries (-prependjarnames). */
  boolean prependName;
  /** Whether the jar is inside another jar. */
  boolean nested;
  String failureMsg;

  private LoadJavaState state;
  private LoadJavaOptions opts;
  private LoadJavaOptions nameOpts;
  private InputStream in;
  private String externalName;
  private byte[] bytes;
  private boolean bytesRead;
  /** The jar this object came from, and the objects of a jar. */
  private SchemaObject jar;
  private Vector contained = new Vector();

  SchemaObject(LoadJavaState state, LoadJavaOptions opts, int type,
               InputStream in, String externalName)
  {
    this.state = state;
    this.opts = opts;
    this.type = type;
    this.in = in;
    this.externalName = externalName;
  }

  /**
   * The object of a kind: inside the database (-kprb) a ServerSchemaObject, else one that works
   * over JDBC.
   */
  static SchemaObject mk(int type, LoadJavaState state, LoadJavaOptions opts,
                         InputStream in, String name)
  {
    if (state.getDatabase().getBoolean("-kprb"))
      return new ServerSchemaObject(state, opts, type, in, name);
    return new JdbcSchemaObject(state, opts, type, in, name);
  }

  static SchemaObject mkError(LoadJavaState state, LoadJavaOptions opts,
                              String name, String failure)
  {
    return new ErrorSchemaObject(state, opts, name, failure);
  }

  /**
   * The options as the option file's lines for this object's name modify them.
   */
  LoadJavaOptions getOpts()
  {
    // The options are worked out once per object, so a later setOptionFile does not change them.
    if (nameOpts == null)
    {
      // Finding the name may read the options of the external name, which are the plain ones.
      nameOpts = opts;
      String name = getName();
      // An object without a name keeps the plain options.
      nameOpts = name == null ? opts : getOptsForName(name);
    }
    return nameOpts;
  }

  LoadJavaOptions getOptsForName(String name)
  {
    Options o = opts.getOptionsFor(name);
    // A result that is not a LoadJavaOptions is wrapped, so callers always get LoadJavaOptions.
    return o instanceof LoadJavaOptions ? (LoadJavaOptions) o : new LoadJavaOptions(o);
  }

  LoadJavaState getState()
  {
    return state;
  }

  LoadJavaLog getLog()
  {
    return state.getLog();
  }

  JdbcOperations getJdbc()
  {
    return state.getJdbc();
  }

  /**
   * The schema loaded into (-schema), or null for the user's own.
   */
  String getSchema()
  {
    return getOpts().getLoadSchema();
  }

  String getExternalName()
  {
    return externalName;
  }

  /**
   * The name, after the jar's name when the jar it came from prepends it.
   */
  String getPerhapsJarQualifiedName()
  {
    // A jar named J and an object named N give J/N.
    if (jar != null && jar.prependName)
      return jar.getName() + "/" + getName();
    return getName();
  }

  /**
   * All the bytes of the stream, read once; null when there is no stream or it cannot be read.
   */
  byte[] getBytes()
  {
    if (!bytesRead && in != null)
    {
      // Marked as read before the copy, so a failed read is not retried: the bytes stay null,
      // getNewMD5 gives null, and load never skips the object.
      bytesRead = true;
      try
      {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new IOCopy().copy(out, in);
        bytes = out.toByteArray();
      }
      catch (IOException ex)
      {
        err(ex, mkMsg.m("reading {0}", externalName));
      }
    }
    return bytes;
  }

  /**
   * A stream of the bytes that may be asked for again; null when there are none.
   */
  InputStream getRepeatableInputStream()
  {
    byte[] b = getBytes();
    // Each call gives a new stream over the same array, so reading one does not use up the next.
    return b == null ? null : new ByteArrayInputStream(b);
  }

  InputStream getInputStream()
  {
    // The raw stream, which getBytes may already have read to the end.
    return in;
  }

  int getType()
  {
    return type;
  }

  void setPrepend(boolean prepend)
  {
    prependName = prepend;
  }

  void setNested(boolean nested)
  {
    this.nested = nested;
  }

  /**
   * Records an object that comes from this jar.
   */
  void noteContainedObject(SchemaObject object)
  {
    object.jar = this;
    contained.addElement(object);
  }

  void err(String msg)
  {
    state.err(msg);
  }

  void err(Exception ex, String msg)
  {
    state.err(ex, msg);
  }

  void msg(String msg)
  {
    state.msg(msg);
  }

  public String toString()
  {
    String kind;
    switch (type)
    {
    case 28: kind = "source "; break;
    case 29: kind = "class "; break;
    case 30: kind = "resource "; break;
    case 1001: kind = "file "; break;
    case 1002: kind = "jar "; break;
    // Other kinds, such as 1004, get no prefix.
    default: kind = "";
    }
    String name = getName();
    // Falls back to the external name when the object has no name, as in the message for a failed
    // read.
    return kind + (name == null ? externalName : name);
  }

  /**
   * The status of starting to load a jar: 0 when it started.
   */
  boolean checkStartLoadingStatus(int status, String schema, String rdbmsMsg)
  {
    if (status == 0)
      return true;
    err(mkMsg.m("loading {0} into {1}: {2}", toString(), schema, rdbmsMsg));
    return false;
  }

  /**
   * A jar's status, 1 loaded or 3 not found; below 0 a failure, taken as not found.
   */
  int checkStatusStatus(int status, String rdbmsMsg)
  {
    if (status >= 0)
      return status;
    err(mkMsg.m("looking up {0}: {1}", toString(), rdbmsMsg));
    // A failed lookup is reported and then treated as not found (3).
    return 3;
  }

  boolean checkDropStatus(int status, String rdbmsMsg)
  {
    if (status == 0)
      return true;
    err(mkMsg.m("dropping {0}: {1}", toString(), rdbmsMsg));
    return false;
  }

  void checkEndLoadingStatus(int status, String rdbmsMsg)
  {
    // A failure to finish is only logged; there is nothing for the caller to check.
    if (status != 0)
      err(mkMsg.m("finishing {0}: {1}", toString(), rdbmsMsg));
  }

  /**
   * The MD5 digest of the bytes, or null when there are none.
   */
  byte[] getNewMD5()
  {
    byte[] b = getBytes();
    if (b == null)
      return null;
    try
    {
      return MessageDigest.getInstance("MD5").digest(b);
    }
    catch (NoSuchAlgorithmException ex)
    {
      // A missing MD5 algorithm ends the whole run, not just this object.
      throw new SchemaObjectError(ex.toString());
    }
  }

  /**
   * Whether the database's short name of the object has been found already.
   */
  boolean shortnameKnown()
  {
    return false;
  }

  /**
   * What failed when this object was looked up, or null.
   */
  String failure()
  {
    return failureMsg;
  }

  abstract String getName();
  abstract String getShortname();
  abstract boolean deleteMD5();
  /**
   * ok is create's result; a false answer also fails the object in LoadJava.
   */
  abstract boolean updateMD5(boolean ok);
  abstract byte[] getOldMD5();
  /**
   * false is recorded by LoadJava as a failed creation, and the object is then neither counted nor
   * kept.
   */
  abstract boolean create();
  /**
   * The status codes are those of LoadJavaConstants; LoadJava creates again an object that answers
   * 3, even when its digest matches.
   */
  abstract int status();
  abstract boolean resolve();
  abstract boolean drop();
  abstract boolean grant(String grantees);
  abstract boolean revoke(String grantee);
  abstract boolean synonym();
  abstract boolean dropSynonym();
  abstract Enumeration allGrants();
  abstract boolean invoke();
  abstract boolean definer(boolean definer);
  abstract boolean resolver(String spec);
  abstract boolean useEbcdicShortening();
  abstract boolean isSysObj();
  abstract boolean genMissing();
  abstract boolean addPublish();
  abstract void endLoading();
  abstract void resumeLoading();
}
