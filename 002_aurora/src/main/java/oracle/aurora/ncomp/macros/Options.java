package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.StatementStack;

/**
 *  Rewrite rules used in constructing the option classes.
 */
public class Options extends ParserExtensionPackage {

    // Padding used to line up the usage columns
    static String filler = "                     ";

    /**
     * Trailing padding used to line up the description column
     * of "usage" option print-outs; a single blank when the
     * option is at least as long as the filler.
     */
    static String trailingPad(Identifier option) {
        final String text = option.toString();
        final int textLength = text.length();
        // With 21 blanks of filler, an option of length 5 gets 16 blanks and lines up at column
        // 21; one of length 21 or more gets a single blank.
        return (textLength < filler.length()) ?
            filler.substring(textLength) : " ";
    }

    // Statements accumulating the usage print-outs.
    private StatementStack usagePrintOuts = null;

    private String DEF_USAGE_INFO_Statement;
    private String DEF_USAGE_INFO_METHOD_SourceField;
    private String DEF_SWITCH_Statement;

    public void setUsagePrintOuts(StatementStack usagePrintOuts) {
        this.usagePrintOuts = usagePrintOuts;
    }

    // Lazily computed usage print-outs
    public StatementStack getUsagePrintOuts() {
        if (usagePrintOuts == null) {
            usagePrintOuts = computeUsagePrintOuts();
        }
        return usagePrintOuts;
    }

    // Compute the default one just once...
    protected StatementStack computeUsagePrintOuts() {
        // Starts empty with room for 10 statements; overriding this changes the default.
        return new StatementStack(10);
    }


    private String DEF_OPTION_Statement;
    private String DEF_STRING_OPTION_WITH_DFLT_Statement;
    private String DEF_STRING_OPTION_Statement;
    private String DEF_TEXT_OPTION_Statement;
    private String DEF_LOOKUP_SWITCH_Expression;

    /**
     * Each rule is bound under its own macro name through makeName, after the package's own init.
     */
    public ParserExtensionPackage init(RebindingBatchParser parser) {
        super.init(parser);

        new Def_usage_info_Statement().init(makeName("DEF_USAGE_INFO"),this);
        new Def_usage_info_method_SourceField().init(makeName("DEF_USAGE_INFO_METHOD"),this);
        new Def_switch_Statement().init(makeName("DEF_SWITCH"),this);
        new Def_option_Statement().init(makeName("DEF_OPTION"),this);
        new DEF_STRING_OPTION_WITH_DFLT_Statement().init(makeName("DEF_STRING_OPTION_WITH_DFLT"),this);
        new DEF_STRING_OPTION_Statement().init(makeName("DEF_STRING_OPTION"),this);
        new DEF_TEXT_OPTION_Statement().init(makeName("DEF_TEXT_OPTION"),this);
        new Def_lookup_switch_Expression().init(makeName("DEF_LOOKUP_SWITCH"),this);
        return this;
    }
}
// end of Options
