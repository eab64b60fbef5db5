/*
 * Declares the option names that dropjava accepts and passes them to the Options base class, along
 * with short aliases and negated forms. Each parse fills both this object and an embedded
 * LoadJavaOptions, so loadjava-style flags on the same command line are kept in lj, where DropJava
 * reads -prependjarnames. DropJava.command prints the static usage and help texts.
 */
package oracle.aurora.server.tools.loadjava;

import oracle.aurora.util.msg.Msg;

/**
 * Options class for dropJava
 */
public class DropJavaOptions extends Options
{
  /* translation map */
  public static Msg mkMsg = MkMsg.mkMsg;
  /**
   * This holds the loadjava reading of the same arguments, and it starts empty for each instance.
   */
  LoadJavaOptions lj = new LoadJavaOptions();

  /**
   * Make a new options object with default values.
   */
  public DropJavaOptions(DropJavaOptions defaultOpt)
  {
    // defaultOpt supplies fallback values. DropJava copies options this way for each jar, so an
    // option file found inside that jar changes only the copy.
    super(oneList, twoList, substList, expandList, defaultOpt);
  }
  
  /**
   * Make a new options object with default values.
   */
  public DropJavaOptions()
  {
    this(null);
  }

  @Override
  public void parseArgs(Options.Args args) {
     super.parseArgs(args);
     lj.parseArgs(args);
  }

  /**
   * Flags that take no argument. Each list ends with a null entry.
   */
  private static final String[] oneList =
  { "-help", "-synonym", "-nousage", "-noserverside",
    "-recursivejars", "-jarasresource", "-debug",
    "-jdkready", "-nowarn", "-compat817",
    "-install", "-jarsasdbobjects", "-list", null
  };
  /**
   * Options that take one following argument, such as -proxy host:port.
   */
  private static final String[] twoList =
  { "-localpathprefix",
    "-encoding",  "-schema", "-tableschema",
    "-optionfile", "-optiontable",
    "-publish", "-listfile", "-proxy", null
 };
  /**
   * Each short alias is followed by the full option name it stands for, read in pairs.
   */
  private static final String[] substList =
  {
      "-h", "-help", "-s", "-synonym", "-e", "-encoding", "-l", "-list", null
  };
  /**
   * Note that -nosynonym sets synonym to false.
   */
  private static final Object[] expandList =
  { "-noschema", "-schema", null,
    "-nosynonym", "-synonym", Boolean.FALSE,
    null};
    

  static String usageMessage()
  {
    return "Usage: dropjava [-encoding encoding] [-help] [-oci8] " +
      "[-schema schema] [-synonym] "  +
      "[-thin] [-user user/password@database] [-verbose] "  + 
      "[-install] classes..jars..resources..properties...";
  }
  
  static  String  helpMessage()
  {
    // The text is looked up under the key dropjava.help, with this English text as the default.
    return
    mkMsg.k("dropjava.help",
            "Drop classes, jars, resources or properties files for"
            + " Oracle.\n" +
            "Normally these are classes previously loaded with loadjava.\n" +
            "Usage: dropjava [options] classes..jars..resources..properties...\n"
            + "Options:\n"
            + "  -encoding <encoding>    " +
            " the encoding to be used to read .java files \n"
            + "  -h, -help                print out this message.\n"
            + "  -o, -oci8                use JDBC OCI8.  The database must be an entry\n"
            + "                           from TNSNAMES.ORA file or a Net8 Name-Value list.\n"
            + "  -schema <schema>         drops from <schema> rather than schema of user\n"
            + "  -s, -synonym             drop the public synonym. \n"
            + "  -t, -thin                use JDBC THIN.  The database must be of the form\n"
            + "                           <host>:<port>:<sid> or a Net8 Name-Value list.\n"
            + "  -user user/password@database   account and database where to load the\n"
            + "                           classes and resources.\n"
            + "  -v, -verbose             print some information as it loads the files.\n"
            + "  -proxy host:port         Proxy for url support. Host is hostname or\n"
            + "                           internet address. Port is the proxy\n"
            + "                           port number.\n"
            + "  <any loadjava option>    will be ignored.\n"
            );
  }
}
