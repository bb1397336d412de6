package com.sybase.ismp.ase.productbean;

import java.io.Serializable;

class ValueAction implements Serializable {
	static final long serialVersionUID = -5561343567315735845L;

	// Create a new value with the given contents
	ValueAction(String data, int op, int wtype) {

		// The value data for delete actions is never used - strip it
		
		value =  op == 4 ? "" : data;

		action = op;
		type = wtype;

		// Each new action starts with a count of 1. The count is changed only through incCount,
		// decCount and setCount, and nothing here bounds it.
		count = 1;

		W32RegistryState.debug("ValueAction created: " + this.toString());
	}

	final int getCount() {
		return count;
	}
	final String getValue() {
		return value;
	}
	final int getAction() {
		return action;
	}
	final int getType() {
		return type;
	}
	final void incCount() {
		++count;
	}
	final void decCount() {
		--count;
	}
	final void setCount(int v) {
		count = v;
	}

	/** Return the value - appended with it's type and action (as strings) and the count of waiting actions (debug) */
	public final String toString() {
		// The output has the form value:action:type:count. A delete action shows an empty value
		// before the first colon.
		return value + ":" + W32RegistryAction.actionToString(action) + ":"
				+ W32RegistryAction.typeToString(type) + ":" + count;
	}

	private String value;

	private int action;

	private int type;

	private int count;
}
