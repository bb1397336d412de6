package com.installshield.util;

import com.installshield.product.ProductBeanCondition;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The named conditions of a software object, joined by the operator "AND" (every condition holds;
 * the default) or "OR" (one holds). No condition at all counts as met.
 */
public class ConditionSet {
	private Vector names = new Vector();
	private Hashtable conditions = new Hashtable();
	private String operator = "AND";
	private boolean immutableMet = true;

	public Enumeration names() {
		return names.elements();
	}

	public ProductBeanCondition get(String name) {
		return (ProductBeanCondition)conditions.get(name);
	}

	public void put(String name, ProductBeanCondition condition) {
		if (!names.contains(name))
			names.addElement(name);
		conditions.put(name, condition);
	}

	public void remove(String name) {
		names.removeElement(name);
		conditions.remove(name);
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public boolean isMet() {
		return evaluate(false);
	}

	/**
	 * The result of the last evaluateImmutableConditions; true before it runs.
	 */
	public boolean isImmutableMet() {
		return immutableMet;
	}

	public void evaluateImmutableConditions() {
		immutableMet = evaluate(true);
	}

	private boolean evaluate(boolean immutableOnly) {
		boolean or = "OR".equalsIgnoreCase(operator);
		boolean seen = false;
		for (int i = 0; i < names.size(); i++) {
			ProductBeanCondition condition = get((String)names.elementAt(i));
			if (immutableOnly && !condition.isImmutable())
				continue;
			seen = true;
			if (condition.evaluate() == or)
				return or;
		}
		return !or || !seen;
	}
}
