/*
 * Writes HTML pages per class for the jasper tool, extending the full javadoc generator.
 * genClassDocumentation reads the JasperConfiguration flags to decide which steps run for each
 * class: standard documentation, a semantic check, and the source, cross-reference, C-translation
 * and build-script pages. The menu bar links to the same optional pages. Each page method opens
 * the class name plus a fixed suffix, writes a header, menu bar, heading and a pre/code block,
 * then closes it.
 */
package oracle.aurora.ncomp.jasper;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.javadoc.FullHTMLDocumentationGenerator;

public
class WebGenerator extends FullHTMLDocumentationGenerator implements Constants {
  public WebGenerator() { }
  /**
   * The cast throws ClassCastException unless the generator was set up from a JasperConfiguration,
   * as findDocumentationGenerator does.
   */
  protected JasperConfiguration getJasperConfiguration() { return (JasperConfiguration)getConfiguration(); }

  public
  void genClassDocumentation(ClassDefinition c,
                             ClassDeclaration prev,
                             ClassDeclaration next) {
    // Steps run in a fixed order, each gated by its own flag, so any subset of pages can be
    // produced.
    if (getJasperConfiguration().genDocumentation()) { super.genClassDocumentation(c, prev, next); }
    if (getJasperConfiguration().checkCode()) {
      try {
        ((SourceClass)c).check(this.getEnv());
      } catch (ClassNotFound e) {
        // A missing class is reported at the class's position instead of being thrown, so the
        // later page steps still run for this class.
        this.getEnv().error(c.getWhere(),
                            "class.not.found",
                            e.name,
                            this);
      }
    }
    if (getJasperConfiguration().printSource()) { genJavaSource(c); }
    if (getJasperConfiguration().emitCrossReferences()) { genCrossReferences(c); }
    if (getJasperConfiguration().translateToC()) { genCSource(c); }
    if (getJasperConfiguration().genBuildScript()) { genBuildScript(c); }
  }

  protected
  void genMenuBar_primary(Identifier className, SourcePrintStream stream) {
    super.genMenuBar_primary(className, stream);
    if (getJasperConfiguration().printSource()) {
      // These link targets must match the names opened by genJavaSource, genCrossReferences,
      // genCSource and genBuildScript.
      stream.print("   " + refString(className.getName()+"-source.html", "Source"));
    }
    if (getJasperConfiguration().emitCrossReferences()) {
      stream.print("   " + refString(className.getName()+"-xrefs.html", "XRefs"));
    }
    if (getJasperConfiguration().translateToC()) {
      stream.print("   " + refString(className.getName()+"-c.html", "C Source"));
    }
    if (getJasperConfiguration().genBuildScript()) {
      stream.print("   " + refString(className.getName()+"-build.html", "Build Script"));
    }
  }

  protected
  void genJavaSource(ClassDefinition c) {
    Identifier cn = c.getName().getName();
    SourcePrintStream out = openFile(cn + "-source.html");

    htmlStart(out, "Java Source "
              + "for class "
              + cn);

    genMenuBar(c.getName(), out);

    out.println("<h1>");
    out.println("  Java Source ");
    out.println("</h1>");
    out.println("<p><pre><code>");
    // Resets indentation to zero before indenting, so the printed source starts at a known level
    // whatever earlier output left behind.
    out.setIndent(0);
    out.indent();

    // Set sparce options
    if (getJasperConfiguration().printSourceSparce()) {
      // In sparse mode the stream starts new lines at commas, method calls, left parentheses and
      // plus operators.
      out.commaIsNewline(true);
      out.mcallIsNewline(true);
      out.lparenIsNewline(true);
      out.plusOpIsNewline(true);
    }
    c.print(out);
    out.print("</code></pre>");

    htmlEnd(out);
  }

  void genCrossReferences(ClassDefinition c) {
    Identifier cn = c.getName().getName();
    SourcePrintStream out = openFile(cn + "-xrefs.html");

    htmlStart(out, "Cross References"
              + ", class "
              + cn);

    genMenuBar(c.getName(), out);

    out.println("<h1>");
    out.println("  XReferences ");
    out.println("</h1>");
    out.print("<p><pre><code>");
    out.setIndent(0);
    out.indent();
    c.printStatistics(out);
    out.print("</code></pre>");
    htmlEnd(out);
  }

  void genBuildScript(ClassDefinition c) {
    Identifier cn = c.getName().getName();
    SourcePrintStream out = openFile(cn + "-build.html");

    htmlStart(out, "Cross References"
              + ", class "
              + cn);

    genMenuBar(c.getName(), out);

    out.println("<h1>");
    out.println("  XReferences ");
    out.println("</h1>");
    out.print("<p><pre><code>");
    out.setIndent(0);
    out.indent();
    // The page body is whatever c.constructor writes to the stream.
    c.constructor(out);
    out.print("</code></pre>");
    htmlEnd(out);
  }

  void genCSource(ClassDefinition c) {
    Identifier cn = c.getName().getName();
    SourcePrintStream out = openFile(cn + "-c.html");

    htmlStart(out, "Cross References"
              + ", class "
              + cn);

    genMenuBar(c.getName(), out);

    out.println("<h1>");
    out.println(" Translation To C ");
    out.println("</h1>");
    out.print("<p><pre><code>");
    out.setIndent(0);
    out.indent();
    // The page body is whatever c.translateToC writes to the stream.
    c.translateToC(out);
    out.print("</code></pre>");
    htmlEnd(out);
  }

}
