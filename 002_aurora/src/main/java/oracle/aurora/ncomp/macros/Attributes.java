/*
 * Extension package that registers attribute keywords on a RebindingBatchParser. Each keyword gets
 * its own extension instance, bound under the name that makeName produces. Most keywords are
 * registered twice, in a lower-case or mixed-case spelling and in an upper-case spelling.
 * IDENTIFIER_DECL is bound by both a field extension and a statement extension.
 */
package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

public class Attributes extends ParserExtensionPackage 
{

	private String  slot_Field,
		FRIENDLY_Field,
		PACKAGE_Field,      cache_Field,
	        lazy_instance_slot_Field, flag_Field, IDENTIFIER_DECL_Field;

                private String Identifier_Decl_Statement, DECL_WITH_PROBE_INIT_Statement;
    
    private String Covariant_Field;


	/**
	 * super.init has to run first, because each extension's init reads the parser from this
	 * package, as Cache_Field.init does through getParser.
	 */
	public ParserExtensionPackage init (RebindingBatchParser into) 
	{
		super.init (into);

		// slot and SLOT get separate Slot_Field instances. The same pairing is used below for
		// cache, lazy_instance_slot, flag and Covariant.
		new Slot_Field ()        		  .init (makeName ("slot"), this);
                new Slot_Field ()        		  .init (makeName ("SLOT"), this);
		new FRIENDLY_Field ()             .init (makeName ("FRIENDLY"), this);
		new PACKAGE_Field ()              .init (makeName ("PACKAGE"), this);
                new Cache_Field ()                .init (makeName ("cache"), this);
                new Cache_Field ()                .init (makeName ("CACHE"), this);
                new Lazy_instance_slot_Field ()   .init (makeName ("lazy_instance_slot"), this);
                new Lazy_instance_slot_Field ()   .init (makeName ("LAZY_INSTANCE_SLOT"), this);
                new Flag_Field ()                 .init (makeName ("flag"), this);
                new Flag_Field ()                 .init (makeName ("FLAG"), this);
                new IDENTIFIER_DECL_Field ()      .init (makeName ("IDENTIFIER_DECL"), this);
                // Identifier_Decl_Statement is bound under two spellings. One of them,
                // IDENTIFIER_DECL, also names the field extension on the previous line.
                new Identifier_Decl_Statement()   .init (makeName ("Identifier_Decl"), this);
                new Identifier_Decl_Statement()   .init (makeName ("IDENTIFIER_DECL"), this);
                new DECL_WITH_PROBE_INIT_Statement() .init (makeName ("DECL_WITH_PROBE_INIT"), this);

                new Covariant_Field()             .init (makeName("Covariant"), this);
                new Covariant_Field()             .init (makeName("COVARIANT"), this);

		return this;
	}
    
}
