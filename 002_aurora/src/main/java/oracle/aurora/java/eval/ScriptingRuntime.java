package oracle.aurora.java.eval;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Runtime helpers for scripts: line and byte iteration over
 * files and streams, truth-value and boxing conversions, and
 * array/enumeration adapters.</p>
 *
 */
public class ScriptingRuntime {
    // eachLineApply method:
    public static void eachLineApply(java.io.File file,
                                     Callable apply,
                                     Callable select,
                                     String functionName) {
        // A missing file becomes an unchecked exception naming the function.
        try {
            java.io.FileInputStream in = new java.io.FileInputStream(file);
            eachLineApply(in, apply, select, functionName);
        } catch(java.io.FileNotFoundException e) {
            throw new JDKAPIsRuntimeException(functionName + " file not found: " + file);
        }
    }

    // eachLineApply method, and an overloaded version that takes a java.io.InputStream.

    /**
     * The <kode>eachLineApply</kode> method reads each line from the
     * characters escaping from <kode>aStream</kode>, calls a <kode>function</kode>
     * on each line, and optionally <kode>select</kode>s a subset of these
     * functions to call.
     *
     * @param <kode>stream</kode> The <kode>stream</kode> to
     *        select each line from.
     * @param <kode>function</kode> The <kode>function</kode> to
     *        call on each line captured from <kode>stream</kode>.
     * @param <kode>select</kode> The predicate <kode>select</kode>
     *        defines a subset of <kode>function</kode>s to applied to the captured
     *        <kode>line</kode>s. Set the <kode>select</kode> predicate
     *        to <kode>null</kode> to call the <kode>function</kode> on all
     *        <kode>line</kode>s captured from <kode>stream</kode>.
     */
    public static void eachLineApply(java.io.InputStream stream, Callable function,
                                     Callable select, String functionName) {
        // Uses the platform default charset.
        eachLineApply(new java.io.InputStreamReader(stream), function, select, functionName);
    }

    /**
     * The <kode>eachLineApply</kode> method reads each line from the
     * characters escaping from <kode>aReader</kode>, calls a <kode>apply</kode>
     * on each line, and optionally <kode>select</kode>s a subset of these
     * functions to call.
     *
     * @param <kode>reader</kode> The <kode>reader</kode> to
     *        select each line from.
     * @param <kode>apply</kode> The <kode>apply</kode> callable to
     *        call on each line captured from the <kode>reader</kode>.
     * @param <kode>select</kode> The predicate <kode>select</kode>
     *        defines a subset of <kode>apply</kode> to be called. Set
     *        the <kode>select</kode> predicate to <kode>null</kode>
     *        to call <kode>apply</kode> on all <kode>line</kode>s
     *        captured from the <kode>reader</kode>.
     *
     * @see eachLineApply
     */
    public static void eachLineApply(java.io.Reader reader, Callable apply,
                                     Callable select, String functionName) {
        java.io.BufferedReader in = new java.io.BufferedReader(reader);
        String line;

        // Stops at end of input; the reader is never closed here.
        while (true) {
            try {
                line = in.readLine();
            } catch(java.io.IOException e) {
                // A null function name is reported as "inputStream".
                if (functionName == null) { functionName = "inputStream"; }
                throw new JDKAPIsRuntimeException(functionName + " I/O exception " + in);
            }

            if (line == null) { return; }

            // A null select applies to every line; otherwise select's result is converted with
            // toBoolean.
            boolean doIt = select == null;

            if (!doIt) {
                Object itDid = select.call(line);
                doIt = toBoolean(itDid);
            }

            if (doIt) { apply.call(line); }
        }
    }
    /**
     * Script truth: null, false, numeric zero, empty collections, maps and strings are false;
     * anything else is true. NaN counts as true, since NaN == 0 is false.
     */
    public static boolean toBoolean(Object it) {
        if (it == null) {//NULL
            return false;
        }else if (((it != null) && (it instanceof Boolean))){//BOOLEAN
            return ((Boolean) it).booleanValue();
        }else if (((it != null) && (it instanceof Number))){//NUMERIC
            return (((Number) it).doubleValue()) == 0 ? false : true;
        }else if (((it != null) && (it instanceof Collection))){//SEQUENCE
            return !((Collection) it).isEmpty();
        }else if (((it != null) && (it instanceof Map))){//MAP
            return !((Map) it).isEmpty();
        }else if (((it != null) && (it instanceof String))){//STRING
            return !(((String) it).length() == 0);
        }
        return true;
    }
    /**
     * Overloads let generated code box any primitive through one name; objects pass through
     * unchanged.
     */
    public static Object toObject(int anInt) {
        return new Integer(anInt);
    }
    public static Object toObject(long aLong) {
        return new Long(aLong);
    }
    public static Object toObject(short aShort) {
        return new Short(aShort);
    }
    public static Object toObject(char aChar) {
        return new Character(aChar);
    }
    public static Object toObject(float aFloat) {
        return new Float(aFloat);
    }
    public static Object toObject(double aDouble) {
        return new Double(aDouble);
    }
    public static Object toObject(boolean aBoolean) {
        return new Boolean(aBoolean);
    }
    public static Object toObject(Object object) {
        return object;
    }

    /**
     * Passes each byte as a signed Byte, so 255 read arrives as -1. The stream is closed at normal
     * end and on I/O failure, but not when function throws.
     */
    public static void eachByte(java.io.InputStream in, Callable function)
        throws java.io.IOException {
        boolean error = false;

        try {
            int c;

            while ((c = in.read()) != -1) {
                function.call(new Byte((byte) c));
            }

            in.close();
        } catch (java.io.IOException io) {
            error = true;
            throw io;
        } finally {
            if (error) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) { }
                }
            }
        }
    }

    public static java.io.BufferedInputStream newInputStream(java.io.File file)
        throws java.io.FileNotFoundException {
        return new java.io.BufferedInputStream(
                   new java.io.FileInputStream(file));
    }
    public static Iterator newEnumerationIterator(Enumeration e) {
        return new EnumerationIterator(e);
    }
    /**
     * Works for primitive arrays too, boxing each element; a non-array argument throws.
     */
    public static List arrayToListReflect(Object array) {
        int length = Array.getLength(array);
        List result = new ArrayList(length);

        for (int i = 0; i < length; i++) {
            result.add(Array.get(array, i));
        }

        return result;
    }
}
