/*
 * Supplies closed-world public headers, handing out a fresh instance both as the prototype and as
 * each clone.
 */
package oracle.aurora.ncomp.jvmc;

public
class ClosedWorldPublicHeader extends StructAndVtblPublicHeader {

  protected ClosedWorldPublicHeader() { }

  public static PublicHeader makePrototype() {
    return new ClosedWorldPublicHeader();
  }

  public
  PublicHeader cloneNewPublicHeader() { return new ClosedWorldPublicHeader(); }

}
