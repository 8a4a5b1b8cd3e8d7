/*
 * Holds a grid position plus a flag telling whether it has been set, with (-1,-1) and false as the
 * unset state. Positions serialise to four characters, two zero-padded digits per axis, and
 * fromString reads the same layout back.
 */
package com.prilelix.shisenpro;

public class Coordinates
{
	private int x;
	private int y;
	private boolean isSet;
	
	
	/**
	 * Example: (3,11) gives "03" + "11" = "0311"; the unset value -1 is already two characters and
	 * gives "-1-1".
	 */
	public String toString()
	{
		String x_str = String.valueOf(x);
		String y_str = String.valueOf(y);
		
		//pad with leading zeroes
		if (x_str.length()<2)
		{
			x_str = "0"+x_str;
		}
		if (y_str.length()<2)
		{
			y_str = "0"+y_str;
		}
		
		return x_str+y_str;
	}
	
	/**
	 * Example: "0311" sets x=3 and y=11 and returns true; a string shorter than four characters
	 * clears the position and returns false, and non-numeric digits return false.
	 */
	public boolean fromString(String coord_string)
	{		
		boolean result = false;
		//Returns false if the string is too short or does not contain two 2-digit numbers
		if (coord_string.length()<4)
		{
			clear();
		} else {
			try
			{
				this.x = Integer.parseInt(coord_string.substring(0,2));
				this.y = Integer.parseInt(coord_string.substring(2,4));
				this.isSet = true;
				result=true;
			}
			catch (Exception e)
			{
				
			}
		}
		return result;
	}
	
	public void set(int new_x, int new_y)
	{
		this.x = new_x;
		this.y = new_y;
		this.isSet = true;
	}
	
	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}
	
	public boolean isSet()
	{
		return isSet;
	}


	public void clear()
	{
		this.x = -1;
		this.y = -1;
		this.isSet = false;
	}

	public Coordinates(int x, int y)
	{
		super();
		this.x = x;
		this.y = y;
		this.isSet = true;
	}
	
	public Coordinates()
	{
		super();
		this.x = -1;
		this.y = -1;
		this.isSet = false;
	}
	
}
