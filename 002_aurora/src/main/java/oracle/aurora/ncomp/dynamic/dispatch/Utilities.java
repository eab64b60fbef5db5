package oracle.aurora.ncomp.dynamic.dispatch;

import oracle.aurora.ncomp.tree.BreakStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;

class Utilities {
/* A class which collects auxiliary functions for dynamic dispatch. */

    static private Class classObject;

    static {
        // Cached so callers can compare against Object's class without creating an object each
        // time.
        classObject = (new Object()).getClass();
    }

/* Return true if class1 is a subclass of class2. */
    static boolean isSubclassOf (Class class1, Class class2) {
        // Argument order matters: this asks whether class1 can be assigned to class2, and a class
        // counts as a subclass of itself.
        return class2.isAssignableFrom(class1);
    }

/* Sort methods in increasing order of specificity. */
    public static void quickSort (DynamicMethod array[]) {
        quick(array, 0, array.length-1);
    }

    /**
     * In-place quicksort over array[l..h] using array[l] as pivot; an empty or one-element range
     * returns at once.
     */
    private static void quick (DynamicMethod array[], int l, int h) {
        int i, j, k;
        DynamicMethod p, w;

        if (l >= h) return;
        i = l; j = h;
        p = array[l];
        while (i < j) {
            // The bounds checks stop the scans from running past the range when every element
            // falls on one side of the pivot.
            for (; i <= h && array[i].compareTo(p) <= 0; i++);
            for (; j >= l && array[j].compareTo(p) > 0; j--);
            if (i < j) {
                w = array[i]; array[i] = array[j]; array[j] = w;
            }
        }
        // When the loop ends, j is the last slot holding an element no greater than the pivot, so
        // swapping the pivot there puts it in its final place.
        k = j;
        w = array[l]; array[l] = array[k]; array[k] = w;
        // Recursion depth can reach the array length when the input is already sorted, because the
        // pivot is always the first element.
        quick(array, l, k-1); quick(array, k+1, h);
    }

/* Convert an array of arguments to an array of corresponding classes. */
    static Class [] argsToArgClasses (Object args[]) {
        // Each argument is mapped through the same getClass that the discriminators use, so the
        // resulting classes match their table keys.
        Class argClasses[] = new Class [args.length];
        for (int i = 0; i < args.length; i++)
            argClasses[i] = Discriminator.getClass(args[i]);
        return argClasses;
    }

/* --- Stupid tests --- */
    public static void main (String[] argv) {
        // Only an exact first argument "verbose" turns tracing on.
        if (argv.length > 0 && argv[0].equals("verbose"))
            verbose = true;

        /* The classes of the arguments used in these tests */
        DemoGFStatement  ds1 = new DemoGFStatement();
        DemoGFObject     do1 = new DemoGFObject();
        /* The arguments */
        BreakStatement o1 = new BreakStatement(0,null);
        String         o2 = "v";

        /* The dynamic methods */
        DemoGF.add(ds1);
        DemoGF.add(do1);

        /* Calls to specific methods using dispatching in order to find
         * the best dynamic method.
         */
        DemoGF.apply(o1);
        DemoGF.apply(o2);
        DemoGF.apply(o1);
        DemoGF.apply(o2);

        /* The classes of the arguments used in these tests */
        DoubleDispTestStatementExpression ddts1 =
            new DoubleDispTestStatementExpression();
        DoubleDispTestObjectObject        ddto1 = new DoubleDispTestObjectObject();

        /* The dynamic methods */
        DoubleDispTest.add( ddts1 );
        DoubleDispTest.add( ddto1 );

        /* Calls to specific methods using dispatching in order to find
         * the best dynamic method.
         */
        DoubleDispTest.apply(o1, o2);
        // The second argument changes class here, so the double-dispatch cache is hit with a new
        // class pair.
        DoubleDispTest.apply(o1, new IdentifierExpression(0,"xx"));
        // Calls are repeated so the second call of each pair goes through the discriminator cache
        // instead of computing a new method.
        DoubleDispTest.apply(o1, o2);
        DoubleDispTest.apply(o1, new IdentifierExpression(0,"xx"));
    }

/* --- Tracing --- */
    static boolean verbose = false;

    /**
     * Prints unconditionally; the verbose flag is not checked here.
     */
    static void trace (String str) {
        System.out.println(str);
    }
}
