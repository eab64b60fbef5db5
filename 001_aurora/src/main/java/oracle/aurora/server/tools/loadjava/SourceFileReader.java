package oracle.aurora.server.tools.loadjava;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import oracle.aurora.sqljdecl.ParseException;
import oracle.aurora.sqljdecl.SqljDecl;
import oracle.aurora.sqljdecl.TokenMgrError;

class SourceFileReader {

  String fileName;

  /**
   * Reader given to the constructor
   */
  Reader reader;

  /**
   * When it is needed, it is constructed.
   */
  SqljDecl scanner;

  /**
   * The reader is consumed once, by the scanner built in getScanner().
   */
  SourceFileReader(String fileName, Reader reader) {
    this.fileName = fileName;
    this.reader = reader;
  }

  SourceFileReader(String fileName, InputStream in, String encoding)
       throws UnsupportedEncodingException {
    this( fileName, mkReader(in, encoding) );
  }

  static Reader mkReader(InputStream in, String encoding) 
    throws UnsupportedEncodingException {
    // A null encoding means the platform default charset.
    return  
      (encoding == null)
      ? new InputStreamReader(in)
      : new InputStreamReader(in, encoding)
      ;
  }

  SqljDecl getScanner() throws ParseException, IOException {
    if (scanner == null) {
      // "Foo.sqlj" becomes "Foo"; a leading dot keeps the whole name, since only an index above 0
      // cuts.
      String name = fileName; // cut off at the first dot
      int dotIndex = name.indexOf('.');
      if (dotIndex > 0)
	name = name.substring(0,dotIndex);
      // Built only once; later calls reuse the same scanner and the already-read input.
      scanner = SqljDecl.run(name, reader);
    }
    return scanner;
  }

  /**
   * Ask for the scanner every time in order to discover ParseException or IOException
   */  
  String getFirstName() throws IOException,  ParseException { // also has side effect of initing the parser
    String name = null;
    try {
      SqljDecl scanner = getScanner();          // could throw ParseException or IOException or TokenMgrError
      name = scanner.getFirstName();
    } catch (TokenMgrError ex) {
      // TokenMgrError is an Error, so it is rewrapped as ParseException for callers that catch
      // only checked exceptions.
      throw new ParseException(ex.getMessage());
    }
    return name;
  }


  Enumeration getNames() throws IOException,  ParseException { // also has side effect of initing the parser
    try {
      SqljDecl scanner = getScanner();
      return scanner.getClassDecls();
    } catch (TokenMgrError ex) {
      throw new ParseException(ex.getMessage());
    }
  }
 
    
  public static void main(String[] argv) {
    try {
      String fileName = argv[0];
      // A null encoding reads the file with the platform default charset.
      SourceFileReader r = new SourceFileReader(fileName, new FileInputStream(fileName), null);
      System.out.println("getFirstName " + r.getFirstName());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
