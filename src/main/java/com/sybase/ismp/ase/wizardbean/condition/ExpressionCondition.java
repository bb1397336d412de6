package com.sybase.ismp.ase.wizardbean.condition;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;

import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * This class evaluates an expression. e.g 
 * 5 > 2 && 3 < 1
 * Operators:
 * ==, !=
 * >, >=, <, <=
 * In order to the string comparison operator >  and < to work correctly,
 * it only works with single digit number or single char.
 * || : OR
 * && : AND
 * Delimiter for every term is a space. Every term that is not an operator
 * is resolved through the wizard services before it is compared.
 * Operator precedence: > >= < <= before == != before && before ||
 *
 * valid expression: 3 != x
 * invalid expression: 3!=x
 *
 * Example:
 * createModeType == ASIX
 * createModeType == ASIX  &&  installMode == MASTER
 */
public class ExpressionCondition extends WizardBeanCondition
{

    private String exp = null;

    final static String EQUAL = "==";
    final static String NOT_EQUAL = "!=";
    final static String OR = "||";
    final static String AND = "&&";
    final static String GREATER = ">";
    final static String GREATER_EQUAL = ">=";
    final static String LESS = "<";
    final static String LESS_EQUAL = "<=";

    public boolean evaluateTrueCondition()
    {
        // With no expression set, or a blank one, the condition always holds. The getter is not
        // consulted for this check.
        if (exp==null || exp.trim().length()==0)
          // does not have expression.
          return true;

        return evaluate(getExpression());
    }

    /**
     *
     * @param builder WizardBuilderSupport
     */
    public void build(WizardBuilderSupport builder)
    {
        super.build(builder);
    }

    /**
     *
     * @return String
     */
    public String defaultName()
    {
        return "Expression Condition";
    }

    /**
     *
     * @return String
     */
    public String describe()
    {
        return "Do expression comparison.";
    }

    /**
     * Find string match for the operator string.
     * @param ch String
     * @return boolean
     */
    private boolean isOperator(String ch)
    {
        // Tokens must match exactly, so "=", "&" or "!==" are treated as operands and go through
        // string resolution.
        if (ch.equals(EQUAL))
          return true;

        if (ch.equals(NOT_EQUAL))
            return true;

        if (ch.equals(OR))
            return true;

        if (ch.equals(AND))
            return true;

        if (ch.equals(GREATER))
          return true;

        if (ch.equals(GREATER_EQUAL))
            return true;

        if (ch.equals(LESS))
            return true;

        if (ch.equals(LESS_EQUAL))
            return true;

        return false;
    }

    /**
     * Get operator precedence.
     * Operator precedence: > >= < <= before == != before && before ||
     * @param operator String
     * @return int
     */
    private int getPrecedence(String operator)
    {
        // Only called for tokens that isOperator accepts, so -1 is never compared.
        if (operator.equals(GREATER) || operator.equals(GREATER_EQUAL) ||
            operator.equals(LESS) || operator.equals(LESS_EQUAL))
          return 3;

        if (operator.equals(EQUAL) || operator.equals(NOT_EQUAL))
          return 2;

        if (operator.equals(AND))
          return 1;

        if (operator.equals(OR))
          return 0;

        return -1;

    }

    /**
     * Evaluate the expression.
     * @param expression String
     * @return boolean. return true or false;
     */
    private boolean evaluate(String expression)
    {
        String str = null;
        ArrayList resList = new ArrayList();
        Stack stack = new Stack();

        // Convert the expression to postfix order
        StringTokenizer stoken = new StringTokenizer(expression, " ");
        while (stoken.hasMoreTokens() == true)
        {
            String s = stoken.nextToken();
            if (isOperator(s))
            {
                if (stack.empty())
                stack.push(s);
                else
                {
                    // Shunting-yard step: pop while the new operator binds no tighter, so equal
                    // levels group left to right. Example: "a == b == c" gives postfix a b == c
                    // ==.
                    while (!stack.empty() &&
                               (getPrecedence(s) <= getPrecedence(stack.peek().toString())))
                            resList.add(stack.pop());
                        stack.push(s);
                    }
            }
            else
            {
                // Only operands are resolved through wizard services; operator tokens are kept as
                // written.
                resList.add(getWizardBean().getServices().resolveString(s));
            }
        }

        // Leftover operators leave top first, so tighter-binding ones are applied first. Example:
        // "a == b && c == d" gives a b == c d == &&.
        while (!stack.empty())
            resList.add(stack.pop());

        //Evaluate
        Stack valStack = new Stack();
        for (int i=0; i<resList.size(); i++)
        {
            str = resList.get(i).toString();
            if (isOperator(str))
            {
                String right, left;
                // The right operand was pushed last, so it must be popped first or < and > would
                // be reversed. An operator with fewer than two values below it makes pop throw
                // EmptyStackException.
                right = valStack.pop().toString();
                left = valStack.pop().toString();
                // Ordering is lexicographic and case-insensitive, not numeric. Example: "9" > "10"
                // is true because '9' sorts after '1'.
                int comparison = left.compareToIgnoreCase(right);

                // note: all the operators here are binary operator. It operates the two operands behind it.
                if (str.equals(EQUAL))
                {                         
                    if (comparison == 0)
                        valStack.push("true");
                    else
                        valStack.push("false");

                }
                else if(str.equals(NOT_EQUAL))
                {
                     if (comparison != 0)
                        valStack.push("true");
                    else
                        valStack.push("false");
                }
                else if (str.equals(OR))
                {
                    // Any operand text other than "true", ignoring case, counts as false. A raw
                    // resolved string is therefore false here.
                    if (right.equalsIgnoreCase("true") ||
                        left.equalsIgnoreCase("true"))
                        valStack.push("true");
                    else
                        valStack.push("false");

                }
                else if (str.equals(AND))
                {
                    if (right.equalsIgnoreCase("true") &&
                        left.equalsIgnoreCase("true"))
                        valStack.push("true");
                    else
                        valStack.push("false");

                }
                else if (str.equals(GREATER))
                {
                    if (comparison>0)
                        valStack.push("true");
                    else
                        valStack.push("false");
                }
                else if (str.equals(GREATER_EQUAL))
                {
                    if (comparison>=0)
                        valStack.push("true");
                    else
                        valStack.push("false");
                }
                else if (str.equals(LESS))
                {
                    if (comparison <0)
                        valStack.push("true");
                    else
                        valStack.push("false");
                }
                else if (str.equals(LESS_EQUAL))
                {
                    if (comparison<=0)
                        valStack.push("true");
                    else
                        valStack.push("false");
                }
            }
            else
                valStack.push(str);
        }
        // The value left on top decides the result.
        if (valStack.pop().toString().equalsIgnoreCase("true"))
            return true;
        else
            return false;

    }

    /**
     * @return String
     */
    public String getExpression()
    {
      return exp;
    }

    /**
     * @param expression String
     */
    public void setExpression(String expression)
    {
      this.exp = expression;
    }
}
