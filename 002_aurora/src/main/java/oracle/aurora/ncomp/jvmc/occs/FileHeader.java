/*
 * Builds a text file header from four optional attributes. Each attribute is split into lines, and
 * each line is indented by two spaces and ended with a newline. toString() prints the attributes
 * under the tags NAME, DESCRIPTION, PUBLIC FUNCTIONS and MODIFIED, and leaves out any attribute
 * given as null. main() prints three samples.
 */
package oracle.aurora.ncomp.jvmc.occs;

import java.util.Date;
import java.util.Vector;

public class FileHeader {
    private static String creationYear = "1997";
    private static String currentYear =
	Integer.toString(1900 + new Date().getYear());
    /**
     * Shows the creation year alone, or the creation year followed by the current year when the
     * two differ.
     */
    public static String oracleBanner = 
	"Copyright (c) Example Corporation "
	+ creationYear
	+ (creationYear.equals(currentYear) ? "" : ", "+currentYear)
	+ "." + "  All Rights Reserved.";
    private String name;
    private String description;
    private String publicFunctions;
    private String modified;

    /**
     * Splits on '\n' and keeps the text after the last newline as its own line. For example "a\nb"
     * gives [a, b], and "a\n" gives [a, ""]. null gives null.
     */
    private static String[] chop(String text) {
	if (text !=null) {
	    Vector lines = new Vector();
	    int startOfLine = 0;
	    for (int eolPos; (eolPos = text.indexOf('\n', startOfLine)) > -1;
		startOfLine = eolPos+1) {
		lines.addElement(text.substring(startOfLine, eolPos));
	    }
	    lines.addElement(text.substring(startOfLine, text.length()));
	    String[] chopped = new String[lines.size()];
	    lines.copyInto(chopped);
	    return chopped;
	}
	return null;
    }
    private static String makeAttribute(String[] text) {
	if (text != null) {
	    StringBuffer buf = new StringBuffer();
	    for (int i=0; i<text.length; i++) {
		buf.append("  "+text[i]+"\n");
	    }
	    return buf.toString();
	}
	return null;
    }
    public FileHeader(String name, String description,
	   String publicFunctions, String modified) {
	this.name = makeAttribute(chop(name));
	this.description = makeAttribute(chop(description));
	this.publicFunctions = makeAttribute(chop(publicFunctions));
	this.modified = makeAttribute(chop(modified));
    }
    private static String get(String tag, String attr) {
	// An attribute "  x\n" under NAME becomes "\nNAME\n  x\n"; a null attribute adds nothing.
	return (attr != null) ? "\n" + tag + "\n" + attr : "";
    }
    public String toString() {
	return get("NAME", name)
	+ get("DESCRIPTION", description)
	+ get("PUBLIC FUNCTIONS", publicFunctions)
	+ get("MODIFIED", modified);
    }
    public static void main(String[] arg) {
	String test;
	test = "test.c : test file";
	System.out.println("" + new FileHeader(test, "purely for test", "main()", " *** generated! *** ")	);
	test = "test.c :\ntest file";
	System.out.println("" + new FileHeader(test, "purely for\ntest", "\n\nmain\n(\n)\n"+oracleBanner, " *** generated! *** "));
	System.out.println("" + new FileHeader(null, "ku!", null, null));
    }
}
