/*
 * Usage record for one name, built by FindFreeVariables; count starts at 1, while type and isLocal
 * stay null and false here and steer how both rewriting walkers treat the name.
 */
package oracle.aurora.ncomp.lexical.closures;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

public class FindFreeVariablesInfo {
  public Identifier id;
  public Type  type;
  public int   count     =     1;
  public boolean isLvalue = false;

  public boolean isLocal = false;

  FindFreeVariablesInfo(Identifier id, boolean isLvalue) {
    this.id = id;
    this.isLvalue = isLvalue;
  }

  public String toString() {
    return "{FreeInfo: id="+id+" count="+count+" isLvalue="+isLvalue+" isLocal="+isLocal+" type="+type+" }";
  }
}
