package oracle.aurora.ncomp.java;

import oracle.aurora.ncomp.tree.Syntax;

/**
 * A member of a class as syntax: what a field-defining macro returns.
 */
public class Field extends Syntax {
}
