package com.sybase.ismp.ase;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Evaluates simple infix expressions made of string operands, comparison
 * and boolean operators, and brackets.
 */
public class SybExpression {

	// --- Constants ---------------------------------------------------
	
	// Simple character constants
	static final String SPACE         = " ";
	static final String OPEN_BRACKET  = "(";
	static final String CLOSE_BRACKET = ")";
	
	// Equality, non equality
	static final String EQUAL 		  = "==";
	static final String NOT_EQUAL 	  = "!=";
	
	// Boolean tests
	static final String OR			  = "||";
	static final String AND			  = "&&";
	
	// Relationship operators
	static final String GREATER		  = ">";
	static final String GREATER_EQUAL = ">=";
	static final String LESS		  = "<";
	static final String LESS_EQUAL 	  = "<=";
	
	// Characters that either begin a new token, or end one
	static final String DELIMITERS    = SPACE + OPEN_BRACKET + CLOSE_BRACKET;

	static final String TRUE          = "true";
	static final String FALSE         = "false";
	
	// --- Constructors ------------------------------------------------

	private SybExpression() {
	}

	// --- Private static ----------------------------------------------
	
	private static boolean isOperator( String token ) {
		return token.equals( EQUAL ) 	||
			   token.equals( NOT_EQUAL ) ||
			   token.equals( OR )		||
			   token.equals( AND )		||
			   token.equals( GREATER ) ||
			   token.equals( GREATER_EQUAL ) ||
			   token.equals( LESS )	   ||
			   token.equals( LESS_EQUAL )
		;
	}

	private static boolean isBracket( String token ) {
		return token.equals(OPEN_BRACKET) || token.equals(CLOSE_BRACKET);
	}

	/**
	 * Relational operators bind tightest, then equality, AND and OR. Unknown tokens rank -1.
	 */
	private static int precedence( String token ) {
		if ( isBracket(token) ) {
			return (4);
		} else if ( token.equals( GREATER )  ||
					token.equals( GREATER_EQUAL ) ||
					token.equals( LESS ) ||
					token.equals( LESS_EQUAL ) ) {
			return (3);
		} else if ( token.equals( EQUAL ) ||
					token.equals( NOT_EQUAL ) ) {
			return (2);
		} else if ( token.equals( AND ) ) {
			return (1);
		} else if ( token.equals( OR ) ) {
			return (0);
		}
		
		return (-1);
	}	
	
	// --- Public static -----------------------------------------------

	public static boolean evaluate( String expression ) {
		if ( expression == null ||
			 expression.length() == 0 ) {
			// a null or empty expression should evaluate to true
			return (true);
		}

		StringBuffer exp_copy = new StringBuffer();

		// Conversion to postfix
		
		ArrayList		out = new ArrayList();
		Stack			op  = new Stack();
		// Only space and brackets split tokens, and they are returned as tokens too. Operators
		// need spaces around them: "a==b" is one operand, while "a == b" is three tokens.
		StringTokenizer	st  = new StringTokenizer(expression, DELIMITERS, true);

		while( st.hasMoreTokens() ) {
			String strToken = st.nextToken();
			
			// exp_copy keeps the text read so far, so the error report can point at the offending
			// bracket.
			exp_copy.append(strToken);
			
			if ( strToken.equals(SPACE) ) {
				continue;
			} else if ( isOperator(strToken) || isBracket(strToken) ) {
				if ( strToken.equals(OPEN_BRACKET)) {
					op.push(strToken);
				} else if ( isOperator(strToken) ) {
					// An operator pops the stacked operators of the same or a higher rank, never past an
					// open bracket.
					while ( op.empty() == false && !op.peek().toString().equals(OPEN_BRACKET) && precedence(op.peek().toString()) >= precedence(strToken) ) {
						out.add(op.pop());
					}
					op.push(strToken);
				} else if ( strToken.equals(CLOSE_BRACKET) ) {
					while( op.empty() == false && op.peek().toString().equals(OPEN_BRACKET) == false ) {
						out.add(op.pop());
					}
					try {
						op.pop();
					} catch (EmptyStackException e) {
						e.printStackTrace();
						System.err.println("Malformed expression: Closing bracket found with no corresponding opening bracket.");
						System.err.println(expression);
						System.err.println(exp_copy.toString() + " <- offending bracket");
						return true; // a malformed expression evaluates to true
					}
				}
			} else {
				// token is an operand
				out.add(strToken);
			}
		}

		while (op.empty() == false) {
			if (((String)op.peek()).equals(OPEN_BRACKET) == true) {
				new Exception ("Malformed expression: Opening bracket found with no corresponding closing bracket in expression: " + expression).printStackTrace();
			}
			// An unmatched opening bracket is only reported, then moved to the output like any
			// other stacked entry.
			out.add(op.pop());
		}

		// Postfix evaluation
		Stack stack = new Stack();

		// this will get just the boolean operands and put them on the stack, resulting true or false in the end
		String val = TRUE; // default in case expression is only composed of expressions that return true/false
		// Operands are compared as text, ignoring case: "TRUE == true" is true, and "10" sorts
		// before "9".
		for (int i = 0; i < out.size(); i++) {
			String cOut = (String)out.get(i);
			if (isOperator(cOut) == false) {
				stack.push(cOut);
			} else {
				// The right operand is popped first, then the left one.
				String right = (String)stack.pop();
				String left = (String)stack.pop();
					
				if (cOut.equals(EQUAL)) {
					// the test
					if (right.compareToIgnoreCase(left) == 0) {
						val = TRUE;
					} else {
						val = FALSE;
					}
				} else if (cOut.equals(NOT_EQUAL)) {
					// the test
					if (right.compareToIgnoreCase(left) != 0){
						val = TRUE;
					} else {
						val = FALSE;
					}
				} else if (cOut.equals(OR)) {
					// Only the word "true", in any case, counts as true. Any other operand is
					// false.
					if (right.equalsIgnoreCase(TRUE) || left.equalsIgnoreCase(TRUE)){
						val = TRUE;
					} else {
						val = FALSE;
					}
				} else if (cOut.equals(AND)) {
					if (right.equalsIgnoreCase(TRUE) && left.equalsIgnoreCase(TRUE)){
						val = TRUE;
					} else {
						val = FALSE;
					}
				} else if (cOut.equals(GREATER)) {
					if (left.compareToIgnoreCase(right) > 0) {
						val = TRUE;
					} else {
						val = FALSE;
					}
				} else if (cOut.equals(GREATER_EQUAL)) {
					if (left.compareToIgnoreCase(right) >= 0) {
						val = TRUE;
					} else {
						val = FALSE;
					}
				} else if (cOut.equals(LESS)) {
					if (left.compareToIgnoreCase(right) < 0) {
						val = TRUE;
					} else {
						val = FALSE;
					}
				} else if (cOut.equals(LESS_EQUAL)) {
					if (left.compareToIgnoreCase(right) <= 0) {
						val = TRUE;
					} else {
						val = FALSE;
					}
				}
			
				stack.push(val);
			}
		}

		// The result is the top of the stack. A lone operand is true only when it reads "true".
		return ((stack.pop().toString()).equalsIgnoreCase(TRUE));
	}

	public static void main( String args[] ) {
		StringBuffer arg = new StringBuffer();
		int size         = args.length;

		for (int i=0; i<size; ++i) {
			// Each argument becomes its own token after joining: {"a", "==", "b"} gives " a == b".
			arg.append(" " + args[i]);
		}
			
		String expression = arg.toString();
		
		boolean result = evaluate(expression);

		System.out.println( expression + " = " + (new Boolean(result)).toString() );
	}
}
