/*
 * Checks StringResolver with one added method "U", which upper-cases its first argument and
 * appends its second, and checks CommandLineTokenizer's handling of quotes and repeated spaces.
 */
package com.installshield.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StringResolverTest {
	private StringResolver resolver() {
		StringResolver r = new StringResolver();
		r.addMethod(new StringResolverMethod() {
			public String getName() {
				return "U";
			}

			public String evaluate(String[] args) throws StringResolverException {
				// An empty first argument throws, which gives the tests a method call that fails.
				if (args[0].length() == 0)
					throw new StringResolverException("empty");
				return args[0].toUpperCase() + (args.length > 1 ? args[1] : "");
			}
		});
		return r;
	}

	@Test
	public void nestedArgumentsResolveFirstAndUnknownOrFailingExpressionsStay() throws Exception {
		StringResolver r = resolver();
		// The inner calls resolve first: $U(b) gives "B", so the arguments are "aB" and "!C", and
		// U returns "AB" + "!C" = "AB!C".
		assertEquals("x AB!C y", r.resolve("x $U(a$U(b),!$U(c)) y"));
		// Expected "$X(a) and $U() cost $5": the unknown $X(a) and the failing $U() are left as
		// written, and "$$" becomes one "$".
		assertEquals("$X(a) and $U() cost $$5".replace("$$", "$"), r.resolve("$X(a) and $U() cost $$5"));
		try {
			// Where resolve leaves an unknown method as text, resolveWithValidation has to throw.
			r.resolveWithValidation("$X(a)");
			fail("an unknown method must fail validation");
		}
		catch (StringResolverException e) {
		}
	}

	@Test
	public void commandLineTokenizerKeepsQuotedSpaces() {
		// The two spaces after -W make no empty token, the quotes around c d are dropped while its
		// space is kept, and the closing "" gives one empty token.
		CommandLineTokenizer t = new CommandLineTokenizer("-W  a.b=\"c d\" \"\"");
		assertEquals("-W", t.nextElement());
		assertEquals("a.b=c d", t.nextElement());
		assertEquals("", t.nextElement());
		assertEquals(false, t.hasMoreElements());
	}
}
