/*
 * Registers eight field macros for runtime-system macro definitions, each under a name from
 * makeName. It also supplies two helpers that build accessor method identifiers from a macro name
 * and a field name.
 */
package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

/**
 *  Parser extensions for the runtime system macros.
 */
public class RuntimeMacros extends ParserExtensionPackage {
    private String DEF_CPP_MACRO_Field;
    private String DEF_FIELD_ACCESSOR_NAME_Field;
    private String DEF_ACCESSOR_MACRO_GETTER_Field;
    private String DEF_INSTANCE_STRUCT_ACCESSOR_MACRO_GETTER_Field;
    private String DEF_OPERATOR_Field;
    private String DEF_JTC_MACRO_Field;
    private String DEF_JVMC_MACRO_Field;
    private String DEFNAME_Field;

    static Identifier makeFieldAccessorName(Identifier macroName,String name) {
        // Joins the parts as text, so macro FOO and name bar give getJVM_CP_FOO_FIELD_bar.
        return Identifier.lookup("getJVM_CP_"+
                                             macroName+
                                             "_FIELD_"+
                                             name);
    }
    static Identifier makeInstanceStructFieldAccessorName(Identifier macroName,String name) {
        // Same form without the CP_ part: FOO and bar give getJVM_FOO_FIELD_bar.
        return Identifier.lookup("getJVM_"+
                                             macroName+
                                             "_FIELD_"+
                                             name);
    }


    public ParserExtensionPackage init(RebindingBatchParser parser) {
        // The base package is set up with the parser first. Each extension is then created and
        // given its macro name and this package.
        super.init(parser);
        new Def_CPP_Macro_Field().init(makeName("DEF_CPP_MACRO"),this);
        new Def_field_accessor_name_Field().init(makeName("DEF_FIELD_ACCESSOR_NAME"),this);
        new Def_accessor_macro_getter_Field().init(makeName("DEF_ACCESSOR_MACRO_GETTER"),this);
        new Def_instance_struct_accessor_macro_getter_Field().init(makeName("DEF_INSTANCE_STRUCT_ACCESSOR_MACRO_GETTER"),this);
        new DEF_OPERATOR_Field().init(makeName("DEF_OPERATOR"),this);
        new DEF_JTC_MACRO_Field().init(makeName("DEF_JTC_MACRO"),this);
        new DEF_JVMC_MACRO_Field().init(makeName("DEF_JVMC_MACRO"),this);
        new Defname_Field().init(makeName("DEFNAME"),this);
        return this;
    }
}
// end of RuntimeMacros
