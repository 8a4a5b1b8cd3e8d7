/*
 * Records one pairing attempt: two board positions plus the tile type read from each, with -1 as
 * the cleared content. setFirstTile and setSecondTile fill the two halves, and isValid checks
 * them. toString and fromString use a fixed twelve-character form: two four-character coordinates,
 * then two two-digit contents.
 */
package com.prilelix.shisenpro;

public class Move {
	private Coordinates tile1, tile2;
	private int content1, content2;
	
	public Move() {
		tile1 = new Coordinates();
		tile2 = new Coordinates();
		clear();
	}
	
	public String toString() {
		String content1String = String.valueOf(content1);
		// Pads single digits, so 7 becomes "07"; the cleared value -1 is already two characters
		// and stays "-1", which parseInt reads back.
		if (content1String.length() < 2)
			content1String = "0" + content1String;
		String content2String = String.valueOf(content2);
		if (content2String.length() < 2)
			content2String = "0" + content2String;
		
		return tile1.toString()+tile2.toString()+content1String+content2String;	// total length = 12 characters
	}
	
	public boolean fromString(String stringValue) {
		boolean moveOk = true;
		if (stringValue.length() < 12)
			moveOk = false;
		if (moveOk) {
			if (tile1.fromString(stringValue.substring(0, 4)) && tile2.fromString(stringValue.substring(4, 8)))
				moveOk = true;
			else
				moveOk = false;
		}
		if (moveOk) {
			try {
				content1 = Integer.parseInt(stringValue.substring(8, 10));
				content2 = Integer.parseInt(stringValue.substring(10, 12));
			} catch (Exception e) {
				moveOk = false;
			}
		}
		// Any failure resets both tiles and contents, so no half-parsed move remains.
		if (!moveOk)
			clear();
		return moveOk;
	}
		
	public void setFirstTile(int xCoord, int yCoord, Field field) {
		tile1.set(xCoord, yCoord);
		content1 = field.getType();
	}
	
	public void setSecondTile(int xCoord, int yCoord, Field field) {
		tile2.set(xCoord, yCoord);
		content2 = field.getType();
	}
	
	public void copyFrom(Move otherMove) {
		// Copies the coordinate values into this move's own Coordinates objects instead of sharing
		// the other move's objects.
		tile1.set(otherMove.getFirstTile().getX(),otherMove.getFirstTile().getY());
		tile2.set(otherMove.getSecondTile().getX(),otherMove.getSecondTile().getY());
		content1 = otherMove.content1;
		content2 = otherMove.content2;
	}

	public boolean isValid() {
		// Valid only when both tiles are set, hold the same type and lie at different positions;
		// for example, (2,3) paired with (2,3) fails even when the types match.
		boolean result = (content1 == content2);
		result = result && tile1.isSet() && tile2.isSet();
		result = result && ((tile1.getX() != tile2.getX()) || (tile1.getY() != tile2.getY()));
		return result;
	}
	
	public Coordinates getFirstTile() {
		return tile1;
	}
	
	public Coordinates getSecondTile() {
		return tile2;
	}
	
	public int getFirstContent() {
		return content1;
	}
	
	public int getSecondContent() {
		return content2;
	}
	
	public boolean firstTileSet() {
		return tile1.isSet();
	}
	
	public boolean secondTileSet() {
		return tile2.isSet();
	}
	
	public boolean isEmpty() {
		return !tile1.isSet() && !tile2.isSet();
	}
	
	public void clear() {
		tile1.clear();
		tile2.clear();
		content1 = -1;
		content2 = -1;
	}
}
