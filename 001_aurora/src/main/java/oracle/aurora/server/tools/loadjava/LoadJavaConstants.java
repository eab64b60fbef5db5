package oracle.aurora.server.tools.loadjava;

/**
 * The codes that loadjava and dropjava use as literals. Kinds of schema objects: 28 Java source,
 * 29 Java class, 30 Java resource, 1001 deployed file, 1002 jar, 1003 dropped as a resource, 1004
 * error object. Status: 0 present but not resolved, 1 resolved (or a resource), 3 not found, 5
 * not known yet.
 */
public interface LoadJavaConstants {
}
