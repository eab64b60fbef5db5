package oracle.aurora.server.tools.loadjava;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;

import oracle.aurora.util.IOCopy;
import oracle.aurora.util.msg.Msg;

/**
 * A schema object that loadjava and dropjava reach from outside the database, through the SQL of
 * JdbcOperations on the state's connection; the digests of the objects loaded are kept in the
 * schema's MD5 table. Sources, classes and resources are objects of the database; a jar is loaded
 * by its entries, and deployed files are written inside the database only.
 */
class JdbcSchemaObject extends SchemaObject
{
  private Msg mkMsg = MkMsg.mkMsg;

  private String name;
  private boolean named;
  private CommonClassObject classHelper;
  private CommonSourceObject sourceHelper;

  JdbcSchemaObject(LoadJavaState state, LoadJavaOptions opts, int type,
                   InputStream in, String externalName)
  {
    super(state, opts, type, in, externalName);
  }

  CommonSourceObject getSourceHelper()
  {
    if (sourceHelper == null)
      sourceHelper = new CommonSourceObject(this);
    return sourceHelper;
  }

  CommonClassObject getClassHelper()
  {
    if (classHelper == null)
      classHelper = new CommonClassObject(this);
    return classHelper;
  }

  boolean isJavaObject()
  {
    return type == 28 || type == 29 || type == 30;
  }

  /**
   * A source is named by the first class it declares, a class by its class file, both with
   * slashes; without a stream, and for the other kinds, the external name is the name.
   */
  String getName()
  {
    if (!named)
    {
      // Set before the lookup, so a name that comes out null is not derived again and its error is
      // reported once.
      named = true;
      String externalName = getExternalName();
      if (type == 28)
        name = getSourceHelper().getSourceName(externalName, getRepeatableInputStream(),
                                               getOptsForName(externalName).getEncoding());
      else if (type == 29 && getBytes() != null)
        name = getClassHelper().getClassName();
      else
        name = externalName;
    }
    return name;
  }

  /**
   * The database keeps objects under their full names.
   */
  String getShortname()
  {
    return getName();
  }

  boolean deleteMD5()
  {
    // With no table there is nothing to delete, and that counts as success.
    return !getState().tableExists(getOpts().md5Table(getSchema())) ||
      getJdbc().deleteMD5(this);
  }

  /**
   * Keeps the digest of an object that was created, and forgets that of one that was not.
   */
  boolean updateMD5(boolean ok)
  {
    if (ok)
      return getJdbc().updateMD5(getSchema(), getShortname(), getNewMD5());
    return deleteMD5();
  }

  byte[] getOldMD5()
  {
    return getJdbc().getMD5(getSchema(), getShortname());
  }

  boolean create()
  {
    if (!isJavaObject())
    {
      err(mkMsg.m("{0} can be loaded only inside the database", toString()));
      return false;
    }
    byte[] bytes = getBytes();
    String name = getName();
    // A null name was already reported when it was derived.
    if (bytes == null || name == null)
      return false;
    LoadJavaOptions opts = getOpts();
    // A source in another encoding than the default is stored in UTF8.
    if (type == 28 && opts.getString("-encoding") != null)
    {
      try
      {
        Reader r = new IOCopy(opts.getEncoding()).toReader(bytes, name);
        bytes = new IOCopy("UTF8").toEncoded(r);
      }
      catch (IOException ex)
      {
        err(ex, mkMsg.m("converting {0} to UTF8 ", toString()));
        return false;
      }
    }
    // The LOB table is in the object's schema unless the options name a table schema, which goes
    // through sqlLex.
    String tables = opts.getTableSchema() == null ? getSchema()
      : opts.sqlLex(opts.getTableSchema());
    return getJdbc().create(opts, type, tables, name, bytes);
  }

  int status()
  {
    // Other kinds are never in the database, so they are always 3, not found.
    return isJavaObject() ? getJdbc().status(type, getSchema(), getShortname()) : 3;
  }

  /**
   * Resources, jars and files need no resolving.
   */
  boolean resolve()
  {
    if (type != 28 && type != 29)
      return true;
    return getJdbc().resolve(type, getSchema(), getShortname());
  }

  boolean drop()
  {
    return !isJavaObject() || getJdbc().drop(type, getSchema(), getShortname());
  }

  /**
   * Grants execute to the users and roles of the list, for a source also on its classes.
   */
  boolean grant(String grantees)
  {
    if (!isJavaObject())
      return true;
    // The list is split into names here. The source's classes are given the whole list, which each
    // of them splits again.
    String[] targets = getOpts().granteesToArray(grantees, getLog());
    boolean ok = true;
    for (int x = 0; x < targets.length; x++)
      ok = getJdbc().grant(type, getSchema(), getShortname(), targets[x]) && ok;
    if (type == 28)
    {
      for (Enumeration e = getSourceHelper().getDependentClasses().elements(); e.hasMoreElements(); )
      {
        SchemaObject c = (SchemaObject) e.nextElement();
        msg(mkMsg.m("granting : execute on {0} to {1}", c.toString(), grantees));
        // ok stays on the right, so later classes are still granted after one fails.
        ok = c.grant(grantees) && ok;
      }
    }
    return ok;
  }

  boolean revoke(String grantee)
  {
    if (!isJavaObject())
      return true;
    boolean ok = getJdbc().revoke(type, getSchema(), getShortname(), grantee);
    if (type == 28)
      ok = getSourceHelper().depend_revoke(grantee) && ok;
    return ok;
  }

  /**
   * A public synonym of a class; those of a source's classes; for a resource, execute granted
   * to PUBLIC.
   */
  boolean synonym()
  {
    switch (type)
    {
    case 28:
      boolean ok = true;
      for (Enumeration e = getSourceHelper().getDependentClasses().elements(); e.hasMoreElements(); )
        ok = ((SchemaObject) e.nextElement()).synonym() && ok;
      return ok;
    case 29:
      return getJdbc().synonym(this);
    case 30:
      // A resource gets execute granted to PUBLIC instead of a synonym.
      return grant("PUBLIC");
    }
    return true;
  }

  boolean dropSynonym()
  {
    return !isJavaObject() || getJdbc().dropSynonym(this);
  }

  Enumeration allGrants()
  {
    // For kinds outside the database the answer is null, not an empty enumeration.
    return isJavaObject() ? getJdbc().allGrantees(this) : null;
  }

  /**
   * Deployed files are run inside the database only.
   */
  boolean invoke()
  {
    err(mkMsg.m("{0} can be run only inside the database", toString()));
    return false;
  }

  boolean definer(boolean definer)
  {
    if (type != 28 && type != 29)
      return true;
    return getJdbc().alter(type, getSchema(), getShortname(),
                           definer ? " AUTHID DEFINER" : " AUTHID CURRENT_USER");
  }

  /**
   * Sets the resolver of a source or class, which resolves it.
   */
  boolean resolver(String spec)
  {
    if (type != 28 && type != 29)
      return true;
    // spec goes into the DDL as it is given, so it must already be in the database's resolver
    // syntax, with its parentheses.
    return getJdbc().alter(type, getSchema(), getShortname(), " RESOLVER " + spec + " RESOLVE");
  }

  /**
   * The database keeps full names, shortening none.
   */
  boolean useEbcdicShortening()
  {
    return false;
  }

  /**
   * The system's own objects are told apart inside the database only.
   */
  boolean isSysObj()
  {
    return false;
  }

  boolean genMissing()
  {
    if (type == 28)
      return getSourceHelper().genMissing();
    if (type == 29)
      return getClassHelper().genMissing();
    return true;
  }

  boolean addPublish()
  {
    if (type == 28)
      return getSourceHelper().addPublish();
    if (type == 29)
      return getClassHelper().addPublish();
    return true;
  }

  /**
   * A jar is loaded by its entries: there is no loading of the jar to end or resume.
   */
  void endLoading()
  {
  }

  void resumeLoading()
  {
  }
}
