/*
 * Parser extension bound in the parser's top-level map: it parses a whole top level, then runs
 * Bytecodes.checkAndRewriteField on every field of every source class in it, replacing failing
 * bodies with eval-call wrappers. The TopLevel returned is the parsed one, with its fields changed
 * in place.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.TopLevel;

public class CHECK_AND_REWRITE_TopLevel extends ParserExtension {
	Bytecodes bytecodes;
	public CHECK_AND_REWRITE_TopLevel() {}
	public CHECK_AND_REWRITE_TopLevel(ParserExtension pe) { init(pe); }

	public ParserExtension init(String name, Bytecodes vm) {
		this.bytecodes = vm;
		ParserExtensionMap spem = vm.getParser().getTopLevelMap();
		init(name, spem);
		spem.bind(name, this);
		return this;
	}
	public TopLevel expand(TopLevel f) {
		if (f != null) {
			SourceClass [] cc = f.getSourceClasses();
			for (int i = 0; i < cc.length; i++) {
				SourceClass sc = cc[i];
				boolean toReplace = false;
				for (
					SourceField sf = (SourceField) sc.getFirstField();
					sf != null;
					sf = (SourceField) sf.getNextField()
				) {
					// The non-short-circuit | ensures every field is checked even after an earlier
					// one was rewritten; imports are added once for each class that had any
					// rewrite.
					toReplace = toReplace | 
						Bytecodes.checkAndRewriteField(sf,env);
				}
				if (toReplace) {
					JavaEvaluator.addSyntaxTreeImports(getParser());
				}
			}
		}
		return f;
	}

	public Object parse(Identifier name) throws IOException, SyntaxError {
		parser.scan();
		return expand(parser.parseTopLevel());
	}
}
