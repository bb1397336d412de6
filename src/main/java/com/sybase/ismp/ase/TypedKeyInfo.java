package com.sybase.ismp.ase;

/**
 * Holds one keystroke: the typed character and the modifier bit mask.
 */
public class TypedKeyInfo {

  protected long _modifiers = 0L;
  protected char _keyPressed = '\0';

	//------------------------------------------
	//-------------- constructors --------------
	//------------------------------------------

	public TypedKeyInfo(long modifiers, char keyPressed) {
	  _modifiers = modifiers;
		_keyPressed = keyPressed;
	}

	/**
	 * publicly exposed access for modifier mask (what modifiers were 
	 * down on the keyboard when this key was pressed).
	 *
	 * @return modifier bit mask.
	 */
	public long getModifiers() {
	  return _modifiers;
	}

	/** 
	* returns the character code associated with the keystroke
	*/
	public char getKeyPressed() {
			return _keyPressed;
  }

	/** 
	* two instances are equal when both the key and the modifiers match
	*/
	public boolean equals(Object o) {
			if (o instanceof TypedKeyInfo) {
     		TypedKeyInfo other = (TypedKeyInfo) o;
				return ((other.getKeyPressed() == _keyPressed) &&
				        (other.getModifiers() == _modifiers));
			} else return false;
  }

	/**
	 * A constant hash stays consistent with equals, since equal instances always share it, but
	 * every instance lands in the same hash bucket.
	 */
	public int hashCode() {
			return 0;
  }

}
