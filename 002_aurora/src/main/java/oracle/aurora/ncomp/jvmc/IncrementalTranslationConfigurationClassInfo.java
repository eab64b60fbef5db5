/*
 * Describes one pre-translated class for incremental translation: its slash-separated name, C file
 * name, DLL name and init function name. pushInto adds these values to an initializer list as four
 * strings cast to jtc_text_star. print writes them on one line of text.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.Syntax;

public
class IncrementalTranslationConfigurationClassInfo extends Syntax
{
    private Identifier name = null;
    public void setName(Identifier name) { this.name = name; }
    public Identifier getName() { return name; }

    private String cFileName = null;
    public void setCFileName(String cFileName) { this.cFileName = cFileName; }
    public String getCFileName() { return cFileName; }
    
    private Identifier DLLName = null;
    public void setDLLName(Identifier DLLName) { this.DLLName = DLLName; }
    public Identifier getDLLName() { return this.DLLName; }

    private Identifier initFuncName = null;
    public void setInitFuncName(Identifier initFuncName) { this.initFuncName = initFuncName; }
    public Identifier getInitFuncName() { return this.initFuncName; }

    public
    IncrementalTranslationConfigurationClassInfo(Identifier name, String cFileName, Identifier DLLName, Identifier initFuncName) {
	super();

	// The class name is rewritten with slashes in place of dots, so "a.b.C" is stored as "a/b/C".
	// A null name throws here.
	name = Identifier.lookup(name.toString().replace('.','/'));

	this.name = name;
	this.cFileName = cFileName;
	this.DLLName = DLLName;
	this.initFuncName = initFuncName;
    }

    public 
    void pushInto (ExpressionStack stack)
    {
	// The order is name, DLL name, init function name, then C file name. This order, not the
	// constructor's, fixes the layout of each class's four entries in the table. Every field must
	// be non-null, because each value is turned into a string.
	stack
	    .push(makeInitializerWithCast(this.name))
	    .push(makeInitializerWithCast(this.DLLName))
	    .push(makeInitializerWithCast(this.initFuncName))
	    .push(makeInitializerWithCast(this.cFileName));
    }

    private
    Expression makeInitializerWithCast(Identifier id) {
	return makeInitializerWithCast(id.toString());
    }

    private 
    Expression makeInitializerWithCast(String str) {
	// The string becomes an expression through Syntax.make and is then cast to jtc_text_star.
	Expression classExpr = Syntax.make(str);
	Expression expr = new CastExpression(0,
					     new IdentifierExpression(0,
							 	      Identifier.lookup("jtc_text_star")),
					     classExpr);
	return expr;			   
    }

    public void print(SourcePrintStream out) {
	// Fields are space-separated in constructor order, followed by an indent on the stream.
	out.print(""+this.name+" "+this.cFileName+" "+this.DLLName+" "+this.initFuncName);
	out.indent();
    }


}
