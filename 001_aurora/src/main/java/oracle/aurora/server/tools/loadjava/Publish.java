/*
 * Turns compiled Java classes into PL/SQL package specifications whose entries call the classes'
 * static methods. add() parses or receives a class, looks up that class's options, and, for public
 * classes with a -publish value, files each qualifying method into a Package. Packages are kept in
 * the shared packages table, keyed by the transformed SQL name. Each Package turns Java signatures
 * into paired SQL and Java declarations stored as Method entries. publishPackages() or
 * dropPackages() later sends CREATE OR REPLACE PACKAGE or DROP PACKAGE DDL through the state's
 * JDBC helper for whatever has been collected, so every add() must come first.
 */
package oracle.aurora.server.tools.loadjava;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.util.classfile.Dig;
import oracle.aurora.util.classfile.Raw;
import oracle.aurora.util.classfile.Type;
import oracle.aurora.util.msg.Msg;
import oracle.aurora.util.tools.ToolException;

/**
 * Prepare for and actually publish PL/SQL wrappers for names
 *
 */
class Publish
{
  private LoadJavaState state;

  private Msg mkMsg = MkMsg.mkMsg;
  
  int pubMain;
  Hashtable packages;
  
  Publish(LoadJavaState state)
  {
    this.state = state;
    // By default, a main-style method gets four wrappers, taking 0 to 3 VARCHAR arguments;
    // -pubmain overrides the count.
    pubMain = 3;
    if (state.getOpts().getString("-pubmain") != null) 
      pubMain = pubMainOf(state.getOpts());
  }
  
  /* Helper function, expects validation to have taken place */
  int pubMainOf(Options opts) 
  { int n = -1;
    String nString = opts.getString("-pubmain");
    if (nString != null)
      try { n = Integer.parseInt(nString); } 
      catch (NumberFormatException ignore) {}
    // An unparsable value yields -1, so the loop in addMainMethod never runs and no main wrappers
    // are made.
    return n;
  }

  void add(InputStream in, Options opts) throws ToolException, IOException {
    Dig dig = new Dig(new Raw.Class(in));
    add(dig.getClazz(), opts);
  }
  
  void add(Dig.Class clazz, Options opts)
  { opts.setOptionFile(state.getOptionFile());
    Options addopts = opts.getOptionsFor(clazz.getName());
    // Non-public classes and classes without a -publish value are skipped without any message.
    if (addopts.getString("-publish") != null && clazz.isPublic())
    { 
      Package pkg = addPackage(addopts.getString("-publish"), addopts);
      Dig.Methods methods = clazz.getMethods();
      for (int x = 0; x  < methods.count(); x++)
      { Dig.Member method = methods.get(x);
        pkg.addMethod(method, addopts);
      }
    }
  }
  
  Package addPackage(String name, Options opts)
  { /* NOTE!!  At this point we transform the package name into the 
    **        PLSQL name.  Packages are kept by that name, so
    **        spellings that map to the same PLSQL name share
    **        one package.
    */
    String tName = transform(name, opts); 
    Package pkg = null;
    // The table is created lazily on the first call, which leaves pkg null and forces a new
    // Package.
    if (packages == null)
      packages = new Hashtable();
    else
      pkg = (Package)packages.get(tName);

    if (pkg == null)
    { pkg = new Package(tName, opts);
      packages.put(tName, pkg);
    }
    return pkg;
  }
  
  String transform(String name, Options opts)
  { boolean needsQuotes = false;
    // The case-sensitive path keeps the name as written and only decides on quoting. The loop's
    // update step tests the current character before advancing, e.g. "aB" sets hasLower at x=0 and
    // stops, giving "\"aB\"", while "FOO" stays unquoted.
    if (opts.getBoolean("-casesensitivepub"))
    { /* We need double quotes iff some letter is lowercase.
      ** This makes [A-Z][a-z]* be the same in our both the Java name
      ** and the SQL name.
      */
      boolean hasLower = false;
      for (int x = 0; 
           !hasLower && x < name.length(); 
           hasLower = Character.isLowerCase(name.charAt(x)), x++)
         ;
      needsQuotes = hasLower;
    }
    else
    { /* foo = FOO
      ** Foo = FOO
      ** FOO = FOO
      ** fooBar = FOO_BAR
      ** GetURL = GET_URL
      ** FOObar = FOOBAR
      ** F_O_O_B_A_R = F_O_O_B_A_R
      */
      StringBuffer newName = new StringBuffer(name.length());
      boolean prevIsLower = false;
      for (int x = 0; x < name.length(); x++)
      { char c = name.charAt(x);
        boolean isUpper = Character.isUpperCase(c);
        // An underscore goes before an uppercase letter that directly follows a lowercase one.
        // Tracing "GetURL": G, E, T, then U after lowercase t gives _U, then R and L give GET_URL.
        if (prevIsLower && isUpper)
          newName.append('_');
        newName.append(Character.toUpperCase(c));
        /* NOTE: we check for lower not !upper since _ is neither. */
        prevIsLower = Character.isLowerCase(c);
      }
      /* NOTE: Now case-insensitive names could conflict!  E.g.,
      **       foGet and foGet might both be FO_GET.
      **       We don't handle that yet.  The best we could 
      **       do would be to record method names and seach
      **       for collisions.  Then we could try other mappings.
      **       E.g., F_O_GET to deal with foGet and foGet.
      **       Goody.  But let's try to be something simple and light.
      **       If someone really needs quoted names and they
      **       don't want to worry about all the bookkeeping, 
      **       they can use -casesensitivepub!
      */
      
      name = newName.toString();
    }
    
    // Names are cut to 31 characters before quoting, so a quoted result can be 33 characters, and
    // names sharing their first 31 characters become equal.
    if (name.length() > 31)
      name = name.substring(0,31);
    
    if (needsQuotes)
      name = '"' + name + '"';
    
    return name;
  }
  
  boolean isString(Type t) {
    // Class names are compared in slash-separated internal form.
    final String stringClassName = "java/lang/String";
    String name = t.getClassName();
    return name != null && name.equals(stringClassName);
  }
  
  void publishPackages()
  { if (packages != null)
    { Enumeration pkgs = packages.elements();
      // Hashtable enumeration order is unspecified, so packages are not published in the order
      // they were added.
      while (pkgs.hasMoreElements())
      { Package pkg = (Package)pkgs.nextElement();
        pkg.publish();
      }
    }
  }

  void dropPackages()
  { if (packages != null)
    { Enumeration pkgs = packages.elements();
      while (pkgs.hasMoreElements())
      { Package pkg = (Package)pkgs.nextElement();
        pkg.drop();
      }
    }
  }
  
  class Package
  { boolean definers;
    String name;
    Vector methods;

    Package (String name, Options opts)
    { this.name = name;
      this.methods = new Vector();
      this.definers = opts.getBoolean("-definers");
    }

    /* Question: Are there other Member attributes that we should check? 
    **
    */
    void addMethod(Dig.Member method, Options opts)
    { if (method.isStatic() && method.isPublic())
      { if (isMappableMethod(method.getType()))
        { addMappableMethod(method, opts);
          state.ld_published++;
        }
        else
        { if (isMainMethod(method.getType())) 
          { addMainMethod(method, opts);
            state.ld_published++;
          }
        }
      }
    }

    boolean isMappableMethod(Type t)
    { boolean mappable = true;
      Type args[] = t.params();
      int argIndex = 0;
      /* Iterate over each argument and make sure we can map it. */
      while (mappable && argIndex < args.length) 
      { 
        mappable = isMappableValue(args[argIndex]);
        ++argIndex;
      }
      Type returnType = t.returnType();
      if (mappable)
        mappable = (returnType.isPrimitive('V') || 
                    isMappableValue(returnType));
      return mappable;
    }

    boolean isMappableValue(Type type)
    { boolean mappable;
      // Only primitive kinds and java.lang.String map; arrays, other object types, void and method
      // types do not.
      switch (type.getKind())
      { case 'B': mappable = true;           break;
        case 'C': mappable = true;           break;
        case 'D': mappable = true;           break;
        case 'F': mappable = true;           break;
        case 'I': mappable = true;           break;
        case 'J': mappable = true;           break;
        case '(': mappable = false;          break;
        case 'L': mappable = isString(type); break;
        case 'S': mappable = true;           break;
        case 'V': mappable = false;          break;
        case 'Z': mappable = true;           break;
        case '[': mappable = false;          break;
        default:  mappable = false;          break;
      }
      return mappable;
    }

    boolean isMainMethod(Type methodType)
    { boolean returnOk, oneStringArg;

      Type rType = methodType.returnType();
      Type args[] = methodType.params();
      // The method's name is not checked, so any public static method taking one String[]
      // qualifies.
      oneStringArg = 
        (args.length == 1 && 
         args[0].isArray() && 
         args[0].dim() == 1 && 
         isString(args[0].elem()));
      returnOk = 
        (rType.isPrimitive('V') || isMappableValue(rType));
      
      return oneStringArg && returnOk;
    }

    void addMappableMethod(Dig.Member method, Options opts)
    { Type type = method.getType();
      String name = method.getName();
      String sqlName = transform(name, opts);
      // The internal name uses slashes, so a class "a/b/Foo" and method "bar" give "a.b.Foo.bar".
      String className = method.containingClass().getName().replace('/', '.');
      String javaName = className + "." + name;
      String sqlArgs[] = toSql(type.params());
      addMethod(
        sqlName, sqlArgs, toSql(type.returnType()), 
        javaName, type.params(), type.returnType());
    }

    void addMethod(
      String sqlName, String[] sqlArgs, String sqlReturn, 
      String javaName, Type[] javaArgs, Type javaReturn)
    { StringBuffer sqlDecl = new StringBuffer();
      // A null return type means void, so the declaration is a PROCEDURE; otherwise it is a
      // FUNCTION.
      if (sqlReturn == null)
        sqlDecl.append("PROCEDURE ");
      else
        sqlDecl.append("FUNCTION ");
      sqlDecl.append(sqlName);
      // Parameters are named arg0, arg1 and so on, and a call with no arguments gets no
      // parentheses. For example, FOO with {NUMBER, VARCHAR} returning NUMBER gives "FUNCTION
      // FOO(arg0 NUMBER,arg1 VARCHAR) RETURN NUMBER".
      if (sqlArgs.length > 0)
      { sqlDecl.append('(');
        for (int argIndex = 0; argIndex < sqlArgs.length; ++argIndex)
        { sqlDecl.append("arg").append(Integer.toString(argIndex));
          sqlDecl.append(' ').append(sqlArgs[argIndex]);
          if (argIndex+1 < sqlArgs.length)
            sqlDecl.append(',');
        }
        sqlDecl.append(')');
      }
      if (sqlReturn != null)
        sqlDecl.append(" RETURN ").append(sqlReturn);
      
      StringBuffer javaDecl = new StringBuffer();
      javaDecl.append(javaName).append('(');
      // The Java side lists each parameter type's declaration() text separated by commas, and adds
      // " return" with the type unless the method is void.
      for (int argIndex = 0; argIndex < javaArgs.length; ++argIndex)
      { javaDecl.append(javaArgs[argIndex].declaration());
        if (argIndex+1 < javaArgs.length)
          javaDecl.append(',');
      }
      javaDecl.append(')');
      if (!javaReturn.isPrimitive('V'))
      { javaDecl.append(" return ").append(javaReturn.declaration());
      }

      String sDecl = sqlDecl.toString();
      String jDecl = javaDecl.toString();
      /* Reject a declaration whose SQL signature is already
      ** in this package.
      */
      Enumeration priors = methods.elements();
      boolean ok = true;
      while (priors.hasMoreElements() && ok)
      { Method prior = (Method)priors.nextElement();
        if (prior.sqlSignature.equals(sDecl))
        { err(mkMsg.m("duplicate declarations of {0} as {1} and {2} ",
            sDecl, prior.javaSignature, jDecl));
          ok = false;
        }
      }
      if (ok) 
        methods.addElement(new Method(sDecl, jDecl));
    }
    
    void addMainMethod(Dig.Member method, Options opts)
    { Type type = method.getType();
      String name = method.getName();
      String sqlName = transform(name, opts);
      String className = method.containingClass().getName().replace('/', '.');
      String javaName = className + "." + name;
      String sqlReturn = toSql(type.returnType());

      // Each wrapper of 0 to pubMain VARCHAR arguments binds to the same single-String[] Java
      // signature; with pubMain=3 this adds four declarations.
      for (int argCount = 0; argCount <= pubMain; ++argCount)
      { String sqlArgs[] = new String[argCount];
        for (int s = 0; s < argCount; ++s)
          sqlArgs[s] = "VARCHAR";
        addMethod(
          sqlName, sqlArgs, sqlReturn, 
          javaName, type.params(), type.returnType());
      }
    }
    
    String toSql(Type type)
    { String mapped;
      // A null result marks a type with no SQL equivalent; for a return type it also means void
      // and selects PROCEDURE.
      switch (type.getKind())
      { case 'B': mapped = "NUMBER";      break;
        case 'C': mapped = "VARCHAR";     break;
        case 'D': mapped = "NUMBER";      break;
        case 'F': mapped = "NUMBER";      break;
        case 'I': mapped = "NUMBER";      break;
        case 'J': mapped = "NUMBER";      break;
        case '(': mapped = null;          break;
        case 'L': mapped = isString(type) ? "VARCHAR" : null;
                                          break;
        case 'S': mapped = "NUMBER";      break;
        case 'V': mapped = null;          break;
        case 'Z': mapped = "NUMBER";      break;
        case '[': mapped = null;          break;
        default:  mapped = null;          break;
      }
      return mapped;
    }

    String[] toSql(Type[] types) 
    { String sql[] = new String[types == null ? 0 : types.length];
      for (int x = 0; x < sql.length; x++)
        sql[x] = toSql(types[x]);
      return sql;
    }

    void publish()
    { msg(mkMsg.m("publishing: wrapper {0}", toString()));
      // The second argument is descriptive text passed along with the DDL.
      state.getJdbc().executeDDL(
        ddl(), "creating SQL wrapper "+this);
    }
    
    void drop()
    { msg(mkMsg.m("dropping  : wrapper {0}", toString()));
      state.getJdbc().executeDDL(
        "DROP PACKAGE "+name, "dropping SQL wrapper "+this);
    }
    
    String ddl() 
    { StringBuffer sql = new StringBuffer();
      sql.append("CREATE OR REPLACE PACKAGE ");
      sql.append(name);
      // The specification always uses AUTHID CURRENT_USER; the definers field does not affect it.
      sql.append(" AUTHID CURRENT_USER AS\n");
      Enumeration eMethods = methods.elements();
      while (eMethods.hasMoreElements())
      { Method m = (Method)eMethods.nextElement();
        // Each Method line is indented and ends with a semicolon, e.g. "    FUNCTION FOO(arg0
        // NUMBER) RETURN NUMBER AS LANGUAGE JAVA NAME '...';".
        sql.append("    ").append(m.toString()).append(";\n");
      }
      sql.append("END;");
      return sql.toString();
    }
    
    public String toString()
    { return "package "+name;
    }
  }
  
  class Method
  { String sqlSignature;
    String javaSignature;
    
    Method(String sqlSignature, String javaSignature) 
    { this.javaSignature = javaSignature;
      this.sqlSignature = sqlSignature;
    }
    
    public String toString()
    { return sqlSignature+" AS LANGUAGE JAVA NAME '"+javaSignature+"'";
    }
  }
  
  public static void main(String argv[]) throws ToolsException, IOException, ToolException
  { LoadJavaState state = new LoadJavaState();
    Options.Args args = new Options.Args(argv);
    state.parseArgs(args);
    
    // Arguments not consumed as options are taken as class file paths.
    String files[] = args.unused();
    
    Publish publish = state.getPublish();
    
    for (int fileIndex = 0; fileIndex < files.length; ++fileIndex)
    { FileInputStream in = new FileInputStream(files[fileIndex]);
      Dig dig = new Dig(new Raw.Class(in));
      publish.add(dig.getClazz(), state.getOpts());
    }
    
    // When no class was published, packages is still null, so an empty enumeration is used.
    Enumeration pkgEnum = publish.packages == null ? new Hashtable().elements() : publish.packages.elements();
    while (pkgEnum.hasMoreElements())
    { Package pkg = (Package)pkgEnum.nextElement();
      // Prints the package label and its full DDL before sending it to the database.
      System.out.println(pkg);
      System.out.println(pkg.ddl()); 
      pkg.publish();
    }
  }
  
  /**
   * Messages are delegated to the shared state, which decides how they are shown.
   */
  void err(String msg)
  { state.err(msg);
  }
  
  void msg(String msg)
  { state.msg(msg);
  }
}
