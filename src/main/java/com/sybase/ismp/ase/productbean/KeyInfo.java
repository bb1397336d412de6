/*
 * Records one registry key (root, subkey, sequence number, and whether the installer created it)
 * and, for each value name, an ordered Vector of ValueAction entries kept in a Hashtable. addValue
 * appends to a name's vector and creates the vector on first use. removeValueAt drops an entry and
 * removes the name once its vector is empty, so a name present in the table maps to a non-empty
 * vector unless elements are removed some other way. toString dumps the key and all its actions
 * for debug logging.
 */
package com.sybase.ismp.ase.productbean;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class KeyInfo implements Serializable {
	static final long serialVersionUID = -7903132322176176177L;

	// Constructor for this class
	KeyInfo(int rootKey, String lpSubKey, int seqNum, boolean isCreated) {
		root = rootKey;
		subkey = lpSubKey;
		seq = seqNum;
		created = isCreated;

		// Allocate initial hashtable with 5 hashtable buckets
		values = new Hashtable(5);

		W32RegistryState.debug("KeyInfo created for: " + this.toString());
	}

	/**
	 * Appends rather than replaces, so repeated actions on one value name are kept in the order
	 * they arrive.
	 */
	void addValue(String valueName, ValueAction valueAction) {
		Vector valuesVector = (Vector) values.get(valueName);
		if (valuesVector == null) {
			// Allocate with 5 vector elements
			valuesVector = new Vector(5);
			values.put(valueName, valuesVector);
			W32RegistryState.debug("Value name added: " + valueName);
		}
		valuesVector.addElement(valueAction);
	}

	final void addValue(String valueName, String value, int op, int type) {
		addValue(valueName, new ValueAction(value, op, type));
	}
    
	/**
	 * The index must be a valid position in the name's vector, otherwise removeElementAt throws;
	 * an unknown name yields an empty vector, so any index fails.
	 */
	void removeValueAt(String valueName, int index) {
		W32RegistryState.debug("remove value from " + valueName + " at:" + index);
		Vector vector = getValueActions(valueName);
		vector.removeElementAt(index);
		if (vector.size() == 0) {
			// Have run out of actions for this value name - remove the entry
			values.remove(valueName);
		}
	}

	final boolean valueNameExists(String valueName) {
		return values.containsKey(valueName);
	}

	final Enumeration names() {
		return values.keys();
	}

	/**
	 * Never returns null: for an unknown name it returns a new empty vector that is not stored in
	 * the table, so changes made to it are lost.
	 */
	final Vector getValueActions(String valueName) {
		Vector actions = (Vector) values.get(valueName);
		if (actions == null)
			// Null return value is an error here
			actions = new Vector(1);
		return actions;
	}

	final boolean keyCreated() {
		return created;
	}

	final int getSequence() {
		return seq;
	}

	final int getRoot() {
		return root;
	}

	final String getKey() {
		return subkey;
	}

	// Return the entire registry key - plus full contents of value names / actions
	public String toString() {
		// The output starts with the key name built from root and subkey, then lists each value
		// name with its actions, one action per line.
		StringBuffer sb = new StringBuffer(W32RegistryState.makeKeyName(root,
				subkey));

		sb.append("  seq: " + seq + ", created=" + created + ":\n");

		if (values.size() > 0) {
			Enumeration valueEnumeration = names();
			if (valueEnumeration == null)
				// Bail out
				return "Null value names list";

			while (valueEnumeration.hasMoreElements()) {
				String valueName = (String) valueEnumeration.nextElement();
				sb.append("\n    " + valueName + "=\n");
				Vector valueActions = (Vector) values.get(valueName);
				if (valueActions == null || valueActions.size() == 0) {
					sb.append("        Null/empty values vector");
					continue;
				}
				int count = valueActions.size();
				for (int idx = 0; idx < count; ++idx) {
					ValueAction valueAction = (ValueAction) valueActions.elementAt(idx);
					if (valueAction == null) {
						sb.append("        Null value element");
						continue;
					}
					sb.append("        " + valueAction.toString() + "\n");
				}
			}

		}
		return sb.toString();
	}

	// Data
	private int root;

	private String subkey;

	private boolean created = false; // true if this key was created by the installer

	private int seq;

	private Hashtable values = null;
}
