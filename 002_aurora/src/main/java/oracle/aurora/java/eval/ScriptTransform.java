/*
 * Field transformer that stores the environment in init and then, for each source field passed to
 * run, runs the script-implanting walker over it. The walker rewrites script nodes in the field's
 * body in place.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.jasper.FieldInspector;
import oracle.aurora.ncomp.jasper.FieldTransformer;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.javac.SourceField;

public class ScriptTransform
  implements FieldTransformer
{
  private Environment env = null;

  public void setEnv(Environment env) {
    this.env = env;
  }
  public Environment getEnv() {
    return env;
  }

  public FieldInspector init(Environment env) {
    this.env = env;
    System.out.println("-- ScriptTransform init: ");
    return this;
  }

  public void run(SourceField f) {
    if (f != null) {
      System.out.println("-- ScriptTransform f: " + f + " sig: " +
                         f.getType().getTypeSignature() );
      // getEnv is null here unless init or setEnv ran first.
      ScriptImplantingWalker ctx = new ScriptImplantingWalker(getEnv(), f);
      ctx.inspect(f); // Side effectful: updates ctx & field
    }
  }
}
