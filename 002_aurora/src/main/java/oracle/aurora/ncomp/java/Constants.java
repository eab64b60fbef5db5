/*
 * Holds the numbers and names the compiler shares, as an interface that ClassDefinition and
 * Environment implement so they can use the names unqualified. Type codes double as bit positions
 * in Environment's NUMERIC and REFERENCE masks. Access flags are the bits that isPublic,
 * isInterface, canAccess and print test in a modifiers word. Token and operator codes index
 * opNames for their spelling. The Identifier constants are compared by reference, as in nm ==
 * idInit in collectMethods, so the names compared with them must come from Identifier.lookup too.
 */
package oracle.aurora.ncomp.java;

/**
 * The compiler's shared constants: type codes, access flags, constant pool tags, JVM opcodes,
 * the codes of tokens and tree operators (one numbering for both), their spellings in opNames,
 * and the identifiers the compiler names.
 */
public interface Constants {

    /*
     * Type codes, as Type.getTypeCode() returns them
     */
    int TC_BOOLEAN	= 0;
    /**
     * Each code is used as a shift count, (1 << code), so codes must stay distinct and below 32;
     * NUMERIC is the bits of 1 through 7, 0xFE, and leaves out TC_BOOLEAN at 0.
     */
    int TC_BYTE		= 1;
    int TC_CHAR		= 2;
    int TC_SHORT	= 3;
    /**
     * implicitCast widens by the order of these codes: TC_BYTE takes NUMERIC minus the byte and
     * char bits, 0xFE - 0x02 - 0x04 = 0xF8, that is short, int, long, float and double.
     */
    int TC_INT		= 4;
    int TC_LONG		= 5;
    int TC_FLOAT	= 6;
    int TC_DOUBLE	= 7;
    /**
     * TC_NULL, TC_ARRAY and TC_CLASS make REFERENCE, bits 8 to 10, 0x700; null converts implicitly
     * to any of them.
     */
    int TC_NULL		= 8;
    int TC_ARRAY	= 9;
    int TC_CLASS	= 10;
    int TC_VOID		= 11;
    int TC_METHOD	= 12;
    int TC_ERROR	= 13;

    /*
     * Access and modifier flags, as the class file format has them
     */
    int ACC_PUBLIC	 = 0x0001;
    /**
     * A modifiers word may hold several of these bits at once; each test masks one bit, e.g.
     * (modifiers & ACC_PUBLIC) != 0.
     */
    int ACC_PRIVATE	 = 0x0002;
    int ACC_PROTECTED	 = 0x0004;
    int ACC_STATIC	 = 0x0008;
    int ACC_FINAL	 = 0x0010;
    /**
     * ClassDefinition.print clears this bit from a class's modifiers before spelling them, since a
     * class file's class flags carry this bit value as ACC_SUPER.
     */
    int ACC_SYNCHRONIZED = 0x0020;
    int ACC_VOLATILE	 = 0x0040;
    int ACC_TRANSIENT	 = 0x0080;
    int ACC_NATIVE	 = 0x0100;
    /**
     * print also clears ACC_INTERFACE and, for interfaces, ACC_ABSTRACT, and writes the word
     * interface itself instead.
     */
    int ACC_INTERFACE	 = 0x0200;
    int ACC_ABSTRACT	 = 0x0400;

    /*
     * Constant pool tags, every one of today's class files
     */
    int CONSTANT_UTF8			= 1;
    /**
     * The tags of constant pool entries as the class file format numbers them; the values skip 2,
     * 13 and 14, which that format assigns to no entry.
     */
    int CONSTANT_INTEGER		= 3;
    int CONSTANT_FLOAT			= 4;
    int CONSTANT_LONG			= 5;
    int CONSTANT_DOUBLE			= 6;
    int CONSTANT_CLASS			= 7;
    int CONSTANT_STRING			= 8;
    int CONSTANT_FIELDREF		= 9;
    int CONSTANT_METHODREF		= 10;
    int CONSTANT_INTERFACEMETHODREF	= 11;
    int CONSTANT_NAMEANDTYPE		= 12;
    int CONSTANT_METHODHANDLE		= 15;
    int CONSTANT_METHODTYPE		= 16;
    int CONSTANT_DYNAMIC		= 17;
    int CONSTANT_INVOKEDYNAMIC		= 18;
    int CONSTANT_MODULE			= 19;
    int CONSTANT_PACKAGE		= 20;

    /*
     * Token and operator codes. The scanner returns the token codes; a tree node's op is the
     * code of its operator, equal to the token for the assignment and binary operators.
     */
    int EOF		= -1;
    /**
     * EOF is -1 and so has no place in opNames; every other code here is an index into opNames,
     * and each new code needs its spelling at the same index.
     */
    int COMMA		= 0;
    /**
     * The assignment operators come first, ASSIGN and then the compound ones; a tree node for an
     * assignment uses the token's code as its op.
     */
    int ASSIGN		= 1;
    int ASGMUL		= 2;
    int ASGDIV		= 3;
    int ASGREM		= 4;
    int ASGADD		= 5;
    int ASGSUB		= 6;
    int ASGLSHIFT	= 7;
    int ASGRSHIFT	= 8;
    int ASGURSHIFT	= 9;
    int ASGBITAND	= 10;
    int ASGBITOR	= 11;
    int ASGBITXOR	= 12;
    /**
     * The binary operators run in rising Java precedence, from ?: up to the multiplicative ones
     * ending at MUL.
     */
    int COND		= 13;
    int OR		= 14;
    int AND		= 15;
    int BITOR		= 16;
    int BITXOR		= 17;
    int BITAND		= 18;
    int NE		= 19;
    int EQ		= 20;
    int GE		= 21;
    int GT		= 22;
    int LE		= 23;
    int LT		= 24;
    int INSTANCEOF	= 25;
    int LSHIFT		= 26;
    int RSHIFT		= 27;
    int URSHIFT		= 28;
    int ADD		= 29;
    int SUB		= 30;
    int DIV		= 31;
    int REM		= 32;
    int MUL		= 33;
    /**
     * From CAST on, the codes name tree operators that need not be tokens; POS and NEG spell like
     * ADD and SUB, so a spelling does not map back to one code.
     */
    int CAST		= 34;
    int POS		= 35;
    int NEG		= 36;
    int NOT		= 37;
    int BITNOT		= 38;
    /**
     * PREINC, POSTINC and INC all spell "++", and NEWARRAY, NEWINSTANCE and NEW all spell "new";
     * the op, not the spelling, tells them apart.
     */
    int PREINC		= 39;
    int PREDEC		= 40;
    int NEWARRAY	= 41;
    int NEWINSTANCE	= 42;
    int CONVERT		= 43;
    int POSTINC		= 44;
    int POSTDEC		= 45;
    int FIELD		= 46;
    int METHOD		= 47;
    int ARRAYACCESS	= 48;
    int NEW		= 49;
    int INC		= 50;
    int DEC		= 51;
    int ARRAY		= 52;
    int EXPR		= 53;
    /**
     * Codes 54 to 57 and 59 have null spellings in opNames, so a lookup there yields null, not a
     * string.
     */
    int GOTO		= 58;

    /**
     * Literal tokens: the value kinds' spellings in opNames reuse the type names, "byte" for
     * BYTEVAL as for BYTE, with "string" for STRINGVAL.
     */
    int IDENT		= 60;
    int BOOLEANVAL	= 61;
    int BYTEVAL		= 62;
    int CHARVAL		= 63;
    int SHORTVAL	= 64;
    int INTVAL		= 65;
    int LONGVAL		= 66;
    int FLOATVAL	= 67;
    int DOUBLEVAL	= 68;
    int STRINGVAL	= 69;

    /**
     * Primitive type keywords, ending in BOOLEAN at 78; code 79 is unused and null in opNames.
     */
    int BYTE		= 70;
    int CHAR		= 71;
    int SHORT		= 72;
    int INT		= 73;
    int LONG		= 74;
    int FLOAT		= 75;
    int DOUBLE		= 76;
    int VOID		= 77;
    int BOOLEAN		= 78;

    int TRUE		= 80;
    int FALSE		= 81;
    int THIS		= 82;
    int SUPER		= 83;
    int NULL		= 84;

    int IF		= 90;
    int ELSE		= 91;
    int FOR		= 92;
    int WHILE		= 93;
    int DO		= 94;
    int SWITCH		= 95;
    int CASE		= 96;
    int DEFAULT		= 97;
    int BREAK		= 98;
    int CONTINUE	= 99;
    int RETURN		= 100;
    int TRY		= 101;
    int CATCH		= 102;
    int FINALLY		= 103;
    int THROW		= 104;
    /**
     * STAT, EXPRESSION, DECLARATION and VARDECLARATION name kinds of tree nodes; the last two
     * share the spelling "declaration".
     */
    int STAT		= 105;
    int EXPRESSION	= 106;
    int DECLARATION	= 107;
    int VARDECLARATION	= 108;

    int IMPORT		= 110;
    int CLASS		= 111;
    int EXTENDS		= 112;
    int IMPLEMENTS	= 113;
    int INTERFACE	= 114;
    int PACKAGE		= 115;

    /**
     * Modifier keywords; these are token codes, not the ACC_ flag bits, so a parsed modifier must
     * be mapped before it is tested as a flag.
     */
    int PRIVATE		= 120;
    int PUBLIC		= 121;
    int PROTECTED	= 122;
    int CONST		= 123;
    int STATIC		= 124;
    int TRANSIENT	= 125;
    int SYNCHRONIZED	= 126;
    int NATIVE		= 127;
    int FINAL		= 128;
    int VOLATILE	= 129;
    int ABSTRACT	= 130;

    /**
     * Punctuation tokens; THROWS sits among them at 144, after RSQBRACKET.
     */
    int SEMICOLON	= 135;
    int COLON		= 136;
    int QUESTIONMARK	= 137;
    int LBRACE		= 138;
    int RBRACE		= 139;
    int LPAREN		= 140;
    int RPAREN		= 141;
    int LSQBRACKET	= 142;
    int RSQBRACKET	= 143;
    int THROWS		= 144;

    /**
     * Codes past the source tokens, for error and comment tokens and for inner tree operators such
     * as the inline forms.
     */
    int ERROR		= 145;
    int COMMENT		= 146;
    int TYPE		= 147;
    int LENGTH		= 148;
    /**
     * The inline forms spell with a hyphen, "inline-return", so these spellings cannot be read
     * back as Java source.
     */
    int INLINERETURN	= 149;
    int INLINEMETHOD	= 150;
    int INLINENEWINSTANCE = 151;

    /**
     * The spelling of each token and operator, indexed by its code.
     */
    String opNames[] = {
	",",		"=",		"*=",		"/=",		"%=",
	"+=",		"-=",		"<<=",		">>=",		">>>=",
	"&=",		"|=",		"^=",		"?:",		"||",
	"&&",		"|",		"^",		"&",		"!=",
	"==",		">=",		">",		"<=",		"<",
	"instanceof",	"<<",		">>",		">>>",		"+",
	"-",		"/",		"%",		"*",		"cast",
	"+",		"-",		"!",		"~",		"++",
	"--",		"new",		"new",		"convert",	"++",
	"--",		".",		"method",	"[]",		"new",
	"++",		"--",		"array",	"expr",		null,
	null,		null,		null,		"goto",		null,
	"identifier",	"boolean",	"byte",		"char",		"short",
	"int",		"long",		"float",	"double",	"string",
	"byte",		"char",		"short",	"int",		"long",
	"float",	"double",	"void",		"boolean",	null,
	"true",		"false",	"this",		"super",	"null",
	null,		null,		null,		null,		null,
	"if",		"else",		"for",		"while",	"do",
	"switch",	"case",		"default",	"break",	"continue",
	"return",	"try",		"catch",	"finally",	"throw",
	"stat",		"expression",	"declaration",	"declaration",	null,
	"import",	"class",	"extends",	"implements",	"interface",
	"package",	null,		null,		null,		null,
	"private",	"public",	"protected",	"const",	"static",
	"transient",	"synchronized",	"native",	"final",	"volatile",
	"abstract",	null,		null,		null,		null,
	";",		":",		"?",		"{",		"}",
	"(",		")",		"[",		"]",		"throws",
	"error",	"comment",	"type",		"length",	"inline-return",
	"inline-method", "inline-new"
    };

    /*
     * JVM opcodes
     */
    int opc_nop			= 0;
    /**
     * The values are the opcode bytes of the JVM instruction set, in its own numbering from nop at
     * 0.
     */
    int opc_aconst_null		= 1;
    /**
     * The short constant forms follow their value: iconst_m1 is 2 and iconst_0 through iconst_5
     * are 3 to 8, so iconst_n is opc_iconst_0 + n.
     */
    int opc_iconst_m1		= 2;
    int opc_iconst_0		= 3;
    int opc_iconst_1		= 4;
    int opc_iconst_2		= 5;
    int opc_iconst_3		= 6;
    int opc_iconst_4		= 7;
    int opc_iconst_5		= 8;
    int opc_lconst_0		= 9;
    int opc_lconst_1		= 10;
    int opc_fconst_0		= 11;
    int opc_fconst_1		= 12;
    int opc_fconst_2		= 13;
    int opc_dconst_0		= 14;
    int opc_dconst_1		= 15;
    int opc_bipush		= 16;
    int opc_sipush		= 17;
    int opc_ldc			= 18;
    int opc_ldc_w		= 19;
    int opc_ldc2_w		= 20;
    int opc_iload		= 21;
    int opc_lload		= 22;
    int opc_fload		= 23;
    int opc_dload		= 24;
    int opc_aload		= 25;
    /**
     * Each short load form is its base plus the local slot: iload_0 to iload_3 are 26 to 29, then
     * the lload, fload, dload and aload groups of four follow.
     */
    int opc_iload_0		= 26;
    int opc_iload_1		= 27;
    int opc_iload_2		= 28;
    int opc_iload_3		= 29;
    int opc_lload_0		= 30;
    int opc_lload_1		= 31;
    int opc_lload_2		= 32;
    int opc_lload_3		= 33;
    int opc_fload_0		= 34;
    int opc_fload_1		= 35;
    int opc_fload_2		= 36;
    int opc_fload_3		= 37;
    int opc_dload_0		= 38;
    int opc_dload_1		= 39;
    int opc_dload_2		= 40;
    int opc_dload_3		= 41;
    int opc_aload_0		= 42;
    int opc_aload_1		= 43;
    int opc_aload_2		= 44;
    int opc_aload_3		= 45;
    int opc_iaload		= 46;
    int opc_laload		= 47;
    int opc_faload		= 48;
    int opc_daload		= 49;
    int opc_aaload		= 50;
    int opc_baload		= 51;
    int opc_caload		= 52;
    int opc_saload		= 53;
    int opc_istore		= 54;
    int opc_lstore		= 55;
    int opc_fstore		= 56;
    int opc_dstore		= 57;
    int opc_astore		= 58;
    /**
     * The short store forms repeat the load layout from 59, istore_0 at 59 up to astore_3 at 78.
     */
    int opc_istore_0		= 59;
    int opc_istore_1		= 60;
    int opc_istore_2		= 61;
    int opc_istore_3		= 62;
    int opc_lstore_0		= 63;
    int opc_lstore_1		= 64;
    int opc_lstore_2		= 65;
    int opc_lstore_3		= 66;
    int opc_fstore_0		= 67;
    int opc_fstore_1		= 68;
    int opc_fstore_2		= 69;
    int opc_fstore_3		= 70;
    int opc_dstore_0		= 71;
    int opc_dstore_1		= 72;
    int opc_dstore_2		= 73;
    int opc_dstore_3		= 74;
    int opc_astore_0		= 75;
    int opc_astore_1		= 76;
    int opc_astore_2		= 77;
    int opc_astore_3		= 78;
    int opc_iastore		= 79;
    int opc_lastore		= 80;
    int opc_fastore		= 81;
    int opc_dastore		= 82;
    int opc_aastore		= 83;
    int opc_bastore		= 84;
    int opc_castore		= 85;
    int opc_sastore		= 86;
    int opc_pop			= 87;
    int opc_pop2		= 88;
    int opc_dup			= 89;
    int opc_dup_x1		= 90;
    int opc_dup_x2		= 91;
    int opc_dup2		= 92;
    int opc_dup2_x1		= 93;
    int opc_dup2_x2		= 94;
    int opc_swap		= 95;
    int opc_iadd		= 96;
    int opc_ladd		= 97;
    int opc_fadd		= 98;
    int opc_dadd		= 99;
    int opc_isub		= 100;
    int opc_lsub		= 101;
    int opc_fsub		= 102;
    int opc_dsub		= 103;
    int opc_imul		= 104;
    int opc_lmul		= 105;
    int opc_fmul		= 106;
    int opc_dmul		= 107;
    int opc_idiv		= 108;
    int opc_ldiv		= 109;
    int opc_fdiv		= 110;
    int opc_ddiv		= 111;
    int opc_irem		= 112;
    int opc_lrem		= 113;
    int opc_frem		= 114;
    int opc_drem		= 115;
    int opc_ineg		= 116;
    int opc_lneg		= 117;
    int opc_fneg		= 118;
    int opc_dneg		= 119;
    int opc_ishl		= 120;
    int opc_lshl		= 121;
    int opc_ishr		= 122;
    int opc_lshr		= 123;
    int opc_iushr		= 124;
    int opc_lushr		= 125;
    int opc_iand		= 126;
    int opc_land		= 127;
    int opc_ior			= 128;
    int opc_lor			= 129;
    int opc_ixor		= 130;
    int opc_lxor		= 131;
    int opc_iinc		= 132;
    int opc_i2l			= 133;
    int opc_i2f			= 134;
    int opc_i2d			= 135;
    int opc_l2i			= 136;
    int opc_l2f			= 137;
    int opc_l2d			= 138;
    int opc_f2i			= 139;
    int opc_f2l			= 140;
    int opc_f2d			= 141;
    int opc_d2i			= 142;
    int opc_d2l			= 143;
    int opc_d2f			= 144;
    int opc_i2b			= 145;
    int opc_i2c			= 146;
    int opc_i2s			= 147;
    int opc_lcmp		= 148;
    int opc_fcmpl		= 149;
    int opc_fcmpg		= 150;
    int opc_dcmpl		= 151;
    int opc_dcmpg		= 152;
    int opc_ifeq		= 153;
    int opc_ifne		= 154;
    int opc_iflt		= 155;
    int opc_ifge		= 156;
    int opc_ifgt		= 157;
    int opc_ifle		= 158;
    int opc_if_icmpeq		= 159;
    int opc_if_icmpne		= 160;
    int opc_if_icmplt		= 161;
    int opc_if_icmpge		= 162;
    int opc_if_icmpgt		= 163;
    int opc_if_icmple		= 164;
    int opc_if_acmpeq		= 165;
    int opc_if_acmpne		= 166;
    int opc_goto		= 167;
    int opc_jsr			= 168;
    int opc_ret			= 169;
    int opc_tableswitch		= 170;
    int opc_lookupswitch	= 171;
    int opc_ireturn		= 172;
    int opc_lreturn		= 173;
    int opc_freturn		= 174;
    int opc_dreturn		= 175;
    int opc_areturn		= 176;
    int opc_return		= 177;
    int opc_getstatic		= 178;
    int opc_putstatic		= 179;
    int opc_getfield		= 180;
    int opc_putfield		= 181;
    int opc_invokevirtual	= 182;
    int opc_invokespecial	= 183;
    int opc_invokestatic	= 184;
    int opc_invokeinterface	= 185;
    int opc_invokedynamic	= 186;
    int opc_new			= 187;
    int opc_newarray		= 188;
    int opc_anewarray		= 189;
    int opc_arraylength		= 190;
    int opc_athrow		= 191;
    int opc_checkcast		= 192;
    int opc_instanceof		= 193;
    int opc_monitorenter	= 194;
    int opc_monitorexit		= 195;
    /**
     * wide prefixes another instruction to give it a wider local index or increment.
     */
    int opc_wide		= 196;
    int opc_multianewarray	= 197;
    int opc_ifnull		= 198;
    int opc_ifnonnull		= 199;
    int opc_goto_w		= 200;
    int opc_jsr_w		= 201;
    /**
     * breakpoint is reserved by the instruction set for debuggers and takes no operands.
     */
    int opc_breakpoint		= 202;

    /*
     * Identifiers the compiler names
     */
    Identifier idInit			= Identifier.lookup("<init>");
    /**
     * The constructor's name; collectMethods returns after this class when nm is idInit, so
     * constructors are never looked for in superclasses or interfaces.
     */
    Identifier idClassInit		= Identifier.lookup("<clinit>");
    /**
     * collectMethods searches Object's methods for an interface, whose superclass is null.
     */
    Identifier idJavaLangObject		= Identifier.lookup("java.lang.Object");
    Identifier idJavaLangClass		= Identifier.lookup("java.lang.Class");
    Identifier idJavaLangString		= Identifier.lookup("java.lang.String");
    Identifier idJavaLangMath		= Identifier.lookup("java.lang.Math");
    Identifier idJavaLangStrictMath	= Identifier.lookup("java.lang.StrictMath");
    /**
     * The names of class file attributes; loadFileFlags keeps the Code attributes only when bit 0
     * is set, which -2 leaves clear.
     */
    Identifier idCode			= Identifier.lookup("Code");
    Identifier idSourceFile		= Identifier.lookup("SourceFile");
    Identifier idConstantValue		= Identifier.lookup("ConstantValue");
    Identifier idExceptions		= Identifier.lookup("Exceptions");
    Identifier idDocumentation		= Identifier.lookup("Documentation");
    Identifier idStar			= Identifier.lookup("*");
    Identifier idValueOf		= Identifier.lookup("valueOf");
}
