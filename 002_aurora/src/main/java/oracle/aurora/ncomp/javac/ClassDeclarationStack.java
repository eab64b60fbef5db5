/*
 * A growable array of ClassDeclaration references that only appends. Callers add single entries,
 * arrays, other stacks or null slots through the push overloads, then read the contents through
 * toArray or toString.
 */
package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.java.ClassDeclaration;

public class ClassDeclarationStack {

	private ClassDeclaration elementData[];
	private int elementCount;
	
	public ClassDeclarationStack(int initialCapacity) {
		// Capacity is kept at least 1, so that the doubling in grow() always adds room.
		elementData = new ClassDeclaration[(initialCapacity > 0) ? initialCapacity : 1];
	}

	public final int size() {
		return elementCount;
	}

	private void grow() {
		grow(elementData.length);
	}

	/**
	 * Copies only the first elementCount slots into the larger array. The extra capacity stays
	 * null.
	 */
	private void grow(int growthRate) {
		ClassDeclaration oldData[] = elementData;
		elementData = new ClassDeclaration[elementData.length + growthRate];
		System.arraycopy(oldData, 0, elementData, 0, elementCount);
	}

	public ClassDeclaration[] toArray() {
		// When the array is exactly full, the internal array itself is returned rather than a
		// copy, so writes into it change this stack.
		if (elementData.length == elementCount) {
			return elementData;
		} else {
			ClassDeclaration copy[] = new ClassDeclaration[elementCount];
			System.arraycopy(elementData, 0, copy, 0, elementCount);
			return copy;
		}
	}

	public ClassDeclarationStack push(ClassDeclaration classDeclaration) {
		// A full array doubles its length, for example from 4 to 8.
		if (elementCount >= elementData.length) {
			grow();
		}
		elementData[elementCount++] = classDeclaration;
		return this;
	}

	public ClassDeclarationStack push(ClassDeclaration classDeclarations[]) {
		if (classDeclarations != null) {
			// Grows by exactly the shortfall: with length 4, count 3 and 5 incoming, it grows by 4
			// to length 8. A null array is ignored.
			int growthRate = (classDeclarations.length + elementCount) - elementData.length;
			if (growthRate > 0) {
				grow(growthRate);
			}
			System.arraycopy(classDeclarations, 0, elementData, elementCount, classDeclarations.length);
			elementCount += classDeclarations.length;
		}
		return this;
	}

	public ClassDeclarationStack push(ClassDeclarationStack classDeclarationStack) {
		return push(classDeclarationStack.toArray());
	}

	/**
	 * Appends howMany null slots. A negative count throws NegativeArraySizeException.
	 */
	public ClassDeclarationStack push(int howMany) {
		return push(new ClassDeclaration[howMany]);
	}

	/**
	 * Null entries print as "null", and an empty stack gives "".
	 */
	public String toString(String lineSeparator) {
		String s = "";
		ClassDeclaration classDeclarations[] = toArray();
		for (int i = 0; i < classDeclarations.length; i++) {
			if (i == 0) {
				s += classDeclarations[i];
			} else {
				s += lineSeparator + classDeclarations[i];
			}
		}
		return s;
	}

}
