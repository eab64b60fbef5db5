package oracle.aurora.ncomp.jvmc;

import java.io.BufferedReader;
import java.io.StreamTokenizer;

/**
 * Reads class names, such as java/lang/Object or a.b.C$Inner_1, one word each, separated by
 * white space.
 */
class ClassNameStreamTokenizer extends StreamTokenizer {

    ClassNameStreamTokenizer(BufferedReader in) {
	super(in);
	// Every character is made ordinary first, so only the characters listed below form words.
	// Quotes and comments get no special meaning.
	resetSyntax();
	wordChars('a', 'z');
	wordChars('A', 'Z');
	wordChars('0', '9');
	// Characters 160 to 255 count as word characters too.
	wordChars(128 + 32, 255);
	wordChars('/', '/');
	wordChars('.', '.');
	wordChars('$', '$');
	wordChars('_', '_');
	// Control characters and the space separate words.
	whitespaceChars(0, ' ');
    }
}
