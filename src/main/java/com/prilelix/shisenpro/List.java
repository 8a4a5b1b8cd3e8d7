/*
 * Keeps a stack of moves in preallocated Move slots, sized ROWS*COLUMNS, and converts it to and
 * from text. addMove copies a move into the next free slot and getLastMove pops the top slot, so
 * the Move it returns is the same object that the next addMove overwrites. toString writes a
 * three-digit zero-padded count, then each move's twelve characters; fromString reverses this and
 * empties the list on any error.
 */
package com.prilelix.shisenpro;

public class List {
	private final int MAX_ELEMENTS = GameConstants.ROWS*GameConstants.COLUMNS;
	private int numberOfElements;
	Move[] elements;
	
	public List() {
		numberOfElements = 0;
		elements = new Move[MAX_ELEMENTS];
		for (int i = 0; i < MAX_ELEMENTS; i++)
			elements[i] = new Move();
	}

	public void clearList() {
		numberOfElements = 0;
		for (int i = 0; i < MAX_ELEMENTS; i++)
			elements[i].clear();
	}
	
	public void addMove(Move newMove) {
		elements[numberOfElements].copyFrom(newMove);		
		numberOfElements++;
	}
	
	public String toString() {
		String result = String.valueOf(numberOfElements);
		while (result.length() < 3)
			result = "0" + result;
		
		for (int i = 0; i < numberOfElements; i++)
			result += elements[i].toString();
		return result;
	}
	
	public boolean fromString(String stringValue) {
		clearList();
		boolean moveOk = true;

		try {
			numberOfElements = Integer.parseInt(stringValue.substring(0, 3));
		} catch (Exception e) {
			moveOk = false;
		}
		// Example: two moves need 3 + 2*12 = 27 characters in all.
		if (stringValue.length() != (3 + numberOfElements*12))
			moveOk = false;
		if (moveOk) {
			for (int i = 0; (i < numberOfElements) && moveOk; i++) {
				if (moveOk && elements[i].fromString(stringValue.substring(3 + i*12, 3 + (i+1)*12)))
					moveOk = true;
				else
					moveOk = false;
			}
		}
		if (!moveOk)
			clearList();
		return moveOk;
	}
	
	public Move getLastMove() {
		numberOfElements--;
		return elements[numberOfElements];
	}
	
	public int getNumberOfElements() {
		return numberOfElements;
	}
}
