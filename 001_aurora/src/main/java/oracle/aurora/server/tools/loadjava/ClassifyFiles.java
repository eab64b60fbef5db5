package oracle.aurora.server.tools.loadjava;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * What the names that loadjava and dropjava are given stand for: a URL or a file, the kind of
 * object by the name's ending, and the object's name.
 */
class ClassifyFiles
{
  private Options opts;

  ClassifyFiles(Options opts)
  {
    this.opts = opts;
  }

  boolean isURL(String name)
  {
    // A name without "://" is always a file, and is never parsed as a URL.
    if (name.indexOf("://") < 0)
      return false;
    try
    {
      new URL(name);
      return true;
    }
    catch (MalformedURLException ex)
    {
      return false;
    }
  }

  boolean isJarFile(String name)
  {
    int type = typeFromName(name);
    return type == 1002 || type == 1003;
  }

  File mkFile(String name)
  {
    return new File(name);
  }

  /**
   * The object name of a path: with slashes, no leading "./" or "/", and without the ending of
   * a source or class.
   */
  String transformName(String name)
  {
    name = name.replace(File.separatorChar, '/');
    while (name.startsWith("./") || name.startsWith("/"))
      name = name.substring(name.startsWith("/") ? 1 : 2);
    int type = typeFromName(name);
    if (type == 28 || type == 29)
      name = name.substring(0, name.lastIndexOf('.'));
    return name;
  }

  /**
   * 28 a source (.java, .sqlj), 29 a class, 1002 a jar or zip, 1003 one to load as a resource
   * (-jarasresource), 30 any other resource.
   */
  int typeFromName(String name)
  {
    // Endings are matched without regard to case, so "A.JAVA" is a source.
    String lower = name.toLowerCase();
    if (lower.endsWith(".java") || lower.endsWith(".sqlj"))
      return 28;
    if (lower.endsWith(".class"))
      return 29;
    if (lower.endsWith(".jar") || lower.endsWith(".zip"))
      return opts.getBoolean("-jarasresource") ? 1003 : 1002;
    return 30;
  }
}
