package oracle.aurora.server.tools.loadjava;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import oracle.aurora.util.IOCopy;
import oracle.aurora.util.msg.Msg;

/**
 * DropJava
 * <p>
 * This is a class for dropping .class files and other resources
 * from the oracle data base.
 * <p>
 * Drop may be called in three ways:
 * <ul>
 * <li> Construct with no arguments or with an instance of DropJavaOptions.
 * <li> The command method with a list of arguments which must parse as options.
 *      This is intended to be compatible with the DropJava execution as an
 *      executable.
 * <li> The dropName or dropNames methods with the setDatabase or setConnection
 *      method to specify the database.
 * </ul>
 * <p>
 * If in doubt about which to use use command.
 * <p>
 * An instance keeps its options and target database, so a new instance
 * has to be created for any different treatment.
 */
public class DropJava implements LoadJavaConstants
{
  /* translation map */
  private Msg mkMsg = MkMsg.mkMsg;
  private IOCopy ioCopy = new IOCopy();

  private int usageErrorCount = 0;
                    
  private  ClassifyFiles classifier;


  private LoadJavaState state;
  private SchemaObject currentJar;

  /**
   * The no-argument constructor skips checkUserExists, so the state is created lazily and holds
   * default options until command or set changes them.
   */
  public DropJava()
  {
    this(new DropJavaOptions());
  }

  public DropJava(DropJavaOptions opts)
  {
    this(opts, null, null);

  }

  /**
   * Any ToolsException from initialize is swallowed, so an instance can be built even when the
   * schema check fails; the database and log are then left unset.
   */
  public DropJava(DropJavaOptions opts, DatabaseOptions database, 
                  LoadJavaLog log)
  {
    try
    {
      initialize(opts);
      getState().setDatabase(database);
      getState().setLog(log);
    }
    catch (ToolsException ignore)
    {
    }
  }

  /**
   * Initialize the object prior to dropping.
   */
  void initialize(DropJavaOptions opts)
    throws ToolsException
  {
    // Resetting the count lets command report only the usage errors from its own argument list.
    usageErrorCount = 0;
    classifier = new ClassifyFiles(opts);
    LoadJavaOptions ljOpts = new LoadJavaOptions(opts);
    checkUserExists(ljOpts.getLoadSchema());
    checkUserExists(ljOpts.getTableSchema());
  }

  /**
   * A null schema is accepted and means no check is made; a named schema that is absent is logged
   * and then thrown.
   */
  void checkUserExists(String schema)
    throws ToolsException
  {
    if (schema != null &&
        !getState().getJdbc().userExists(schema))
    {
      String e = mkMsg.m("schema {0} does not exist ", schema);
      err(e);
      throw new ToolsException(e);
    }
  }
    

  /**
   * Reset the statements of the state when this use of the state
   * is complete.
   */
  void reset()
  {
    // A no-op when no state was ever created.
    if (state != null)
      state.resetStmts();
  }

  LoadJavaState getState()
  {
    // State is created on first use, so every accessor below goes through getState rather than the
    // field.
    if (state == null)
      state = new LoadJavaState();
    return state;
  }

  ClassifyFiles getClassifier()
  {
    // Built from the current options when initialize has not run yet.
    if (classifier == null)
      classifier = new ClassifyFiles(getOpts());
    return classifier;
  }

  void err(Exception ex, String when)
  {
    getState().err(ex, when);
  }

  void err(String msg)
  {
    getState().err(msg);
  }

  void msg(String what)
  {
    getState().msg(what);
  }

  void warn(String what)
  {
    getState().warn(what);
  }

  /**
   * Return the current option state.
   */
  public DropJavaOptions getOpts()
  {
    return (DropJavaOptions)getState().getOpts();

  }
  
  /**
   * Return the generic Options object for this loader.
   * @see Options
   * @see #getOpts
   */
  public Options getGenericOpts()
  {
    return getOpts();
  }

  /**
   * Set the value of an option (ie, an option that takes no argument).
   * @see #set(String, Object)
   * @see #getGenericOpts
   */
  public void set(String option)
  {
    set(option, Boolean.TRUE);
  }

  /**
   * Set the value of an option that takes an argument.
   * @see #set(String)
   * @see #getGenericOpts
   */
  public void set(String option, Object value)
  {
    getOpts().set(option, value);
  }

  /**
   * Set an output writer for error and progress messages.
   */
  public void setOutput(PrintWriter output)
  {
    getState().getLog().setWriter(output);
  }

  /**
   * Set a log
   */
  public void setLog(LoadJavaLog log)
  {
    getState().setLog(log);
  }

  /**
   * Set a connection
   */
  public void setConnection(Connection conn)
  {
    getState().setConnection(conn);
  }

  /**
   * Set a database
   */
  public void setDatabase(DatabaseOptions db)
  {
    // A null database is ignored, so the previous database setting stays in place.
    if (db != null)
      getState().setDatabase(db);
  }

  /**
   * Drop a name. The name may be a URL or a file; if no matching file
   * is found, it is presumed to name the schema objects to drop.
   */
  public void dropName(String name, DropJavaOptions opts)
  {
    // With no options given, the instance's own options are used.
    if (opts == null)
      opts = getOpts();
    if (getClassifier().isURL(name))
    {
      InputStream in = null;
      URL u = null;
      Proxy proxy = null;
      URLConnection uc = null;
      try {
        u = new URL(name);
        if (getOpts().getBoolean("-proxy")) {
           String spec = getOpts().getString("-proxy");
           // The proxy spec must be host:port split at the first colon; "proxy:8080" gives host
           // "proxy" and port 8080. A non-numeric port throws NumberFormatException, which is not
           // caught here.
           int index = spec.indexOf(':');
           if (index == -1) {
                 throw new IllegalArgumentException("Proxy address incorrectly  specified " + spec);
           }
           String host = spec.substring(0,index); // host name or IP address
           int port = Integer.parseInt(spec.substring(index + 1));
           proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host,port));
           uc = u.openConnection(proxy);
        } else {
           uc = u.openConnection();
        }
        // A three-second limit on connecting only; reads have no timeout set.
        uc.setConnectTimeout(3000);
        in = uc.getInputStream();
        // A content length of -1 (unknown) still goes on to drop; only an explicit zero counts as
        // empty.
        if ( uc.getContentLength() == 0) {
          warn(name + " is empty");
        } else {
          // The URL path, not the full URL, is used to classify and name the objects.
          drop(in, u.getPath(), opts);
        }
      }
      catch (MalformedURLException mue)
      {
        err(mue, "malformed url: " + name);
      }
      catch (UnknownHostException uhe)
      {
        // u is set by then, because an UnknownHostException can only come after the URL was
        // parsed.
        err(uhe, "host not found for url " + u.toString());
       }

      catch (IOException ex)
      {
        err(ex, "opening url " + u.toString());
      }
  
      return;
    }
    // When the file cannot be checked because of a SecurityException, it is treated as absent and
    // the name is dropped as schema object names.
    File file = getClassifier().mkFile(name);
    boolean exists = false;
    try {
      exists = file.exists();
    } catch ( SecurityException sex ) {
    }
    if (exists) {
      drop(file, opts);
    }
    else {
       // This reads the classifier field, which is null unless initialize or getClassifier has
       // already run.
       dropAll(classifier.transformName(name), opts);
    }
  }
  
  void dropNames(String[] names, DropJavaOptions opts)
  {
    for (int xName = 0; xName < names.length; xName++)
    {
      dropName(names[xName], opts);
    }
  }
  
  void drop(File file, DropJavaOptions opts)
  {
    try (FileInputStream in = new FileInputStream(file)) {
      drop(in, file.getPath(), opts);
    }
    catch (IOException ex)
    {
      err(ex, mkMsg.m("opening file {0}", file.toString()));
      // When the file cannot be opened, its path is still tried as schema object names.
      dropAll(classifier.transformName(file.getPath()), opts);
    }
  }

  void drop(InputStream in, String name, DropJavaOptions opts)
  {
    int type = classifier.typeFromName(name);
    drop(type, in, name, opts);
  }

  void drop(int type, InputStream in,
            String name, DropJavaOptions opts)
  {
    // a jar is treated as a resource when -jarasresource is set
    if (type == 1002 && opts.getBoolean("-jarasresource"))
      type = 30;
    in = ioCopy.toBuffered(in);
    switch (type)
    {
      // Types 28, 29 and 30 each map to one schema object; any other type is silently skipped.
      case 28:
      case 29:
      case 30:
        String sName = classifier.transformName(name);
        SchemaObject object =
          SchemaObject.mk(type, getState(), new LoadJavaOptions(opts),
                          in, sName);
        drop(object);
        break;
      case 1002:
        dropJar(in, name, opts);
        break;
      // Type 1003 is dropped as a resource by going through the switch again with type 30.
      case 1003:
        drop(30, in, name, opts);
        break;
      default:
        break;
    }
  }

  /**
   * Drop an object and return true unless an error occurred.
   */
  boolean drop(SchemaObject object)
  {
    // With -install set, system objects count as success and are left alone.
    if (object.getOpts().getBoolean("-install") && object.isSysObj())
      return true;

    if (currentJar != null)
      currentJar.noteContainedObject(object);
    msg(mkMsg.m("dropping: {0}", object.toString()));
    if (object.getOpts().getString("-publish") != null)
    {
      object.addPublish();
    }

    // MD5 entries are deleted and committed before the object itself, so the commit takes place
    // even if the drop fails afterwards.
    if (!getState().MD5TableIsObsolete())
    {
      object.deleteMD5();
      getState().getJdbc().executeDDL("COMMIT", "commiting MD5 table for " +
                                      object);
    }

    // A synonym is dropped only for type 29 objects, and only when -synonym is set.
    if (object.getType() == 29 )
    {
      if (object.getOpts().getBoolean("-synonym"))
      {
        msg(mkMsg.m("dropping: synonym for {0}", object.toString()));
        object.dropSynonym();
      }
    }

    boolean ok;
    if (currentJar != null)
      // Don't drop objects that were added because they came from a jar.
      ok = true;
    else if (object.status() == 3)
    {
      ok = true;
      warn("not found: " + object);
    }
    else
      ok = object.drop();

    return ok;
  }

  /**
   * Drop the contents of a jar.
   */
  void dropJar(InputStream in, String name, DropJavaOptions opts)
  {
    // The classifier and the current jar are saved here so that nested jars can replace them and
    // the finally block can restore them.
    ZipInputStream jar = new ZipInputStream(in);
    ZipEntry currentEntry;
    ClassifyFiles oldClassifier = classifier;
    SchemaObject oldCurrentJar = currentJar;
    // Unless -recursivejars is set, jars found inside this jar are classified as resources and not
    // expanded.
    if (!getOpts().getBoolean("-recursivejars"))
    {
      LoadJavaOptions jarOpts = new LoadJavaOptions(getOpts());
      jarOpts.set("-jarasresource");
      classifier = new ClassifyFiles(jarOpts);
    }
    try {
       // A copy of the options, so an option file inside the jar affects only this jar's entries.
       opts = new DropJavaOptions(opts);
       int count = 0;
       final String oen = "META-INF/loadjava-options";
    
       SchemaObject newCurrentJar =
           SchemaObject.mk(1002, getState(),
                          new LoadJavaOptions(opts), in, name);
       newCurrentJar.setPrepend(getOpts().lj.getBoolean("-prependjarnames"));
       // Only the outermost jar is looked up as a server object. Its entries are recorded through
       // noteContainedObject instead of being dropped one by one.
       boolean nested = currentJar != null;
       newCurrentJar.setNested(nested);
       boolean jarExistsAsServerObject = !nested &&
         newCurrentJar.status() != 3;
       if (jarExistsAsServerObject)
         drop(newCurrentJar);
       if (nested || jarExistsAsServerObject )
         currentJar =newCurrentJar;
      
       currentEntry = getNextEntry(jar);
       while ( currentEntry != null )
       {
         if ( !currentEntry.isDirectory() )
         {
           // The option file applies only to entries read after it, so count tracks how many
           // entries came first.
           if ( currentEntry.getName().equals(oen))
           {
             OptionFile newOptionFile  = 
               new OptionFile(getState(), jar);
             opts.setOptionFile(newOptionFile);

             if (count > 0)
             {
                warn("Processed " + oen + " in " +
                     name + " after some entries had already been" +
                     " processed. Some options may not be effective ");
             } 
           }
           else
           {
             count++;
             // With -jdkready, entries are dropped by name alone, and no stream is passed.
             if (getOpts().getBoolean("-jdkready"))
               drop(null, currentEntry.getName(), opts);
             else
               drop(jar, currentEntry.getName(), opts);
           }
         }
         jar.closeEntry();
         currentEntry = getNextEntry(jar);
       }
    }
    catch (IOException ioex)
    {
      err(ioex, mkMsg.m("reading {0}", name));
    }
    finally {
      classifier = oldClassifier;
      currentJar = oldCurrentJar;
    }
  }
  
  /**
   * An EOF partway through the archive is treated as the end of the entries rather than as an
   * error.
   */
  private ZipEntry getNextEntry( ZipInputStream jar ) throws IOException,
      ZipException
  {
    ZipEntry entry;
    try {
      entry = jar.getNextEntry();
    }
    catch (EOFException eof) {
      entry = null;
    }
    return entry;
  }
  
  /**
   * Returns false without dropping when the object is not found on the server (status 3).
   */
  boolean tryDrop(int type,
                  String name, DropJavaOptions opts)
  {
    SchemaObject object = SchemaObject.mk(type, getState(),
                                         new LoadJavaOptions(opts), null, name);
    boolean done = false;
    if (object.status() != 3)
    {
      done = drop(object);
    }
    return done;
  }

  /**
   * This drops all objects that exactly match the given name.
   * <p>
   * @param name represents the object(s) to drop. A dotted name is also
   *   tried in its slashed form.
   * @return true when it finds something to drop
   */
  boolean dropAll(String name, DropJavaOptions opts)
  {
    boolean found = false;
    // Type 29 is tried only when type 28 found nothing, but resources and jars are always tried as
    // well.
    found = tryDrop(28, name, opts) || found;
    if (!found)
      found = tryDrop(29, name, opts) || found;
    // Resource
    found = tryDrop(30, name, opts) || found;
    // Jar
    found = tryDrop(1002, name, opts) || found;
    if (found)
      return true;

    // A dotted name such as "a.b.C" is retried as "a/b/C".
    String slashName = name.replace('.', '/');
    // give it a try if it has a dot in it!
    if (!name.equals(slashName))
    {
      found = tryDrop(29, slashName, opts);
      found = tryDrop(28, slashName, opts) || found;
    }
    
    // no tries were successful. Fake it.
    if (!found)
    {
      // delete MD5 table entries that are NOTFOUND anyway
      if (!name.equals(slashName))
      {
        SchemaObject.mkError(getState(), new LoadJavaOptions(opts),
                             slashName, "looking up").deleteMD5();
      }
      // When nothing matched, an error object goes through drop so that its MD5 entry is cleared
      // and a "not found" warning is issued.
      drop(SchemaObject.mkError(getState(), new LoadJavaOptions(getOpts()),
                                name, "looking up"));
    }
      
    
    return found;
  }

  /**
   * Run dropjava with the given command line arguments.
   */
  public void command(String[] argv)
    throws ToolsException
  {
    try
    {
      String[] files;
      Options.Args args = new Options.Args(argv);
      DropJavaOptions djOpts = new DropJavaOptions();
      djOpts.parseArgs(args);
      getState().parseArgs(args,djOpts);
      initialize(djOpts);

      // Arguments the parser did not consume are the names to drop. Empty ones, and any that start
      // with "-", count as usage errors.
      files = args.unused();
      for (int xFile = 0; xFile < files.length; xFile++)
      {
        if (files[xFile].length() == 0)
          usageErr(mkMsg.m("an empty argument was supplied"));
        else
        if (files[xFile].charAt(0) == '-')
          usageErr(mkMsg.m("unrecognized or " +
                                              "badly formed option {0}",
                                              files[xFile]));
      }
      if (getOpts().getBoolean("-help"))
      {
        err("dropjava: " + DropJavaOptions.helpMessage());
      }
      else if (files.length == 0 &&
               !getOpts().getBoolean("-nousage") &&
               !getOpts().getBoolean("-listfile"))
      {
        usageMessage();
      }
      else if (usageErrorCount > 0)
      {
        usageMessage();
        throw new ToolsException("usage error");
      }
      else
      {
        try
        {
          getOpts().setOptionFile(getState().getOptionFile());
          // With -l or -listfile, each entry is treated as an object name and is not opened as a
          // file.
          if (getOpts().getBoolean("-list") ||
              getOpts().getBoolean("-listfile"))
          {
            if (getOpts().getBoolean("-listfile"))
              files = processList(getOpts().getString("-listfile"));
      
            for (int i = 0; i < files.length; i++)
            {
              if (getClassifier().isJarFile(files[i]))
                getState().warn("-list does not support dropping jars");
              else
                dropAll(classifier.transformName(files[i]), getOpts());
            }
          }
          else
            dropNames(files, getOpts());
          // Packages are dropped once, after all names have been processed.
          getState().getPublish().dropPackages();
            
        }
        catch (ToolsError ex)
        {
           throw new ToolsException(ex.getMessage(), ex);
        }
        catch (SchemaObject.SchemaObjectError ex)
        {
          throw new ToolsException(ex.getMessage(), ex);
        }
      }
    }
    finally
    {
      // Runs on every exit, including when an exception is thrown.
      reset();
    }
  }

  void usageErr(String msg)
  {
    err(msg);
    usageErrorCount++;
  }

  void usageMessage()
  {
    err("dropjava: " + DropJavaOptions.usageMessage());
  }
  
  String[] processList(String name) throws ToolsException
  {
    Vector lstrings = new Vector();  
    try
    {
      String line;
      BufferedReader lf = 
        new BufferedReader(
          new InputStreamReader(
            new FileInputStream(name)));
      // Each line is trimmed, and blank lines are kept as empty names.
      while((line = lf.readLine()) != null)
      {
        lstrings.addElement(line.trim());
      }
      lf.close();
    }
    catch (IOException ioe)
    {
      err(ioe, "while reading listfile " + name);
      throw new ToolsException(ioe);
    }
    String[] strings;
    strings = new String[lstrings.size()];
    lstrings.copyInto(strings);
    return strings;
  }
}
