/*
 * Keeps a loadjava input (source, class, resource, deployed file or jar) in sync with its server
 * counterpart by dispatching each operation on the numeric type code fixed at construction. The
 * name, target schema, server handle and shortname are worked out lazily and cached in fields, so
 * later calls reuse the first result. create() fills the handle cache directly with the handle it
 * makes, and status, resolve, grant, revoke, drop and the MD5 checks then act through that handle.
 * Jars go through DbmsJava start/finish loading calls, and deployed files are copied into a deploy
 * directory under a privileged block. Failures are reported through err() and turned into false
 * rather than thrown.
 */
package oracle.aurora.server.tools.loadjava;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Enumeration;
import java.util.Vector;

import oracle.aurora.rdbms.ClassHandle;
import oracle.aurora.rdbms.DbmsJava;
import oracle.aurora.rdbms.Handle;
import oracle.aurora.rdbms.InvalidResolverPatternException;
import oracle.aurora.rdbms.KGEException;
import oracle.aurora.rdbms.ModifyPermissionException;
import oracle.aurora.rdbms.NameInUseException;
import oracle.aurora.rdbms.ObjectTypeChangedException;
import oracle.aurora.rdbms.Resolver;
import oracle.aurora.rdbms.ResourceHandle;
import oracle.aurora.rdbms.Schema;
import oracle.aurora.rdbms.SchemaNotFoundException;
import oracle.aurora.rdbms.SourceHandle;
import oracle.aurora.rdbms.WouldReplaceException;
import oracle.aurora.security.JServerPermission;
import oracle.aurora.util.IOCopy;
import oracle.aurora.util.msg.Msg;
import oracle.aurora.vm.OracleRuntime;

import sqlj.framework.ide.aurora.AuroraCustomizer;

// Object types: 28 source, 29 class, 30 resource, 1001 deployed file, 1002 jar
class ServerSchemaObject extends SchemaObject
{ 
  /**
   * Shared message factory used to build every localized error and progress text below.
   */
  private Msg mkMsg = MkMsg.mkMsg;

  /**
   * Cached target schema; filled by getServerSchema() and never reset, so a later change to the
   * schema option has no effect here.
   */
  Schema serverSchema;
  
  /**
   * Helpers are built on first use by getClassHelper() and getSourceHelper(); read them through
   * those methods rather than through these fields.
   */
  CommonClassObject class_helper=null;  
  CommonSourceObject source_helper=null;

  String name = null;         // null means not computed.  Use getName()

  /**
   * Cached result of getShortname(); shortnameKnown() reports whether it has been computed yet.
   */
  protected String shortname = null;     
  /**
   * Cached server handle, set either by getHandle() lookup or by create() when the object is
   * stored.
   */
  protected Handle h_;
 
  ServerSchemaObject(LoadJavaState state, LoadJavaOptions opt, int type, InputStream in,
		     String externalName) {
 
    super(state, opt, type, in, externalName);

    switch (type) {

    case 28:
      // Don't compute name until we know which encoding to get it from.
      // getName() can call getEncoding() which can call
      // checking options which need sources and their names before the constructors are done.
      break;
   
    case 29:
      // A class with no input stream keeps its external name as is; one with bytes has its name
      // read from the class data later in getName().
      if (in == null) {
	name = externalName;
      }
      break;

    case 1001:
      name = externalName;
      break;
    case 1002:
      // A jar given by an absolute path gets a ROOT prefix, e.g. "/lib/a.jar" becomes
      // "ROOT/lib/a.jar".
      path=externalName;
      fullJarname = getExternalName();
      if (fullJarname.startsWith("/")) {
	fullJarname = "ROOT" + fullJarname;
      }
    }
  }

  CommonSourceObject getSourceHelper() {
    if(source_helper==null) {
      source_helper = new CommonSourceObject(this);
    }
    return source_helper;
  }

  CommonClassObject getClassHelper() {
    if(class_helper == null ) {
      class_helper = new CommonClassObject(this);
    }
    return class_helper;
  }

  
  Schema getServerSchema()
  {
    // The lookup runs once; an unknown schema is reported a single time and replaced by
    // Schema.noSchema, so callers always get a non-null schema.
    if (serverSchema == null)
      {
	String schemaName = getSchema();
	// With no schema option the session's current schema is the target.
	if (schemaName == null)
	  serverSchema = Schema.currentSchema();
	else
	  serverSchema =  Schema.lookup(schemaName);
	if (serverSchema == null)
	  {
	    err( mkMsg.m("there is no schema named {0}", schemaName) );
	    serverSchema = Schema.noSchema;
	  }
      }

    return serverSchema;
  }

  @Override
  String getName()
  {
    if (name == null)
      {
	switch(type)
	  {
	  case 28:
	    {
	      String externalName = getExternalName();
	      // The encoding is taken from the options that apply to this particular file name, so
	      // per-file encodings override the global one.
	      String encoding = getOptsForName(externalName).getEncoding();
	      name = getSourceHelper().
		getSourceName(externalName,getRepeatableInputStream(),encoding);
	    }
	    break;
	  case 29:
	    name = getClassHelper().getClassName();
	    break;
	   // Jars are named by their full jar name, including any ROOT prefix added in the
	   // constructor.
	   case 1002:
	    name = fullJarname;
	    break;
	  default:
	    name = getExternalName();
	  }
      }
    return name;
  }

  Handle getHandle()
  {
    // Only a found handle is cached; a null lookup result is retried on every call, so an object
    // created later is picked up.
    if (h_ == null)
      {
	String lookupname = getPerhapsJarQualifiedName();
	h_ = Handle.lookup(lookupname, getServerSchema(), type);
      }
    return h_;
  }

  byte[] getMD5()
  {
    byte[] md5Bytes = null;
    Handle h = getHandle();
    if (h != null)
      try {
        // The stored digest is compared by the caller with getNewMD5() to decide whether the
        // object changed.
        md5Bytes = h.getMD5();
      } catch (ObjectTypeChangedException ex) {
        err(ex, mkMsg.m("getting MD5 of {0}", toString()) );
      }
    return md5Bytes;
  }

  @Override
  boolean deleteMD5() {
    // Jars return false here and the other types return true.
    if (type != 1002) return true;
    return false;
  }
  @Override
  byte[] getNewMD5() {
    // Digest of the local bytes, computed the same way as the stored one so the two can be
    // compared byte for byte.
    return OracleRuntime.computeMD5(getBytes());
  }
  @Override
  boolean updateMD5(boolean ok)
  {
    // For jars the caller's outcome is passed through; every other type reports true.
    if (type == 1002) 
      return ok;
    return true;
  }


  @Override
  boolean create() {
    boolean ok = false;

    switch (type) {
    case 28:
    case 29:
    case 30:
      try
	{
	  byte[] bytes = getBytes();
	  // Missing bytes or a name that cannot be worked out leave ok false without any error from
	  // this method.
	  if (bytes == null) break;
	  String name = getName();
	  if (name == null) break;

	  Schema schema = getServerSchema();
	  boolean definers = getOpts().getDefiners();
	  // Without the force option the server skips replacing an object whose content is unchanged.
	  boolean replaceOnlyIfChanged = ! getOpts().getForce();
	  boolean andResolve = getOpts().getAndResolve();
	  String resolverSpec = getOpts().getResolver();
	  Resolver resolver;
	  // A resolver is built only when a spec was given; null lets the server use its default.
	  if (resolverSpec != null)
	    resolver = new Resolver(resolverSpec);
	  else
	    resolver = null;

	  switch (type) {
	  case 28:
	    // Re-encode the source as UTF8 when a non-default encoding is given
	    if (getOpts().getString("-encoding") != null) // not the default
	      {
		try {
		  String encoding = getOpts().getEncoding();
		  IOCopy encCopy = new IOCopy(encoding);
		  Reader r = encCopy.toReader(bytes, name); // throws IOException 
		  IOCopy utf8Copy = new IOCopy("UTF8");
		  bytes = utf8Copy.toEncoded(r);
		} catch (IOException ioex) {
		  // A failed conversion is only reported: the unconverted bytes are still stored and ok
		  // becomes true below.
		  err(ioex, mkMsg.m("converting {0} to UTF8 ",toString())); // no 'ok = false'
		}
	      }
	    h_ = SourceHandle.create(bytes, name, schema, resolver, 
				    definers, 
				    replaceOnlyIfChanged,
				    andResolve);
	    ok = true;
	    break;
	  case 29:
	    // The permission name is built from the class name with slashes turned into dots, e.g.
	    // "a/b/C" checks "LoadClassInPackage.a.b.C".
	    JServerPermission.check("LoadClassInPackage." + name.replace('/','.'));
	
	    h_ = ClassHandle.create(bytes, schema, resolver, 
				   definers, true, 
				   replaceOnlyIfChanged,
				   andResolve);
	    ok = true;
	    break;
	  case 30:
	    // SQLJ profiles are customized before they are stored
	    if( name.endsWith(".ser") && name.lastIndexOf("_SJProfile")>=0 ) {
	      // A name such as "p/Foo_SJProfile0.ser" is passed as "p.Foo_SJProfile0.ser", together
	      // with the schema owner number, and the customized bytes replace the original ones.
	      bytes =
		AuroraCustomizer.customize(name.replace('/','.').replace(File.separatorChar,'.'),
				     bytes,
				     schema.ownerNumber());
	    }
	    h_ = ResourceHandle.create(bytes, name, schema, true);
	    ok = true;
	    break;
	  } 
	} catch (SchemaNotFoundException ex) {
	  err( ex, mkMsg.m("creating {0}",toString()) );
	} catch (InvalidResolverPatternException ex) {
	  err( ex, mkMsg.m("creating {0}",toString()) );
	} catch (ModifyPermissionException ex) {
	  err( ex, mkMsg.m("creating {0}",toString()) );
	} catch (WouldReplaceException ex) {
	  err( ex, mkMsg.m("creating {0}",toString()) );
	} catch (NameInUseException ex) {
	  err( ex, mkMsg.m("creating {0}",toString()) );
	} catch (IOException ex) {
	  err( ex, mkMsg.m("creating {0}",toString()) );
	} 
      break;
    case 1002:
      // The flags word always has bit 1 and adds 4 for prependName and 8 for nested, e.g.
      // prependName alone gives 5; the jar is finished later by endLoading().
      int status = DbmsJava.startLoadingJar(fullJarname,
					    getServerSchema(),
					    path, (prependName?4:0)|(nested?8:0)|1,
					    getRepeatableInputStream());
      ok = checkStartLoadingStatus(status,getServerSchema().toString(),DbmsJava.jarLoadingRdbmsErrorMessage);
      break;
    case 1001:
      {
	// The permission check runs before any file work, outside the privileged block.
	Deploy.checkPermission();
	final String filename = getName();
	final InputStream input = getInputStream();
        if (input == null) {
          err(mkMsg.m("cannot determine input stream"));
	} else {
	  try {
	    AccessController.doPrivileged(new PrivilegedExceptionAction() {
	      public Object run() throws IOException {
		// mkFile also makes the deploy directory if it is missing.
		File target = mkFile(filename);
		// The target is checked after path resolution, so a name such as "../x" that leads outside
		// the deploy directory fails with an IOException instead of being written.
		if (!insideDeployDir(target)) {
		  throw new IOException(mkMsg.m("{0} is not inside the deploy directory", filename));
		}
		FileOutputStream fileOut = new FileOutputStream(target);		
		new IOCopy().copy(fileOut, input);
		return null;
	      }
	    } );
	    ok = true;
	  } catch (PrivilegedActionException ex) {
	    // The IOException thrown inside run() arrives wrapped and is unwrapped for the error
	    // report.
	    err(ex.getException(), mkMsg.m("deploying {0}",filename));
	  }
	}
      }
    }
    return ok;
  }

  @Override
  int status()
  {
    switch(type)
    {
    case 28:
    case 29:
    case 30:
        Handle h = getHandle();
	// Starts at 5 and becomes 3 when no handle is found, 1 for a resource or for a handle whose
	// own status is 1, and 0 for any other handle.
	int serverStatus = 5 ; 
	if (h != null)
	{
	    // Resources are reported with status 1 without asking the server for their status.
	    if (h.type() == 30) 
	    {
		
		serverStatus = 1 ;
	    }
	    else
	    {
		if (h.status() == 1)
		    serverStatus = 1;
		else 
		    serverStatus = 0;	
	    }
	}
	else 
	    serverStatus = 3 ;	    
	return serverStatus ;	    

    case 1001:
    {
	File deployed = mkFile(getName());
	// A deployed file counts only if it exists and its path resolves inside the deploy directory.
	boolean ok = insideDeployDir(deployed) && deployed.exists();
	return ok ? 1 : 3;
    }
        
    case 1002:
	{
	  int status = DbmsJava.jarStatus(fullJarname, getServerSchema());
	  return checkStatusStatus(
           status,"rdbms error");  
	}
    }
    // Any type not listed above gets 3, the same value as a missing object.
    return 3;     
  }


  
  @Override
  boolean resolve()
  {
    // Only source, class and resource objects are resolved; jars and deployed files count as done.
    if (type != 29 && type != 30 && type != 28)
      return true;
    Handle h = getHandle();
    boolean done = false;
    if (h != null)

      try {
	if (h.type() == 30) 
	  {
	    done = true;
	    // Resources need no resolution and count as resolved at once.
	    return done;
	  }	
	   
	// Only a server result of 1 counts as resolved; any other value returns false without an error
	// message.
	int serverStatus = h.resolve();
	if (serverStatus == 1)
	  done = true;

      } catch (ModifyPermissionException ex) {
	err( ex, mkMsg.m("resolving {0}",toString()) );
      } catch (ObjectTypeChangedException ex) {
	err( ex, mkMsg.m("resolving {0}",toString()) );
      }
        
    return done;
  }

  @Override
  boolean drop() {
  
    switch(type)
      {
      case 28:
	{
	  Handle h = getHandle();
	  boolean done = false;
	  if (h != null)
	    try {
	      h.drop();
	      done = true;
	    } catch (KGEException ignore) {
	      err( ignore, mkMsg.m("dropping {0}",toString()) );
	    } 
	  return done;
	}
      case 29:
      case 30:
	{
	  Handle h = getHandle();
	  boolean done = false;
	  if (h != null)
	    try {
	      h.drop();
	      done = true;
	    } catch (KGEException ignorex) {
	      err( ignorex, mkMsg.m("dropping {0}",toString()) );
	    }
	  return done;
	}
      case 1002:
	// A jar nested inside another jar is not dropped on its own and reports success.
	if (nested)
	  return true;
	int status = DbmsJava.dropJar(fullJarname, getServerSchema());
	return checkDropStatus(status, DbmsJava.jarLoadingRdbmsErrorMessage);
	
	
      case 1001:
        return true;
      }
    return true;
  }


  /**
   * Grant execute on this schema object to the grantees of the list.
   * Returns ok or not
   */
  @Override
  boolean grant (String grantees)
  {
    if (type != 29 && type != 30 && type != 28)
      return true;
    // The grantee list string is split into names by the options object.
    String[] targets = getOpts().granteesToArray(grantees, getLog());
    boolean ok = true;
    for (int xTarget=0; xTarget < targets.length; ++xTarget)
      ok = grantOne(targets[xTarget]) && ok;
    return ok;
  }


  Schema lookup(String userOrRole) {
    // Users are looked up first and roles second, so a user and a role with the same name resolve
    // to the user.
    Schema s = Schema.lookup(userOrRole);
    if (s == null)
      s = Schema.lookupRole(userOrRole);
    if (s == null)
      err(mkMsg.m("user {0} does not exist ", userOrRole)) ;
    return s;
  }

  boolean grantOne(String user) {

    boolean ok = false;
    Schema s = lookup(user);
    Handle h = getHandle();

    // A missing handle is reported, but dependent classes of a source below are still granted.
    if (h==null)
      err(mkMsg.m("could not find {0}", toString()));

    if (h!=null && s!=null) try {
      h.grantExecutePrivilege(s); 
      ok = true;
    } catch (ModifyPermissionException ex) {
      err(ex, mkMsg.m(" granting execute on {0} to {1}",
		      toString(),user)); 
    } catch (ObjectTypeChangedException ex) {
      err(ex, mkMsg.m(" granting execute on {0} to {1}",
		      toString(),user));
    }


    // Grant on all the auxiliary classes that come as part of this source.
    if (type == 28) {
      Enumeration classes = getSourceHelper().getDependentClasses().elements();
      while (classes.hasMoreElements()) {
	SchemaObject classSchemaObject = (SchemaObject) classes.nextElement();
	msg(mkMsg.m("granting : execute on {0} to {1}",classSchemaObject.toString(),user));
	// Each class produced from this source is granted too, and one failure makes the overall
	// result false without stopping the loop.
	ok = classSchemaObject.grant(user) && ok;
      }
    } 
    return ok;
  }


  @Override
  boolean revoke(String grantee) {

    // Jars and deployed files have nothing to revoke and report success.
    if (type == 1002 || type == 1001)
      return true;

    boolean ok = false;
    Schema s = lookup(grantee);
    Handle h = getHandle();

    if (h==null)
      err(mkMsg.m("could not find {0}", toString()));
    if (h!=null) {
      if (s!=null) try {
	h.revokeExecutePrivilege(s); 
	ok = true;
      } catch (ModifyPermissionException ex) {
	err(ex, mkMsg.m(" revoking execute on {0} from {1}",
			toString(),grantee)); 
      } catch (ObjectTypeChangedException ex) {
	err(ex, mkMsg.m(" revoking execute on {0} from {1}",
			toString(),grantee));
      }
    }

    // Revoke on all the auxiliary classes that come as part of this source.
    if (type == 28) {
      // Revoking on the dependent classes runs even when the revoke on the source failed.
      ok = getSourceHelper().depend_revoke(grantee) && ok;
    } 
    return ok;
  }

  @Override
  boolean synonym() {

    switch(type) {
    case 1002:
    case 1001:
      return true;
    case 28:

      // public synonym on server source maps to source + all its classes.
      Vector classes = getSourceHelper().getDependentClasses();
      boolean ok = true;
      Enumeration enum_classes = classes.elements();
      while (enum_classes.hasMoreElements()) {
	SchemaObject classSchemaObject = (SchemaObject) enum_classes.nextElement();
	if (! classSchemaObject.synonym())
	  ok = false;
      }
      return ok;
    case 29:
      return getState().getJdbc().synonym(this);
    // Resources get a grant to PUBLIC instead of a synonym.
    case 30:
      // Default behavior, permanent resources grant to PUBLIC
      return grant("PUBLIC");
    }
    return true;
  }


  @Override
  boolean dropSynonym() {
    switch(type) 
      {
      case 28:
      case 29:
      case 30:
        // Synonym removal is done over JDBC for source, class and resource objects; other types
        // report success.
        return getState().getJdbc().dropSynonym(this);
      }
    return true;
  }

  @Override
  Enumeration allGrants() {

    switch(type)
    {
    case 28:
    case 29:
    case 30:
      {
        return getState().getJdbc().allGrantees(this);
      }
    case 1002:
    case 1001:
        // Jars and deployed files have no grantee list and yield null, so callers must accept a
        // null enumeration.
        return null;
    }
    return null;
  }

  
  @Override
  boolean shortnameKnown() {
    return (shortname != null);
  }

  @Override
  String getShortname() {

    if (shortname == null) {
      switch (type)
      {
      case 29:
      case 28:
      case 30:
        {
      // Server-stored objects use the server's shortened form of their jar-qualified name.
      shortname = DbmsJava.shortName(getPerhapsJarQualifiedName());
        }
        break;
      // The jar case falls into the default, so a jar's shortname ends up as getName().
      case 1002:
        shortname = DbmsJava.shortName(fullJarname);
	shortname=getName();
      default:
       shortname = getName();
      }
    }
    return shortname;
 }


  @Override
  byte[] getOldMD5()
  {
    switch(type)
    {
    case 29:
    case 28:
    case 30:
      // Only server-stored objects have a previous digest; jars and deployed files always yield
      // null.
      return getMD5();
    case 1001:
    case 1002:
    default:
      return null;
    }
  }

  @Override
  boolean invoke() {
    boolean ok = false;
    try {
      // Slashes in the name are turned into dots before the call, and success means the call
      // returned null; any exception is reported and gives false.
      ok = Deploy.invoke(getSchema(),getName().replace('/','.')) == null;
    } catch (Exception e) {
      err(e,"Deploy invocation failed");
    }
    return ok;
  }

  @Override
  boolean definer(boolean b) {

    boolean result = false;

    switch(type) {
    case 28:
    case 29:
    case 30:

      try {
        Handle h = getHandle();
        // With no handle nothing is changed, yet the result is still true.
        if (h != null)
          h.setDefiners(b);
        result = true;
      } catch (KGEException kge) {
        result = false;
      } 
      break;
    case 1001:
    case 1002:
    default:
      result = true;
    }
    
   
    return result;

  }

  @Override
  boolean resolver(String spec) {
    boolean result;

    switch(type) {
    case 29:
    case 28:
      try {
        Handle h = getHandle();
        if (h!=null)
          h.setResolver(new Resolver(spec));
        result = true;
      }  catch (InvalidResolverPatternException ex) {
        result = false;
      } catch (SchemaNotFoundException ex) {
        result = false;
      } catch (KGEException kge) {
        result = false;
      }
      break;
    case 1001:
    case 1002:
    // Resources and the other types keep their resolver and report success.
    case 30:
      // Same default behaviors as definer
    default:
      result = true;
    }
    return result;
  }

  /**
   * Whether names of this object are shortened by the server.
   */
  @Override
  boolean useEbcdicShortening() {
    // Shortened perhaps
    if (type == 28 || type == 29 || type == 30)
      return ! "java/lang/Object".equals(DbmsJava.shortName("java/lang/Object"));
    else if (type == 1002)
      return false;
    else
      return true;
  }

  @Override
  boolean isSysObj() {

    // Only classes and resources are checked for classes.bin membership; a missing handle or any
    // other type gives false.
    if (type == 29 || type == 30 ) {
      boolean result=false;
      try {
	Handle h = getHandle();
	if (h != null)
	  result=h.classesBinP();
      }  catch (ObjectTypeChangedException ex) {
	err( ex, mkMsg.m("getting classes.bin status of {0}",toString()) );
      }
      return  result;
    } else {
      return false;
    }
  }

  File mkFile(final String filename) {
    // The privileged block allows the property read and the directory creation; mkdir makes only
    // the last level and its result is not checked.
    return (File)AccessController.doPrivileged(new PrivilegedAction() {
      public Object run() {
	File deploy = deployDir();
	deploy.mkdir();
	
	return new File(deploy, filename);
      }
    });
  }

  private static File deployDir() {
    // The directory is ORACLE_HOME/javavm/deploy taken from the system property, or under the
    // working directory when it is not set.
    File oracle_home = new File(System.getProperty("oracle.aurora.rdbms.oracle_home", ""));
    File deploy = new File(oracle_home, "javavm");
    return new File(deploy, "deploy");
  }

  private static boolean insideDeployDir(final File file) {
    Boolean inside = (Boolean)AccessController.doPrivileged(new PrivilegedAction() {
      public Object run() {
	try {
	  // The separator is appended so a sibling such as "deploy2" does not pass the prefix test.
	  String base = deployDir().getCanonicalPath() + File.separator;
	  return Boolean.valueOf(file.getCanonicalPath().startsWith(base));
	} catch (IOException ex) {
	  // A path that cannot be resolved is treated as outside the directory.
	  return Boolean.FALSE;
	}
      }
    });
    return inside.booleanValue();
  }

  @Override
  boolean genMissing() {

    // Generating missing classes applies only to sources and classes; other types report success.
    if  ( type == 28 )
      return getSourceHelper().genMissing();
    else if (type == 29 )
      return getClassHelper().genMissing();
      
     return true;
   }

  @Override
  boolean addPublish() {

    // Publishing is delegated to the same helpers, with success for every other type.
    if (type == 28 )
      return getSourceHelper().addPublish();
    else if (type == 29)
      return getClassHelper().addPublish();
    else  return true;

  }

  @Override
  void endLoading() {
    switch (type) {
    case 1002:
      // Finishes the jar load started by create() or resumeLoading(), and its status is reported
      // through checkEndLoadingStatus.
      int result =    
	DbmsJava.finishLoadingJar(0);

      checkEndLoadingStatus(result,DbmsJava.jarLoadingRdbmsErrorMessage);
      break;
    case 30:
    case 28:
    case 29:
      break;
    }
  }

  @Override
  void resumeLoading() {
    switch (type) {
    case 1002:
      // Restarts loading with flags value 2 and no input stream, unlike the initial load in
      // create().
      int status = DbmsJava.startLoadingJar(fullJarname,
					    getServerSchema(),
					    path, 2,
					    null);
      checkStartLoadingStatus(status,getServerSchema().toString(), DbmsJava.jarLoadingRdbmsErrorMessage);
      break;
    case 30:
    case 28:
    case 29:
      break;
    }
  }

}
