/*
 * Groups root-level nodes in a Splicer and treats them as one TopLevel: finalize, print and
 * getSourceClasses each walk the splicer's contents vector in order, skipping null entries.
 * Verbose mode is on by default and is turned off through the two-argument constructor or the
 * public field; it wraps printed output in begin and end marker comments.
 */
package oracle.aurora.ncomp.tree;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import oracle.aurora.ncomp.javac.BatchParser;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourcePrintStream;

public class TopLevelSplicer extends TopLevel {
	public TopLevelSplicer(String s) {
		setContents(new Splicer(s));
	}

	public TopLevelSplicer(String s, boolean v) {
		this(s);
		isVerbose = v;			
	}
	
private Splicer contents = null;
public void setContents(Splicer aContents) { contents = aContents; }
public Splicer getContents() { return contents; }

	/**
	 * Returns this so calls chain, e.g. new TopLevelSplicer(s).add(a).add(b).
	 */
	public TopLevelSplicer add(TopLevel q) {
		getContents().add(q);
		return this;
	}

public boolean isVerbose = true;

	public TopLevel finalize(BatchParser p)	{
		for (Enumeration e0 = getContents().getContents().elements(); e0.hasMoreElements();) {
			TopLevel u = (TopLevel)e0.nextElement();
			if (u != null) {
				// Each child's own finalize result is discarded, so a child that returns a
				// different node is not replaced in the contents.
				u.finalize(p);
			}
		}
		return this;
}

public String toString() {
SourceClass[] s;
String d = "";
// Two collected classes A and B give "A, B"; with none the inherited toString is used.
if ((s = getSourceClasses()).length > 0) {
for (int dMax=s.length,dCnt=0;dCnt<dMax;dCnt++) {
	d += ((dCnt == 0)?"":", ") + s[dCnt].toString();
}
}
else {
	d = super.toString();
}
return d;
}
	
public void print(SourcePrintStream s) {
Splicer m = getContents();
Vector v = m.getContents();

if (isVerbose) {
	s.indent();
	s.print("// { toplevel syntax splicer, " + v.size() + " elements, begin");
	s.indent();
}

// Splicer documentation, when present, is printed before any element.
if (m.getDocumentation() != null) { m.getDocumentation().print(s); }
for (Enumeration e = v.elements();e.hasMoreElements();) {
	TopLevel u = (TopLevel)e.nextElement();
	if (u != null) {
		u.print(s);
	}
}

if (isVerbose) {
	s.print("// toplevel syntax splicer end } ");
	s.indent();
}

}

public SourceClass[] getSourceClasses() {
Stack t = new Stack();
addSourceClasses(t);
SourceClass[] u = new SourceClass[t.size()];
t.copyInto(u);
return u;
}

// collects source classes, descending into nested splicers
Stack addSourceClasses(Stack t) {
	for (Enumeration e = getContents().getContents().elements();e.hasMoreElements();) {
		Object q = e.nextElement();
		// Nested splicers are searched recursively, so classes come out depth-first in content
		// order and the array flattens every level.
		if (q != null && q instanceof SourceClass) {
			t.push((SourceClass)q);
		}
		else if (q != null && q instanceof TopLevelSplicer) {
			((TopLevelSplicer)q).addSourceClasses(t);
		}
	}
	return t;
}
}
