/*
 * Checks SybExpression.evaluate on text expressions: relational operators compare left operand to
 * right, even for plain words such as a and b, and == and != group before && and ||.
 */
package com.sybase.ismp.ase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SybExpressionTest {
	@Test
	public void relationalOperatorsCompareLeftToRight() {
		assertTrue(SybExpression.evaluate("5 > 3"));
		assertFalse(SybExpression.evaluate("3 >= 5"));
		assertTrue(SybExpression.evaluate("a < b"));
	}

	@Test
	public void equalityBindsTighterThanAndAndOr() {
		assertTrue(SybExpression.evaluate("a == a && b == b"));
		assertFalse(SybExpression.evaluate("a == a && b == c"));
		assertTrue(SybExpression.evaluate("a == b || c == c"));
		// This reads as (true || true) && false, so the parentheses make || apply first and the
		// whole is false.
		assertFalse(SybExpression.evaluate("( a == a || b == b ) && c != c"));
	}
}
