package oracle.aurora.ncomp.asm;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The cases of a switch: the label of each key and the default label. The assembler writes
 * a tableswitch when the keys are dense enough, else a lookupswitch.
 */
public final class SwitchData {
    int minValue;
    int maxValue;
    Label defaultLabel = new Label();
    Hashtable tab = new Hashtable();

    public Label get(int n) {
	return (Label)tab.get(Integer.valueOf(n));
    }

    public void add(int n, Label lbl) {
	// The first key sets both bounds, and later keys only widen them.
	if (tab.size() == 0) {
	    minValue = maxValue = n;
	} else {
	    minValue = Math.min(minValue, n);
	    maxValue = Math.max(maxValue, n);
	}
	// A key added again replaces its label; the count and bounds stay the same.
	tab.put(Integer.valueOf(n), lbl);
    }

    public Label getDefaultLabel() {
	return defaultLabel;
    }

    /**
     * The keys, ascending.
     */
    public Enumeration sortedKeys() {
	return new SwitchDataEnumeration(tab);
    }

    /**
     * Is a table of every key from the least to the greatest no bigger than a list of pairs?
     */
    boolean isDense() {
	// Computed in long so that the key range cannot overflow. For example, keys Integer.MIN_VALUE
	// and Integer.MAX_VALUE give 2^32.
	long range = (long)maxValue - minValue + 1;
	// For example, keys 1, 2 and 5 give range 5 against a limit of 2*3+2 = 8, so they are dense.
	return tab.size() > 0 && range <= 2L * tab.size() + 2;
    }
}
