/*
 * Wraps an Identifier so it can be sorted as a Sortable by its string form.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

public
class IdentifierSortable implements Sortable
{
    protected Identifier ident;

    public IdentifierSortable() {
	super();
    }

    public IdentifierSortable(Identifier ident) {
	super();
	this.ident = ident;
    }

    public String toString() { return ident.toString(); }
    
    public Identifier getIdentifier() { return ident; }

    public int compareTo (Sortable other) {
	// Compares the identifiers' text lexically, so "a" sorts before "b". The other value must be
	// an IdentifierSortable, and both must hold a non-null identifier; the no-argument constructor
	// leaves it null.
	return ident.toString().compareTo(((IdentifierSortable)other).toString());
    }

}
