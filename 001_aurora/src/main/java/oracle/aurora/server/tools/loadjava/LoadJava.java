package oracle.aurora.server.tools.loadjava;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import oracle.aurora.util.IOCopy;
import oracle.aurora.util.msg.Msg;

/**
 * LoadJava
 * <p>
 * Loads classes, sources, resources and the entries of jars into the database, the
 * counterpart of DropJava. The files are read and their objects created first, each skipped
 * when the digest kept for it shows it unchanged (unless -force); then, as the options of each
 * object say, the objects are resolved, execute is granted on them, public synonyms made, and
 * their classes published. An object that fails is listed at the end, and the run fails.
 */
public class LoadJava implements LoadJavaConstants
{
  /**
   * One shared map of texts; m fills the {0}, {1} marks with the arguments after the text.
   */
  private Msg mkMsg = MkMsg.mkMsg;
  private IOCopy ioCopy = new IOCopy();

  private LoadJavaState state;
  private ClassifyFiles classifier;
  private SchemaObject currentJar;
  private int usageErrorCount = 0;
  private Vector fileNames = new Vector();
  /** The objects created or found unchanged, in the order they were read. */
  private Vector loaded = new Vector();
  private Vector failures = new Vector();
  /** Sources, classes and resources created, and objects skipped. */
  private int[] counts = new int[4];

  public LoadJava()
  {
  }

  LoadJavaState getState()
  {
    if (state == null)
      state = new LoadJavaState();
    return state;
  }

  /**
   * Return the current option state.
   */
  public LoadJavaOptions getOpts()
  {
    return (LoadJavaOptions)getState().getOpts();
  }

  /**
   * Return the generic Options object for this loader.
   */
  public Options getGenericOpts()
  {
    return getOpts();
  }

  /**
   * Parses loadjava's options and the database options, and returns the other arguments.
   */
  public String[] parseArgs(String[] argv)
    throws ToolsException
  {
    Options.Args args = new Options.Args(argv);
    LoadJavaOptions opts = new LoadJavaOptions();
    opts.parseArgs(args);
    getState().parseArgs(args, opts);
    classifier = new ClassifyFiles(opts);
    return args.unused();
  }

  public void addFileName(String name)
  {
    fileNames.addElement(name);
  }

  public void err(String msg)
  {
    getState().err(msg);
  }

  void err(Exception ex, String when)
  {
    getState().err(ex, when);
  }

  void msg(String what)
  {
    getState().msg(what);
  }

  void usageErr(String msg)
  {
    err(msg);
    usageErrorCount++;
  }

  /**
   * Run loadjava with the given command line arguments. Help and usage texts end it with the
   * ToolsException "help", "usage" or "usage error"; so does any failure to load.
   */
  public void command(String[] argv)
    throws ToolsException
  {
    try
    {
      String[] files = parseArgs(argv);
      for (int xFile = 0; xFile < files.length; xFile++)
      {
        // The empty test must come first, because charAt(0) throws on an empty argument.
        if (files[xFile].length() == 0)
          usageErr(mkMsg.m("an empty argument was supplied"));
        else if (files[xFile].charAt(0) == '-')
          usageErr(mkMsg.m("unrecognized or badly formed option {0}", files[xFile]));
        else
          addFileName(files[xFile]);
      }
      // A -pubmain value for which pubMainOf gives less than 0 becomes one more usage error,
      // reported with the rest.
      if (getOpts().getString("-pubmain") != null &&
          getState().getPublish().pubMainOf(getOpts()) < 0)
        usageErr(mkMsg.m("-pubmain takes a number, not {0}", getOpts().getString("-pubmain")));
      // Help is checked before the usage errors, so -help still prints help when other arguments
      // are wrong.
      if (getOpts().getBoolean("-help"))
      {
        getState().getLog().msg("loadjava: " + LoadJavaOptions.helpMessage());
        throw new ToolsException("help");
      }
      if (usageErrorCount > 0)
      {
        err("loadjava: " + LoadJavaOptions.usageMessage());
        throw new ToolsException("usage error");
      }
      if (fileNames.isEmpty())
      {
        // With no files, -nousage ends the run quietly, before any connection is made.
        if (getOpts().getBoolean("-nousage"))
          return;
        err("loadjava: " + LoadJavaOptions.usageMessage());
        throw new ToolsException("usage");
      }
      // The connection is opened only once the arguments hold no usage error; the schema checks
      // need it.
      connect();
      checkUserExists(getOpts().getLoadSchema());
      checkUserExists(getOpts().sqlLex(getOpts().getTableSchema()));
      // The option file is attached before loading, so the options of each object can take its
      // lines.
      getOpts().setOptionFile(getState().getOptionFile());
      try
      {
        for (int x = 0; x < fileNames.size(); x++)
          loadName((String) fileNames.elementAt(x));
        finish();
      }
      catch (ToolsError ex)
      {
        // ToolsError and SchemaObjectError stop the run at once; finish and the list of failures
        // are skipped.
        throw new ToolsException(ex.getMessage(), ex);
      }
      catch (SchemaObject.SchemaObjectError ex)
      {
        throw new ToolsException(ex.getMessage(), ex);
      }
      // Failures recorded by failed() end the run only here, so one bad object does not stop the
      // others from being loaded, resolved and granted.
      if (!failures.isEmpty())
      {
        StringBuffer list = new StringBuffer(mkMsg.m("The following operations failed"));
        for (int x = 0; x < failures.size(); x++)
          list.append("\n    ").append(failures.elementAt(x));
        getState().getLog().msg(list.toString());
        throw new ToolsException(mkMsg.m("Failures occurred during processing"));
      }
    }
    finally
    {
      // The prepared statements are closed on every way out: success, help, usage or failure.
      getState().resetStmts();
    }
  }

  /**
   * Opens the database's connection, and fails the run when it cannot.
   */
  void connect() throws ToolsException
  {
    try
    {
      getState().getConnection();
    }
    catch (ToolsError ex)
    {
      throw new ToolsException(ex.getMessage(), ex);
    }
  }

  void checkUserExists(String schema)
    throws ToolsException
  {
    if (schema != null && !getState().getJdbc().userExists(schema))
    {
      String e = mkMsg.m("schema {0} does not exist ", schema);
      err(e);
      throw new ToolsException(e);
    }
  }

  void failed(Object what, String operation)
  {
    failures.addElement(what + ": " + operation);
  }

  /**
   * Load what a name stands for: a URL, or a file.
   */
  void loadName(String name)
  {
    try
    {
      InputStream in;
      String path = name;
      if (classifier.isURL(name))
      {
        URL u = new URL(name);
        URLConnection uc = u.openConnection(proxy());
        // The connect timeout is 3000 ms, that is 3 seconds; no read timeout is set.
        uc.setConnectTimeout(3000);
        in = uc.getInputStream();
        // Only the URL's path, such as /lib/a.jar, decides the kind and the name of what is
        // loaded.
        path = u.getPath();
      }
      else
        in = new FileInputStream(classifier.mkFile(name));
      try
      {
        load(in, path, getOpts());
      }
      finally
      {
        // The stream is closed even when loading throws.
        in.close();
      }
    }
    catch (IOException ex)
    {
      err(ex, mkMsg.m("opening {0}", name));
      // The name is recorded as failed and the run goes on with the next name.
      failed(name, "open");
    }
  }

  /**
   * The proxy of -proxy host:port, or none.
   */
  Proxy proxy()
  {
    String spec = getOpts().getString("-proxy");
    if (spec == null)
      return Proxy.NO_PROXY;
    int index = spec.indexOf(':');
    // The IllegalArgumentException, and the NumberFormatException that parseInt throws for a port
    // that is not a number, are not caught in loadName.
    if (index == -1)
      throw new IllegalArgumentException("Proxy address incorrectly specified " + spec);
    // -proxy h:8080 gives an HTTP proxy on host h, port 8080.
    return new Proxy(Proxy.Type.HTTP,
                     new InetSocketAddress(spec.substring(0, index),
                                           Integer.parseInt(spec.substring(index + 1))));
  }

  void load(InputStream in, String name, LoadJavaOptions opts)
  {
    load(classifier.typeFromName(name), in, name, opts);
  }

  void load(int type, InputStream in, String name, LoadJavaOptions opts)
  {
    in = ioCopy.toBuffered(in);
    switch (type)
    {
      // Sources, classes and resources become objects at once; kinds that are not listed are
      // passed over with no message and no failure.
      case 28:
      case 29:
      case 30:
        load(SchemaObject.mk(type, getState(), opts, in, classifier.transformName(name)));
        break;
      case 1002:
        loadJar(in, name, opts);
        break;
      case 1003:
        // A 1003 file is loaded as a resource (30).
        load(30, in, name, opts);
        break;
      default:
        break;
    }
  }

  /**
   * Creates an object unless it is unchanged, or only resolving was asked for.
   */
  void load(SchemaObject object)
  {
    LoadJavaOptions opts = object.getOpts();
    // With -install, system objects are dropped before anything else: they are not counted, not
    // kept in loaded, and not noted in the jar.
    if (opts.getBoolean("-install") && object.isSysObj())
      return;
    // The object is noted in its jar before the name check, so even an object without a name
    // belongs to it.
    if (currentJar != null)
      currentJar.noteContainedObject(object);
    if (object.getName() == null)
    {
      // An object without a name is not kept in loaded, so no later step touches it.
      failed(object.getExternalName(), "reading");
      return;
    }
    msg(mkMsg.m("loading  : {0}", object.toString()));
    // With -resolveonly, nothing is created and no digest is compared, but the object is still
    // kept for finish to resolve.
    if (!opts.getResolveOnly())
    {
      byte[] md5 = object.getNewMD5();
      // An object is skipped only when -force is off, it has bytes, its digest matches the stored
      // one, and it is not missing from the database (status 3).
      if (!opts.getForce() && md5 != null &&
          Arrays.equals(md5, object.getOldMD5()) && object.status() != 3)
      {
        msg(mkMsg.m("skipping : {0} is unchanged", object.toString()));
        counts[3]++;
      }
      else
      {
        msg(mkMsg.m("creating : {0}", object.toString()));
        boolean ok = object.create();
        // updateMD5 is called first, so it runs even when create failed; ok && updateMD5(ok) would
        // skip it.
        ok = object.updateMD5(ok) && ok;
        if (!ok)
        {
          failed(object, "creation");
          return;
        }
        // A class (29) counts in counts[1], a source (28) in counts[0].
        counts[object.getType() - 28]++;
      }
    }
    // Unchanged objects are kept too, so they are still resolved, granted, given synonyms and
    // published.
    loaded.addElement(object);
  }

  /**
   * Load the entries of a jar; with -jarsasdbobjects the jar is kept whole too, as an object
   * of its own. Jars inside it are resources unless -recursivejars.
   */
  void loadJar(InputStream in, String name, LoadJavaOptions opts)
  {
    // The classifier and the current jar are restored in finally, so the files after a nested jar
    // see the outer state again.
    ClassifyFiles oldClassifier = classifier;
    SchemaObject oldCurrentJar = currentJar;
    SchemaObject jar = null;
    if (!getOpts().getBoolean("-recursivejars"))
    {
      // -jarasresource is set on a copy, so jars inside become resources and the run's options
      // stay as they were.
      LoadJavaOptions jarOpts = new LoadJavaOptions(getOpts());
      jarOpts.set("-jarasresource");
      classifier = new ClassifyFiles(jarOpts);
    }
    try
    {
      // The whole jar is held in memory, since its bytes are read twice: once for the jar object,
      // once for the entries.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ioCopy.copy(bytes, in);
      // This copy holds the jar's META-INF/loadjava-options, so that file reaches no later file.
      opts = new LoadJavaOptions(opts);
      if (opts.getBoolean("-jarsasdbobjects"))
      {
        jar = SchemaObject.mk(1002, getState(), opts,
                              new ByteArrayInputStream(bytes.toByteArray()), name);
        jar.setPrepend(opts.getBoolean("-prependjarnames"));
        jar.setNested(oldCurrentJar != null);
        // The outer jar's loading is ended while this jar is created; finally resumes it only when
        // this jar object was made.
        if (oldCurrentJar != null)
          oldCurrentJar.endLoading();
        msg(mkMsg.m("creating : {0}", jar.toString()));
        if (!jar.create())
        {
          failed(jar, "creation");
          // finally still runs here: currentJar is unchanged, so only the outer jar is resumed.
          return;
        }
        currentJar = jar;
      }
      ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
      for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
      {
        if (entry.isDirectory())
          continue;
        // The option file only affects entries read after it; the entries before it have already
        // taken their options in load.
        if (entry.getName().equals("META-INF/loadjava-options"))
          opts.setOptionFile(new OptionFile(getState(), zip));
        else
          load(classifier.typeFromName(entry.getName()), zip, entry.getName(), opts);
      }
    }
    catch (IOException ex)
    {
      err(ex, mkMsg.m("reading {0}", name));
      failed(name, "reading");
    }
    finally
    {
      // currentJar differs from the saved one only when this jar was created; it is ended even
      // after an IOException.
      if (currentJar != oldCurrentJar)
        currentJar.endLoading();
      classifier = oldClassifier;
      currentJar = oldCurrentJar;
      if (jar != null && oldCurrentJar != null)
        oldCurrentJar.resumeLoading();
    }
  }

  /**
   * What follows loading, as each object's options say: generating missing classes, resolving,
   * grants, synonyms and publishing.
   */
  void finish()
  {
    for (Enumeration e = loaded.elements(); e.hasMoreElements(); )
    {
      SchemaObject object = (SchemaObject) e.nextElement();
      if (object.getOpts().getGenMissing() && !object.genMissing())
        failed(object, "generating missing classes");
    }
    // Sources first: the classes compiled from them may be what the other classes refer to.
    for (int type = 28; type <= 29; type++)
      resolve(type);
    for (Enumeration e = loaded.elements(); e.hasMoreElements(); )
    {
      SchemaObject object = (SchemaObject) e.nextElement();
      LoadJavaOptions opts = object.getOpts();
      // Every existing grantee is revoked before -grant is applied, so the grants end up as
      // exactly the -grant list.
      if (opts.getBoolean("-cleargrants"))
      {
        Enumeration grantees = object.allGrants();
        // A null from allGrants is taken as no grantees.
        while (grantees != null && grantees.hasMoreElements())
        {
          String grantee = (String) grantees.nextElement();
          msg(mkMsg.m("revoking : execute on {0} from {1}", object.toString(), grantee));
          if (!object.revoke(grantee))
            failed(object, "revoke");
        }
      }
      if (opts.getGrantees() != null)
      {
        msg(mkMsg.m("granting : execute on {0} to {1}", object.toString(), opts.getGrantees()));
        if (!object.grant(opts.getGrantees()))
          failed(object, "grant");
      }
      if (opts.getCreateSynonym())
      {
        msg(mkMsg.m("synonym  : {0}", object.toString()));
        if (!object.synonym())
          failed(object, "synonym");
      }
      if (opts.getString("-publish") != null && !object.addPublish())
        failed(object, "publish");
    }
    // Runs once, after every object has added its publishing.
    getState().getPublish().publishPackages();
    // The arguments follow the message's order: classes counts[1], resources counts[2], sources
    // counts[0].
    msg(mkMsg.m("Classes Loaded: {0}\nResources Loaded: {1}\nSources Loaded: {2}\n" +
                "Published Interfaces: {3}\nObjects skipped: {4}\nErrors: {5}",
                counts[1], counts[2], counts[0], getState().ld_published, counts[3],
                failures.size()));
  }

  /**
   * Resolves the objects of a kind loaded, as their options say; with -resolveonly their
   * definer's rights and resolver are set first.
   */
  void resolve(int type)
  {
    for (Enumeration e = loaded.elements(); e.hasMoreElements(); )
    {
      SchemaObject object = (SchemaObject) e.nextElement();
      LoadJavaOptions opts = object.getOpts();
      if (object.getType() != type)
        continue;
      // Definer's rights and resolver are set here only with -resolveonly.
      if (opts.getResolveOnly() && opts.get("-definer") != null &&
          !object.definer(opts.getDefiners()))
        failed(object, "definer");
      if (opts.getResolveOnly() && opts.getResolver() != null &&
          !object.resolver(opts.getResolver()))
        failed(object, "resolver");
      // -nativecompile and -resolveonly resolve as -resolve does, unless getAndResolve is set.
      if ((opts.getBoolean("-resolve") || opts.getBoolean("-nativecompile") ||
           opts.getResolveOnly()) && !opts.getAndResolve())
      {
        msg(mkMsg.m("resolving: {0}", object.toString()));
        if (!object.resolve())
          failed(object, "resolution");
      }
    }
  }
}
