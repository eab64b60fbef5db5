package oracle.aurora.util.tools;

/**
 * The log in which a tool reports its errors, warnings and progress; loadjava's is LoadJavaLog.
 */
public interface ToolLog {
}
