package oracle.aurora.ncomp.java;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public
class ScannerInputStream extends FilterInputStream implements Constants {
    Environment env;
    int pos;		// the position of the last char returned by read
    private int chpos;	// the position of the char to be returned by read
    private int pushBack = -1;

    public ScannerInputStream(Environment env, InputStream in) {
        super(in);
        this.env = env;
        // Each line ending adds 1<<18, so the bits above 18 count lines starting at 1. The low
        // bits keep counting chars and are not reset at a newline.
        this.chpos = 1 << 18;
    }

    @Override
    public int read() throws IOException {
        pos = chpos;
        chpos ++;
        int c = pushBack == -1 ? in.read() : pushBack;
        pushBack = -1;
        switch (c) {
          case -2:
              // second backslash of an escaped backslash pair
              return '\\';

          case '\n':
              chpos += (1 << 18);
              break;

          case '\r':
              // UNIX, DOS and MAC line termination:convert to \n
              if ((c= in.read()) != '\n') {
                  pushBack = c;
              }
              else {
                  chpos++;
              }
              c = '\n';
              chpos += (1 << 18);
              break;

          case '\\':
              if ((c= in.read()) != 'u') {
                  pushBack = (c == '\\') ? -2 : c;
                  return '\\';
              }
              {
                  int nch = 4;
                  chpos++;
                  while ((c= in.read()) == 'u') {
                      chpos++;
                  }
                  // now c has the first non u byte after the backslash
                  int u = 0;
                  while (nch-- > 0) {
                      switch(c) {
                        case '0': case '1':
                        case '2': case '3':
                        case '4': case '5':
                        case '6': case '7':
                        case '8': case '9':
                          u = (u << 4) + c - '0';
                          break;
                        case 'a': case 'b':
                        case 'c': case 'd':
                        case 'e': case 'f':
                          u = (u << 4) + 10 + c - 'a';
                          break;
                        case 'A': case 'B':
                        case 'C': case 'D':
                        case 'E': case 'F':
                          u = (u << 4) + 10 + c - 'A';
                          break;
                        default:
                          env.error(pos,"invalid.escape.char");
                          pushBack = c;
                          return u;
                      }
                      chpos++;
                      c= in.read();
                  }
                  // The byte after the last digit has already been read, so it goes back for the
                  // next call.
                  pushBack = c;
                  return u;
              }
        }
        return c;
    }
}
