/*
 * Reads ncomp.h from the working directory as a token stream. From the first DeclareDynamicState
 * word onward, it records each word once as a Hashtable key, then prints the keys in the table's
 * own order rather than sorted.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Hashtable;

/**
  * Prints the distinct words of ncomp.h from "DeclareDynamicState" on.
  */

class CollectIdentifiers {
    public static void main(String argv[]) {
	CollectIdentifiers collector = new CollectIdentifiers();
	collector.argv = argv;
	collector.execute();
    }

    void execute() {
	BufferedReader reader;
        try {
	    reader = new BufferedReader(new InputStreamReader(new FileInputStream("ncomp.h")));
	
	    int mode = 0;
	    Hashtable line = new Hashtable();
	    try {
		StreamTokenizer in = new StreamTokenizer(reader);
		// Underscore joins words, so a name like A_B stays one token.
		in.wordChars('_','_');
		int t;
		while ( (t = in.nextToken()) != StreamTokenizer.TT_EOF) {
		    if ( t == StreamTokenizer.TT_WORD ) {
			String token = in.sval;
			if ( token.equals("DeclareDynamicState") ) {
			    // The marker is set before the put, so DeclareDynamicState itself is printed.
			    mode = 1;
			}
			if ( mode == 1 ) {
			    line.put(token,token);
			}
		    }
		}
	    } catch (Exception e) {
		e.printStackTrace(System.out);
	    }

	    for(Enumeration e = line.keys(); e.hasMoreElements() ;) {
		System.out.println(e.nextElement());
	    }
	} catch (Exception ee) {
	    ee.printStackTrace(System.out);
	}
    }

    String argv[];
}
