/*
 * Copies a text file to standard output as a C header inside an include guard. Blank lines are
 * dropped, and two kinds of marked lines are rewritten as preprocessor directives.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.BufferedReader;
import java.io.FileReader;

public class MakeNcompHeaderFile {

    static String defCPP = "JTC_DEFCPP";

    public static void main(String[] arg)
    {
        String filename             = arg[0];          // (1)
        String stamp                = arg[1];          // (2)
        int stamplen                = stamp.length();
        System.out.println("#ifndef JTC_RUTIME_H");
        System.out.println("#define JTC_RUTIME_H");
        // reading past the end of the file ends the loop through the catch
        try {
            BufferedReader br = new BufferedReader(new FileReader(filename));
            for ( ; ; )
            {
                String s = br.readLine().trim();
                if (s.length() == 0) continue ;
                // A line that starts with the stamp becomes #define followed by the rest of the
                // line after the stamp.
                if (s.startsWith(stamp))
                {
                   System.out.println("#define " + s.substring(stamplen));
                   continue;
                }
                if (s.startsWith(defCPP))
                {
                   // The character right after JTC_DEFCPP is the separator. The rest of the line,
                   // with every separator turned into a space, gets a leading '#', so
                   // "JTC_DEFCPP:if:FOO" prints "#if FOO".
                   char separator = s.charAt(defCPP.length());
                   String new_s = "#" + (s.substring(defCPP.length()+1)).replace(separator,' ');
                   System.out.println(new_s);
                   continue;
                }
                System.out.println(s);
            }
        }
        catch (Exception e) {
            // A third argument turns on printing of the exception that ended the loop; the guard
            // is closed whenever control reaches here.
            if (arg.length > 2)
                System.out.println("-- e: " + e);
            System.out.println("#endif ");
        }
    }
}
