package oracle.aurora.server.tools.loadjava;

import oracle.aurora.util.msg.Msg;

/**
 * The translation map of loadjava's and dropjava's texts.
 */
class MkMsg {
  /**
   * One shared map for the texts of every class in the package.
   */
  static Msg mkMsg = new Msg("oracle.aurora.server.tools.loadjava.Messages");
}
