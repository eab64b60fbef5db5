/*
 * Represents a name that matched no schema object, so DropJava.dropAll can still pass something
 * through drop and clear its MD5 entry. Its status is always 3, which drop reports as not found
 * without dropping anything. Nearly every other operation returns false or null.
 */
package oracle.aurora.server.tools.loadjava;

import java.util.Enumeration;

/**
 * Provide a schema object for error recovery.
 * This schema contains the original file name.
 */
class ErrorSchemaObject extends SchemaObject
{
  ErrorSchemaObject(LoadJavaState state,
                    LoadJavaOptions opts,
                    String name,
                    String failureMsg)
  {
    // Type 1004 with no input stream, and the name is kept as given.
    super(state, opts, 1004, null, name);
    this.failureMsg = failureMsg;
  }

  /**
   * Delete the MD5 table entry, if the MD5 table exists.
   */
  boolean deleteMD5()
  {
    boolean ok = true;
    String tableName = getOpts().md5Table(getSchema());
    // When there is no MD5 table, nothing is deleted and the result is true.
    if (getState().tableExists(tableName))
    {
      ok = getJdbc().deleteMD5(this);
    }
    return ok;
  }

  boolean updateMD5(boolean ok)
  {
    return false;
  }
  
  boolean create()
  {
    return false;
  }

  /**
   * DropJava.drop checks for 3 first, so on this object it only warns and never calls drop.
   */
  int status()
  {
    return 3;
  }

  boolean resolve()
  {
    return false;
  }

  boolean drop()
  {
    return false;
  }

  boolean grant(String grantees)
  {
    return false;
  }

  boolean synonym()
  {
    return false;
  }

  boolean dropSynonym()
  {
    return false;
  }

  boolean invoke()
  {
    return false;
  }

  String getName()
  {
    return getExternalName();
  }

  String getShortname()
  {
    return getExternalName();
  }

  byte[] getOldMD5()
  {
    return null;
  }

  String failure()
  {
    return failureMsg;
  }

  boolean genMissing()
  {
    return false;
  }
  
  boolean addPublish()
  {
    return false;
  }

  Enumeration allGrants()
  {
    return null;
  }

  boolean revoke(String grantee)
  {
    return false;
  }

  boolean definer(boolean r)
  {
    return false;
  }

  boolean resolver(String s)
  {
    return false;
  }

  boolean useEbcdicShortening()
  {
    return false;
  }

  boolean isSysObj()
  {
    return false;
  }
  
  void resumeLoading()
  {
  }
  
  void endLoading() {}
  
}
