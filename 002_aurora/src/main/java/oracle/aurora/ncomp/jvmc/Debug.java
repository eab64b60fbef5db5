/*
 * Holds static debug switches, each computed once when the class initialises. A switch is on only
 * if Environment.searchSystemProperties is true and a file named Debug.<name> or Debug/<name>
 * exists. Some switches are derived from others, and two counters record how often flow states
 * were reported equal or not equal.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.File;

import oracle.aurora.ncomp.java.Environment;

public class Debug
{
   /*========================================================================
     |
     | Use this framework to predicate debugging, showing of procedures'
     | state, instructions, blocks, methods and classes.
     |
     | This file contains dynamic debug state for the flow facilities. 
     | A basic filename driving heuristic is used to set
     | debug protocol state: a flag is on when a file named
     | "Debug.<flag>" or "Debug/<flag>" exists.
     |
     ========================================================================*/

   /*-==========================================================
     |
     |  exist( filename )
     |
     ==========================================================*/

   public static final String prefix = "Debug";
   
   public static boolean exists( String debugString )
   {
      // With searchSystemProperties false, every switch comes out false and no file is checked;
      // because the fields are set at class initialisation, changing it later does not recompute
      // them.
      if( !Environment.searchSystemProperties  ) 
         return false;
      
      // Relative paths resolve against the working directory, so exists("merge") looks for
      // Debug.merge and for merge inside a Debug directory there.
      File f1 =  new File( prefix + "." + debugString );
      File f2 =  new File( prefix + "/" + debugString );

      return( f1.exists() || f2.exists() );
   }

   /*---------------------------------------------------------
    |
    |  general
    |
    ----------------------------------------------------------*/
   
   public static boolean verbose           = Debug.exists("verbose");

   public static boolean flowstate         = Debug.exists("flowstate");
   public static boolean dataflowwalker    = Debug.exists("dataflowwalker");
   public static boolean dataflowspawnlevel= Debug.exists("dataflowspawnlevel");
   /**
    * Read by DataFlowEngine.makeNew to choose the walker kind, with dataflowwalkerbfs taking
    * priority over dataflowwalker_struct.
    */
   public static boolean dataflowwalkerbfs = Debug.exists("dataflowwalkerbfs");
   public static boolean dataflowwalker_struct = Debug.exists("dataflowwalker_struct");

   public static boolean flownoattribute     = Debug.exists("flownoattribute");
   public static boolean flowwithflowvalues = Debug.exists("flowwithflowvalues");
   /**
    * flownoattribute forces this off; the non-short-circuit & still calls exists.
    */
   public static boolean flowsimpleattributes= ! flownoattribute & 
                                                  Debug.exists("flowsimpleattributes");
                   
   /**
    * On only when neither flownoattribute nor flowsimpleattributes is on; e.g. with files
    * Debug.merge and Debug.flowsimpleattributes both present, merge is false.
    */
   public static boolean merge             = ! flownoattribute & 
                                               ! flowsimpleattributes &
                                                  Debug.exists("merge");

   public static boolean nosupressjsrpush  = Debug.exists("nosupressjsrpush");

   public static boolean instruction         = Debug.exists("instruction");
   public static boolean instructionlong     = Debug.exists("instructionlong");
   public static boolean instructionverbose  = Debug.exists("instructionverbose");

   /**
    * Static fields initialise in textual order, so this must stay below the six flags it combines;
    * placed above them it would read their default false.
    */
   public static boolean showname          = flowstate |
                                             dataflowwalker |
                                             dataflowwalkerbfs |
                                             flowsimpleattributes |
                                             merge |
                                             instruction;

   public static boolean deprecate         = Debug.exists("deprecate");
   public static boolean jaspersort        = Debug.exists("jaspersort");


   /*------------------------------------------------------------------------
    |
    |  Counting and reporting
    |
    ------------------------------------------------------------------------*/

   public static int instructionEqual         = 0;
   public static int instructionNotEqual      = 0;

   /**
    * The pre-increment inside the message updates the count before printing, so the first equal
    * report shows equal count 1; the prefix parameter hides the static prefix field here.
    */
   public static void instructionEqualCountReport
      ( String prefix, Instruction i, DataFlowWalker w ) {
      System.out.println("-- " + prefix + ": states found equal. "
                                 + "{equal count: " + ++instructionEqual 
                                 + ",  not equal count : " + instructionNotEqual 
                                 + "}" );
   }

   public static void instructionNotEqualCountReport
      ( String prefix, Instruction i, DataFlowWalker w ) {
      System.out.println("-- " + prefix + ": states not equal. "
                                 + "{equal count: " + instructionEqual 
                                 + ",  not equal count : " + ++instructionNotEqual 
                                 + "}" );
   }
   
   /*-----------------------------------------
     |
     | Local for temporary or paranoiac
     | code.
     |
     -----------------------------------------*/

   public static boolean test1          = Debug.exists("test1");
   public static boolean test2          = Debug.exists("test2");
   public static boolean test3          = Debug.exists("test3");
   public static boolean test4          = Debug.exists("test4");
   public static boolean test5          = Debug.exists("test5");

}
