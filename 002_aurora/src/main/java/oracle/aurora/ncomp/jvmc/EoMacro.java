/*
 * Names the typed arithmetic, comparison, bitwise, negation and conversion macros as static
 * fields, with no methods. Each binary operation gets an ExpressionInstructionTargetForm built
 * from a macro name, the constant 2 and an operator name from opNames. Comparisons against zero,
 * negations, conversions and one fallback name are kept as plain Identifier values. All fields are
 * set once, in textual order, when the class is initialized, and other code then reads them. In
 * every macro string, EOSB4, EOSB8, EOFLOAT and EODOUBLE sit where the field name says Int, Long,
 * Float and Double.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;

/**
 * Neither opNames nor make is declared here or statically imported, so both must be inherited
 * through MossName or Constants; the field initializers below depend on them being available when
 * this class initializes.
 */
public class EoMacro extends MossName implements Constants
{
    /**
     * The four add forms differ only in the operand-type suffix and all share opNames[29], so one
     * operator entry is paired with a separate macro for each of the four types.
     */
    static InstructionTargetForm addIntInt = new ExpressionInstructionTargetForm("EOADD_EOSB4_EOSB4", 2, opNames[29]);
    static InstructionTargetForm addLongLong = new ExpressionInstructionTargetForm("EOADD_EOSB8_EOSB8", 2, opNames[29]);
    static InstructionTargetForm addFloatFloat = new ExpressionInstructionTargetForm("EOADD_EOFLOAT_EOFLOAT", 2, opNames[29]);
    static InstructionTargetForm addDoubleDouble = new ExpressionInstructionTargetForm("EOADD_EODOUBLE_EODOUBLE", 2, opNames[29]);
    /**
     * Subtraction follows the same four-type pattern; every sub form shares opNames[30].
     */
    static InstructionTargetForm subIntInt = new ExpressionInstructionTargetForm("EOSUB_EOSB4_EOSB4", 2, opNames[30]);
    static InstructionTargetForm subLongLong = new ExpressionInstructionTargetForm("EOSUB_EOSB8_EOSB8", 2, opNames[30]);
    static InstructionTargetForm subFloatFloat = new ExpressionInstructionTargetForm("EOSUB_EOFLOAT_EOFLOAT", 2, opNames[30]);
    static InstructionTargetForm subDoubleDouble = new ExpressionInstructionTargetForm("EOSUB_EODOUBLE_EODOUBLE", 2, opNames[30]);
    /**
     * Multiplication uses opNames[33], not 32; the index is not in the same order as the add, sub,
     * div, rem field groups, so check the index rather than the position when adding a form.
     */
    static InstructionTargetForm mulIntInt = new ExpressionInstructionTargetForm("EOMUL_EOSB4_EOSB4", 2, opNames[33]);
    static InstructionTargetForm mulLongLong = new ExpressionInstructionTargetForm("EOMUL_EOSB8_EOSB8", 2, opNames[33]);
    static InstructionTargetForm mulFloatFloat = new ExpressionInstructionTargetForm("EOMUL_EOFLOAT_EOFLOAT", 2, opNames[33]);
    static InstructionTargetForm mulDoubleDouble = new ExpressionInstructionTargetForm("EOMUL_EODOUBLE_EODOUBLE", 2, opNames[33]);
    /**
     * Division forms share opNames[31].
     */
    static InstructionTargetForm divIntInt = new ExpressionInstructionTargetForm("EODIV_EOSB4_EOSB4", 2, opNames[31]);
    static InstructionTargetForm divLongLong = new ExpressionInstructionTargetForm("EODIV_EOSB8_EOSB8", 2, opNames[31]);
    static InstructionTargetForm divFloatFloat = new ExpressionInstructionTargetForm("EODIV_EOFLOAT_EOFLOAT", 2, opNames[31]);
    static InstructionTargetForm divDoubleDouble = new ExpressionInstructionTargetForm("EODIV_EODOUBLE_EODOUBLE", 2, opNames[31]);
    /**
     * Remainder forms share opNames[32], which sits between the division and multiplication
     * entries.
     */
    static InstructionTargetForm remIntInt = new ExpressionInstructionTargetForm("EOREM_EOSB4_EOSB4", 2, opNames[32]);
    static InstructionTargetForm remLongLong = new ExpressionInstructionTargetForm("EOREM_EOSB8_EOSB8", 2, opNames[32]);
    static InstructionTargetForm remFloatFloat = new ExpressionInstructionTargetForm("EOREM_EOFLOAT_EOFLOAT", 2, opNames[32]);
    static InstructionTargetForm remDoubleDouble = new ExpressionInstructionTargetForm("EOREM_EODOUBLE_EODOUBLE", 2, opNames[32]);
    /**
     * The six comparison families each cover int, long, float and double; equality uses
     * opNames[20].
     */
    static InstructionTargetForm eqIntInt = new ExpressionInstructionTargetForm("EOEQ_EOSB4_EOSB4", 2, opNames[20]);
    static InstructionTargetForm eqLongLong = new ExpressionInstructionTargetForm("EOEQ_EOSB8_EOSB8", 2, opNames[20]);
    static InstructionTargetForm eqFloatFloat = new ExpressionInstructionTargetForm("EOEQ_EOFLOAT_EOFLOAT", 2, opNames[20]);
    static InstructionTargetForm eqDoubleDouble = new ExpressionInstructionTargetForm("EOEQ_EODOUBLE_EODOUBLE", 2, opNames[20]);
    /**
     * Inequality uses opNames[19], one below equality.
     */
    static InstructionTargetForm neIntInt = new ExpressionInstructionTargetForm("EONE_EOSB4_EOSB4", 2, opNames[19]);
    static InstructionTargetForm neLongLong = new ExpressionInstructionTargetForm("EONE_EOSB8_EOSB8", 2, opNames[19]);
    static InstructionTargetForm neFloatFloat = new ExpressionInstructionTargetForm("EONE_EOFLOAT_EOFLOAT", 2, opNames[19]);
    static InstructionTargetForm neDoubleDouble = new ExpressionInstructionTargetForm("EONE_EODOUBLE_EODOUBLE", 2, opNames[19]);
    /**
     * Greater-than uses opNames[22].
     */
    static InstructionTargetForm gtIntInt = new ExpressionInstructionTargetForm("EOGT_EOSB4_EOSB4", 2, opNames[22]);
    static InstructionTargetForm gtLongLong = new ExpressionInstructionTargetForm("EOGT_EOSB8_EOSB8", 2, opNames[22]);
    static InstructionTargetForm gtFloatFloat = new ExpressionInstructionTargetForm("EOGT_EOFLOAT_EOFLOAT", 2, opNames[22]);
    static InstructionTargetForm gtDoubleDouble = new ExpressionInstructionTargetForm("EOGT_EODOUBLE_EODOUBLE", 2, opNames[22]);
    /**
     * Less-than uses opNames[24].
     */
    static InstructionTargetForm ltIntInt = new ExpressionInstructionTargetForm("EOLT_EOSB4_EOSB4", 2, opNames[24]);
    static InstructionTargetForm ltLongLong = new ExpressionInstructionTargetForm("EOLT_EOSB8_EOSB8", 2, opNames[24]);
    static InstructionTargetForm ltFloatFloat = new ExpressionInstructionTargetForm("EOLT_EOFLOAT_EOFLOAT", 2, opNames[24]);
    static InstructionTargetForm ltDoubleDouble = new ExpressionInstructionTargetForm("EOLT_EODOUBLE_EODOUBLE", 2, opNames[24]);
    /**
     * Greater-or-equal uses opNames[21].
     */
    static InstructionTargetForm geIntInt = new ExpressionInstructionTargetForm("EOGE_EOSB4_EOSB4", 2, opNames[21]);
    static InstructionTargetForm geLongLong = new ExpressionInstructionTargetForm("EOGE_EOSB8_EOSB8", 2, opNames[21]);
    static InstructionTargetForm geFloatFloat = new ExpressionInstructionTargetForm("EOGE_EOFLOAT_EOFLOAT", 2, opNames[21]);
    static InstructionTargetForm geDoubleDouble = new ExpressionInstructionTargetForm("EOGE_EODOUBLE_EODOUBLE", 2, opNames[21]);
    /**
     * Less-or-equal uses opNames[23], so the comparison indices run 19 to 24 without following the
     * field order.
     */
    static InstructionTargetForm leIntInt = new ExpressionInstructionTargetForm("EOLE_EOSB4_EOSB4", 2, opNames[23]);
    static InstructionTargetForm leLongLong = new ExpressionInstructionTargetForm("EOLE_EOSB8_EOSB8", 2, opNames[23]);
    static InstructionTargetForm leFloatFloat = new ExpressionInstructionTargetForm("EOLE_EOFLOAT_EOFLOAT", 2, opNames[23]);
    static InstructionTargetForm leDoubleDouble = new ExpressionInstructionTargetForm("EOLE_EODOUBLE_EODOUBLE", 2, opNames[23]);

    /**
     * Zero comparisons are bare Identifiers from make, with no operator entry, and only some type
     * combinations exist: equality for int and long, inequality for int only, greater-than and
     * less-than for int, float and double, and greater-or-equal and less-or-equal for int only.
     * Code that asks for another combination will find no field here.
     */
    static Identifier eqIntZero = make("EOEQ_EOSB4_ZERO");
    static Identifier eqLongZero = make("EOEQ_EOSB8_ZERO");
    static Identifier neIntZero = make("EONE_EOSB4_ZERO");
    /**
     * Greater-than against zero is the only group besides less-than that covers float and double.
     */
    static Identifier gtIntZero = make("EOGT_EOSB4_ZERO");
    static Identifier gtFloatZero = make("EOGT_EOFLOAT_ZERO");
    static Identifier gtDoubleZero = make("EOGT_EODOUBLE_ZERO");
    static Identifier ltIntZero = make("EOLT_EOSB4_ZERO");
    static Identifier ltFloatZero = make("EOLT_EOFLOAT_ZERO");
    static Identifier ltDoubleZero = make("EOLT_EODOUBLE_ZERO");
    static Identifier geIntZero = make("EOGE_EOSB4_ZERO");
    static Identifier leIntZero = make("EOLE_EOSB4_ZERO");

    /**
     * Bitwise OR is declared for all four types, including float and double, with every form
     * sharing opNames[16].
     */
    static InstructionTargetForm bitorIntInt = new ExpressionInstructionTargetForm("EOOR_EOSB4_EOSB4", 2, opNames[16]);
    static InstructionTargetForm bitorLongLong = new ExpressionInstructionTargetForm("EOOR_EOSB8_EOSB8", 2, opNames[16]);
    static InstructionTargetForm bitorFloatFloat = new ExpressionInstructionTargetForm("EOOR_EOFLOAT_EOFLOAT", 2, opNames[16]);
    static InstructionTargetForm bitorDoubleDouble = new ExpressionInstructionTargetForm("EOOR_EODOUBLE_EODOUBLE", 2, opNames[16]);
    /**
     * Bitwise XOR forms share opNames[17].
     */
    static InstructionTargetForm bitxorIntInt = new ExpressionInstructionTargetForm("EOXOR_EOSB4_EOSB4", 2, opNames[17]);
    static InstructionTargetForm bitxorLongLong = new ExpressionInstructionTargetForm("EOXOR_EOSB8_EOSB8", 2, opNames[17]);
    static InstructionTargetForm bitxorFloatFloat = new ExpressionInstructionTargetForm("EOXOR_EOFLOAT_EOFLOAT", 2, opNames[17]);
    static InstructionTargetForm bitxorDoubleDouble = new ExpressionInstructionTargetForm("EOXOR_EODOUBLE_EODOUBLE", 2, opNames[17]);
    /**
     * Bitwise AND forms share opNames[18], giving the bitwise indices 16 to 18.
     */
    static InstructionTargetForm bitandIntInt = new ExpressionInstructionTargetForm("EOAND_EOSB4_EOSB4", 2, opNames[18]);
    static InstructionTargetForm bitandLongLong = new ExpressionInstructionTargetForm("EOAND_EOSB8_EOSB8", 2, opNames[18]);
    static InstructionTargetForm bitandFloatFloat = new ExpressionInstructionTargetForm("EOAND_EOFLOAT_EOFLOAT", 2, opNames[18]);
    static InstructionTargetForm bitandDoubleDouble = new ExpressionInstructionTargetForm("EOAND_EODOUBLE_EODOUBLE", 2, opNames[18]);


    /**
     * Negation and conversion names are public, unlike the package-private forms above, and use
     * Identifier.lookup instead of the inherited make.
     */
    public static Identifier negInt = Identifier.lookup("EONEG_EOSB4");
    public static Identifier negLong = Identifier.lookup("EONEG_EOSB8");
    public static Identifier negFloat = Identifier.lookup("EONEG_EOFLOAT");
    public static Identifier negDouble = Identifier.lookup("EONEG_EODOUBLE");

    /**
     * The twelve conversions cover every ordered pair of distinct types among the four, named
     * source type first and target type after TO.
     */
    public static Identifier convertIntLong = Identifier.lookup("EOSB4_TO_EOSB8");
    public static Identifier convertIntFloat = Identifier.lookup("EOSB4_TO_EOFLOAT");
    public static Identifier convertIntDouble = Identifier.lookup("EOSB4_TO_EODOUBLE");
    /**
     * Conversions from long, to int, float and double.
     */
    public static Identifier convertLongInt = Identifier.lookup("EOSB8_TO_EOSB4");
    public static Identifier convertLongFloat = Identifier.lookup("EOSB8_TO_EOFLOAT");
    public static Identifier convertLongDouble = Identifier.lookup("EOSB8_TO_EODOUBLE");
    /**
     * Conversions from float, to int, long and double.
     */
    public static Identifier convertFloatInt = Identifier.lookup("EOFLOAT_TO_EOSB4");
    public static Identifier convertFloatLong = Identifier.lookup("EOFLOAT_TO_EOSB8");
    public static Identifier convertFloatDouble = Identifier.lookup("EOFLOAT_TO_EODOUBLE");
    /**
     * Conversions from double, to int, long and float.
     */
    public static Identifier convertDoubleInt = Identifier.lookup("EODOUBLE_TO_EOSB4");
    public static Identifier convertDoubleLong = Identifier.lookup("EODOUBLE_TO_EOSB8");
    public static Identifier convertDoubleFloat = Identifier.lookup("EODOUBLE_TO_EOFLOAT");

    /**
     * This name is the only one that does not follow the operation-and-type pattern used by every
     * other field in the class.
     */
    public static Identifier badName = Identifier.lookup("JTC_BAD_EO_NAME");
}
