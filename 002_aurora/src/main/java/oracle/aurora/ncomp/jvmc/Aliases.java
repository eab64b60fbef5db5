/*
 * Keeps a two-way mapping between long translated names and short aliases, and writes it out as C
 * preprocessor defines. makeAlias asks an Aliaser for candidates until one is unused or already
 * bound to the same name, then records the pair in both tables. lookupAlias reuses a recorded
 * alias before making a new one. translate turns each pair into a define inside a commented
 * splice, and releaseResources drops both tables.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.RuleComment;

public class        Aliases {
  /**
       reduce translated names:   unique name <--> short name
  **/

  private  Hashtable aliases   = Environment.newHashtable(); // name  maps alias
  /**
   * Both tables are written only in makeAlias, and there in the same step.
   */
  private  Hashtable names     = Environment.newHashtable(); // alias maps name

  public Identifier                    lookupAlias
                    (Identifier       name,
                     Identifier       hint) {
      Identifier                alias 
                     = getAlias(
                               name);
     
      if ( alias   !=  null) {
              return      alias;
      }
        // Without a recorded alias, a new one is made through the default aliaser built from name
        // and hint.
        return  makeAlias (makeDefaultAliaser (name,hint));
  }

  public Identifier       makeAlias     (Identifier   originalName,
                                         Identifier   hint) {
    // Unlike lookupAlias, this skips the check for an existing alias of originalName and goes
    // straight to the candidate search.
    return      makeAlias             (makeDefaultAliaser(originalName,hint));
  }

  public Identifier       makeAlias                           (Aliaser   aliaser) {
     Identifier        aliasTarget  =     aliaser . getName ();
     Identifier        aliasName    =       aliaser . getBase ();

      // try successive candidates until one is free or already maps to this name
      Identifier        encountered  =  null;
      while( (encountered = (Identifier)names.get(aliasName)) != null
                    &&
             ( encountered                    != aliasTarget )) {
            (aliasName)  = aliaser.nextAlias();
            }

         // A pair is registered only when the candidate is free. When the candidate already
         // belongs to aliasTarget, the tables are left as they are and the same alias is returned,
         // so repeated calls give the same result.
         if( encountered                        == null) {
              names      .    put(aliasName,aliasTarget);
              aliases    .    put(aliasTarget,aliasName);
        }
     return (aliasName);
  }

  public Identifier       getAlias           (Identifier    name) {
               return((Identifier)aliases.get (name));
  }

  private Aliaser         makeDefaultAliaser (Identifier   name,
                                              Identifier   hint) {
    return                  new
                            SimpleIntegerSuffixAliaser((name),
                                                        hint );
  }

  public  Syntax                                       translate
                    (Translator                       sister) {
    // One define per entry in names: the key is the alias and the value is the full name, and they
    // are passed to makePoundDefineConstant in that order.
    Syntax        defns[]   =       new Syntax[        names.size()];
    Enumeration   elements           =  names          .keys              ();
    Enumeration   values             =  names          .elements          ();
    int           j                  =  0;
    while(elements     .hasMoreElements()) {
           defns[j]    =   sister
                          .makePoundDefineConstant
                           (null,
                            (Identifier)
                            elements      .nextElement(),
                            (Identifier)
                             values       .nextElement());
           ++j;
    }

    // The defines are wrapped in a splice headed by an aliases comment.
    return  new  Splicer ( new RuleComment  ("aliases"))     
                         . add            ( defns );

  }

  /**
   * Demonstration: two long names are aliased with the same hint, the alias chosen for each is
   * printed, and then the generated defines are printed.
   */
  public static void main(String args[]) {
       Identifier    longA           =   Identifier   .lookup ("java_lang_string_to_string");
       Identifier    longAB          =   Identifier   .lookup ("java_lang_float_to_string") ;
       Identifier    longB           =
                     Identifier.lookup("to_string");
       Aliases       aliases         =   new Aliases  ();
      

                                      aliases        . makeAlias
                         ( longA,longB);

                                      aliases        . makeAlias
                        (longAB,longB);
       System.                        out            . println(
             "" + aliases              . getAlias(longA));

       System.                        out            . println(
             "" +                      aliases        . getAlias(longAB));


       System.                        out            . println(
                                       Syntax.toString(aliases        . translate(null)));
  }


  /**
   * After this, any lookup, makeAlias or translate call fails with a NullPointerException.
   */
  public void             releaseResources         (Translator
                                                         translator) {
    aliases          =         null;
    names            =         null;
  }

}
