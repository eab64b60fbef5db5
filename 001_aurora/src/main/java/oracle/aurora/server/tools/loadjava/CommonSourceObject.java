package oracle.aurora.server.tools.loadjava;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import oracle.aurora.sqljdecl.ParseException;
import oracle.aurora.util.msg.Msg;

/**
 * What a source object of either kind, in the database or over JDBC, reads from its text: its
 * name, and the classes it declares, which the database derives from it when it is resolved.
 */
class CommonSourceObject
{
  private Msg mkMsg = MkMsg.mkMsg;
  private SchemaObject object;
  private Vector dependentClasses;

  CommonSourceObject(SchemaObject object)
  {
    this.object = object;
  }

  SourceFileReader mkReader(String externalName, InputStream in, String encoding)
    throws IOException
  {
    // The reader gets only the last element of the path, not the whole external name.
    return new SourceFileReader(new File(externalName).getName(), in, encoding);
  }

  /**
   * The name of the first class the source declares, with slashes; null, reported, when the
   * source cannot be scanned. Without a stream, the name is the external one.
   */
  String getSourceName(String externalName, InputStream in, String encoding)
  {
    if (in == null)
      return externalName;
    try
    {
      String name = mkReader(externalName, in, encoding).getFirstName();
      if (name == null)
        object.err(mkMsg.m("no class is declared in {0}", externalName));
      return name == null ? null : name.replace('.', '/');
    }
    catch (IOException | ParseException ex)
    {
      object.err(ex, mkMsg.m("reading source {0}", externalName));
      return null;
    }
  }

  /**
   * The class objects of the classes the source declares.
   */
  Vector getDependentClasses()
  {
    // The names are scanned once. After a failure the list keeps what was read up to that point,
    // and later calls return it without trying again.
    if (dependentClasses == null)
    {
      dependentClasses = new Vector();
      try
      {
        String externalName = object.getExternalName();
        Enumeration names = mkReader(externalName, object.getRepeatableInputStream(),
                                     object.getOptsForName(externalName).getEncoding()).getNames();
        while (names.hasMoreElements())
        {
          String name = ((String) names.nextElement()).replace('.', '/');
          // Made without a stream, these only name the classes that the database derives when it
          // resolves the source.
          dependentClasses.addElement(SchemaObject.mk(29, object.getState(), object.getOpts(),
                                                      null, name));
        }
      }
      catch (IOException | ParseException | RuntimeException ex)
      {
        object.err(ex, mkMsg.m("reading source {0}", object.toString()));
      }
    }
    return dependentClasses;
  }

  boolean depend_revoke(String grantee)
  {
    boolean ok = true;
    for (Enumeration e = getDependentClasses().elements(); e.hasMoreElements(); )
      ok = ((SchemaObject) e.nextElement()).revoke(grantee) && ok;
    return ok;
  }

  boolean genMissing()
  {
    boolean ok = true;
    for (Enumeration e = getDependentClasses().elements(); e.hasMoreElements(); )
      ok = ((SchemaObject) e.nextElement()).genMissing() && ok;
    return ok;
  }

  boolean addPublish()
  {
    boolean ok = true;
    for (Enumeration e = getDependentClasses().elements(); e.hasMoreElements(); )
      ok = ((SchemaObject) e.nextElement()).addPublish() && ok;
    return ok;
  }
}
