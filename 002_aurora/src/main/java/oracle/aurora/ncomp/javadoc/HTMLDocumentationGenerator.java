/*
 * Driver calls genPackagesDocumentation once, which writes packages.html, one page per listed
 * package and then the index and tree pages, and then calls genClassDocumentation for each source
 * class in order. Every page is opened with openFile, begun with htmlStart and the menu bar, and
 * finished with htmlEnd, which closes the stream. The two shouldDocument checks decide which
 * classes and members appear on every page, and classRef decides which class names become links.
 * Going by the code, a class is documented only when it is public.
 */
package oracle.aurora.ncomp.javadoc;

import java.util.Enumeration;
import java.util.Vector;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * HTML documentation: a page per class (<Name>.html) with its variables, constructors and
 * methods and their documentation comments, a page per package (Package-<pkg>.html), the list of
 * packages (packages.html), the index of all members (AllNames.html, unless -noindex) and the
 * class hierarchy (tree.html, unless -notree). Every page starts with the same menu bar.
 * Public and protected classes and members are documented.
 */
public class HTMLDocumentationGenerator extends DocumentationGenerator implements Constants {

    public HTMLDocumentationGenerator() {
    }

    /**
     * Only the public bit counts, so a protected or package-private class gets no page and no
     * entry on the package, index or tree pages.
     */
    boolean shouldDocument(ClassDefinition cls) {
	return cls.isPublic();
    }

    /**
     * Either bit is enough; private and package-private members are left out wherever members are
     * listed.
     */
    boolean shouldDocument(FieldDefinition fld) {
	return (fld.getModifiers() & (ACC_PUBLIC | ACC_PROTECTED)) != 0;
    }

    //-------------------------------------------------------------------------
    // pieces of a page

    protected String refString(String href, String text) {
	return "<a href=\"" + href + "\">" + text + "</a>";
    }

    /**
     * A class of the run is linked to its page; others are named.
     */
    protected String classRef(ClassDeclaration c) {
	// Membership is tested on the definition in the run's source classes; a class from outside the
	// run, such as a library superclass, is printed by its full name with no link.
	return !getConfiguration().getSourceClasses().contains(c.getClassDefinition())
	    ? c.getName().toString()
	    : refString(c.getName().getName() + ".html", c.getName().toString());
    }

    protected void htmlStart(SourcePrintStream out, String title) {
	out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2//EN\">");
	out.println("<html>");
	out.println("<head>");
	out.println("<title>" + title + "</title>");
	out.println("</head>");
	out.println("<body>");
    }

    protected void htmlEnd(SourcePrintStream out) {
	out.println("</body>");
	out.println("</html>");
	// The stream is closed here, so nothing may be written to out after htmlEnd; every page method
	// calls it last.
	out.close();
    }

    /**
     * The links to the pages of the run and, for a class, to its own page.
     */
    protected void genMenuBar_primary(Identifier className, SourcePrintStream out) {
	out.print(refString("packages.html", "All Packages"));
	if (getConfiguration().showTree()) {
	    out.print("   " + refString("tree.html", "Class Hierarchy"));
	}
	if (getConfiguration().showIndex()) {
	    out.print("   " + refString("AllNames.html", "Index"));
	}
	// The package, index and tree pages pass null here, so only class pages get a Class link.
	if (className != null) {
	    out.print("   " + refString(className.getName() + ".html", "Class"));
	}
    }

    protected void genMenuBar(Identifier className, SourcePrintStream out) {
	out.println("<pre>");
	genMenuBar_primary(className, out);
	out.println("</pre>");
	out.println("<hr>");
    }

    /**
     * A documentation comment: its text, then its tags (@param, @return, @exception, @see, and
     * @author or @version when the configuration shows them).
     */
    protected void genDocComment(String doc, SourcePrintStream out) {
	if (doc == null) {
	    return;
	}
	// Example: "Adds x.\n@param x the value\n@return sum" gives text "Adds x."; the rest splits on
	// "\n@" into "", "param x the value" and "return sum", and the empty first piece has no label
	// and prints nothing.
	int at = doc.indexOf("\n@");
	String text = doc.startsWith("@") ? "" : ((at < 0) ? doc : doc.substring(0, at));
	out.println("<dd>" + text.trim());
	String tags[] = doc.substring(text.length()).split("\n@");
	for (int i = 0 ; i < tags.length ; i++) {
	    String tag = tags[i].trim();
	    // Only the first piece can still start with '@', when the comment itself starts with a
	    // tag; the split has already removed it from the others.
	    if (tag.startsWith("@")) {
		tag = tag.substring(1);
	    }
	    int sp = tag.indexOf(' ');
	    String name = (sp < 0) ? tag : tag.substring(0, sp);
	    // A tag with no space, such as a bare "@return", gets an empty value.
	    String value = (sp < 0) ? "" : tag.substring(sp + 1).trim();
	    String label = name.equals("param") ? "Parameters:" : name.equals("return") ? "Returns:"
		: (name.equals("exception") || name.equals("throws")) ? "Throws:"
		: name.equals("see") ? "See Also:"
		: (name.equals("author") && getConfiguration().showAuthors()) ? "Author:"
		: (name.equals("version") && getConfiguration().showVersion()) ? "Version:" : null;
	    // Unknown tags, and @author or @version when the configuration hides them, get a null
	    // label and are dropped.
	    if (label != null) {
		out.println("<dl><dt><b>" + label + "</b><dd>" + value + "</dl>");
	    }
	}
    }

    //-------------------------------------------------------------------------
    // the pages

    public void genClassDocumentation(ClassDefinition c, ClassDeclaration prev,
				      ClassDeclaration next) {
	if (!shouldDocument(c)) {
	    return;
	}
	String kind = c.isInterface() ? "Interface " : "Class ";
	SourcePrintStream out = openFile(c.getName().getName() + ".html");
	htmlStart(out, kind + c.getName());
	genMenuBar(c.getName(), out);
	out.println("<pre>");
	// With no neighbour the label is printed as plain text, so the bar keeps the same shape on the
	// first and last pages.
	out.print((prev == null) ? "Previous Class" : refString(prev.getName().getName() + ".html",
								"Previous Class"));
	out.println("   " + ((next == null) ? "Next Class"
				: refString(next.getName().getName() + ".html", "Next Class")));
	out.println("</pre>");
	out.println("<h1>" + kind + c.getName() + "</h1>");
	// The interface bit is masked off because the words "interface " or "class " are written
	// explicitly after the modifiers.
	out.print("<dl><dt>" + FieldDefinition.modifierString(c.getModifiers() & ~ACC_INTERFACE)
		  + (c.isInterface() ? "interface " : "class ") + "<b>" + c.getName().getName()
		  + "</b>");
	if ((c.getSuperClass() != null) && !c.isInterface()) {
	    out.print("<dt>extends " + classRef(c.getSuperClass()));
	}
	ClassDeclaration intf[] = c.getInterfaces();
	// The first entry gets the keyword and later ones a comma; for example, two interfaces A and B
	// print as "implements A, B".
	for (int i = 0 ; (intf != null) && (i < intf.length) ; i++) {
	    out.print(((i == 0) ? (c.isInterface() ? "<dt>extends " : "<dt>implements ") : ", ")
		      + classRef(intf[i]));
	}
	out.println("</dl>");
	out.println("<dl>");
	genDocComment(c.getDocumentation(), out);
	out.println("</dl>");
	genMembers(c, "Variables", 0, out);
	genMembers(c, "Constructors", 1, out);
	genMembers(c, "Methods", 2, out);
	htmlEnd(out);
    }

    /**
     * One kind of member: 0 variables, 1 constructors, 2 methods; static initializers are left
     * out.
     */
    protected void genMembers(ClassDefinition c, String title, int kind, SourcePrintStream out) {
	boolean first = true;
	for (FieldDefinition f = c.getFirstField() ; f != null ; f = f.getNextField()) {
	    // Constructors are tested first so they fall into kind 1 whatever isMethod says of them.
	    int k = f.isConstructor() ? 1 : f.isMethod() ? 2 : 0;
	    if ((k != kind) || !shouldDocument(f) || f.getName().equals(idClassInit)) {
		continue;
	    }
	    // The heading is written only once a member passes, so a class with no documented
	    // constructors gets no Constructors heading.
	    if (first) {
		out.println("<h2>" + title + "</h2>");
		first = false;
	    }
	    // A constructor is shown under the class's simple name, which is also the anchor name
	    // written on the next line.
	    Identifier nm = f.isConstructor() ? c.getName().getName() : f.getName();
	    out.println("<a name=\"" + nm + "\"></a><h3>" + nm + "</h3>");
	    out.print("<pre>" + FieldDefinition.modifierString(f.getModifiers())
		      + f.getType().typeString(nm.toString(), true, !f.isConstructor()));
	    ClassDeclaration e[] = f.getExceptions(getEnv());
	    for (int i = 0 ; (e != null) && (i < e.length) ; i++) {
		out.print(((i == 0) ? " throws " : ", ") + e[i].getName());
	    }
	    out.println("</pre>");
	    out.println("<dl>");
	    genDocComment(f.getDocumentation(), out);
	    out.println("</dl>");
	}
    }

    /**
     * The package pages are written while the list is printed; the index and tree then cover all
     * classes passed in, not only those in the listed packages.
     */
    public void genPackagesDocumentation(Vector packages, Vector classes) {
	SourcePrintStream out = openFile("packages.html");
	htmlStart(out, "Package Index");
	genMenuBar(null, out);
	out.println("<h1>Package Index</h1>");
	out.println("<ul>");
	for (Enumeration e = packages.elements() ; e.hasMoreElements() ; ) {
	    String pkg = (String)e.nextElement();
	    out.println("<li>" + refString("Package-" + pkg + ".html", "package " + pkg));
	    genPackageDocumentation(pkg, classes);
	}
	out.println("</ul>");
	htmlEnd(out);
	if (getConfiguration().showIndex()) {
	    genIndex(classes);
	}
	if (getConfiguration().showTree()) {
	    genTree(classes);
	}
    }

    /**
     * The interfaces, then the classes, of the package that are documented.
     */
    protected void genPackageDocumentation(String pkg, Vector classes) {
	SourcePrintStream out = openFile("Package-" + pkg + ".html");
	htmlStart(out, "Package " + pkg);
	genMenuBar(null, out);
	out.println("<h1>package " + pkg + "</h1>");
	// intf runs 1 then 0, so interfaces are listed before classes; each pass scans every class and
	// keeps those whose qualifier equals pkg.
	for (int intf = 1 ; intf >= 0 ; intf--) {
	    out.println("<h2>" + ((intf == 1) ? "Interface Index" : "Class Index") + "</h2>");
	    out.println("<ul>");
	    for (Enumeration e = classes.elements() ; e.hasMoreElements() ; ) {
		ClassDefinition c = (ClassDefinition)e.nextElement();
		if (c.getName().getQualifier().toString().equals(pkg)
		    && (c.isInterface() == (intf == 1)) && shouldDocument(c)) {
		    out.println("<li>" + classRef(c.getClassDeclaration()));
		}
	    }
	    out.println("</ul>");
	}
	htmlEnd(out);
    }

    /**
     * Every documented class and member, sorted by name.
     */
    protected void genIndex(Vector classes) {
	// Each entry is its sort key, a tab, then the HTML; sorting whole strings puts the key first,
	// and the key is cut off at output.
	Vector entries = new Vector();
	for (Enumeration e = classes.elements() ; e.hasMoreElements() ; ) {
	    ClassDefinition c = (ClassDefinition)e.nextElement();
	    if (!shouldDocument(c)) {
		continue;
	    }
	    String page = c.getName().getName() + ".html";
	    entries.addElement(c.getName().getName() + "\t" + refString(page, c.getName().getName()
		+ "") + ". " + (c.isInterface() ? "Interface" : "Class") + " in " + c.getName()
		.getQualifier());
	    for (FieldDefinition f = c.getFirstField() ; f != null ; f = f.getNextField()) {
		if (shouldDocument(f) && !f.isConstructor() && !f.getName().equals(idClassInit)) {
		    // The anchor page#name matches the one genMembers writes; overloaded methods share one
		    // name and so one anchor.
		    entries.addElement(f.getName() + "\t" + refString(page + "#" + f.getName(),
			f.toString()) + ". " + (f.isMethod() ? "Method" : "Variable") + " in "
			+ c.getName());
		}
	    }
	}
	String sorted[] = new String[entries.size()];
	entries.copyInto(sorted);
	java.util.Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
	SourcePrintStream out = openFile("AllNames.html");
	htmlStart(out, "Index of all Fields and Methods");
	genMenuBar(null, out);
	out.println("<h1>Index of all Fields and Methods</h1>");
	out.println("<dl>");
	for (int i = 0 ; i < sorted.length ; i++) {
	    // Everything up to and including the first tab, the sort key, is dropped.
	    out.println("<dt>" + sorted[i].substring(sorted[i].indexOf('\t') + 1));
	}
	out.println("</dl>");
	htmlEnd(out);
    }

    /**
     * Each documented class under its superclass; a superclass outside the run is a root.
     */
    protected void genTree(Vector classes) {
	SourcePrintStream out = openFile("tree.html");
	htmlStart(out, "Class Hierarchy");
	genMenuBar(null, out);
	out.println("<h1>Class Hierarchy</h1>");
	// A null superclass asks for the roots; each level recurses, rescanning all classes for the
	// children of one class.
	genSubTree(null, classes, out);
	htmlEnd(out);
    }

    protected void genSubTree(ClassDeclaration sup, Vector classes, SourcePrintStream out) {
	out.println("<ul>");
	for (Enumeration e = classes.elements() ; e.hasMoreElements() ; ) {
	    ClassDefinition c = (ClassDefinition)e.nextElement();
	    ClassDeclaration s = c.getSuperClass();
	    // A class is a root when it has no superclass, its superclass has no definition, or the
	    // superclass is not among the classes passed in.
	    boolean root = (s == null) || (s.getClassDefinition() == null)
		|| !classes.contains(s.getClassDefinition());
	    if (shouldDocument(c) && !c.isInterface()
		&& ((sup == null) ? root : (!root && s.getName().equals(sup.getName())))) {
		// Only roots show their superclass, for example "java.lang.Object: Foo", since a child's
		// superclass is the entry it is nested under.
		out.println("<li>" + ((sup == null) && (s != null) ? s.getName() + ": " : "")
			    + classRef(c.getClassDeclaration()));
		genSubTree(c.getClassDeclaration(), classes, out);
	    }
	}
	out.println("</ul>");
    }
}
