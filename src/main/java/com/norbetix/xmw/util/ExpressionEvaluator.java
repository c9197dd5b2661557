/*
 * Evaluates an infix expression given as an array of string tokens. The tokens in OPERATORS are
 * operators and every other token is an operand, so parentheses are treated as operands. evaluate
 * uses an operand stack and an operator stack: operands pass through computeValue, an optional
 * ValueProvider lookup, before being pushed. Each incoming operator first reduces stacked
 * operators that hasPrecedence allows, via applyTop and applyOperator. The eval_ methods work only
 * on strings, returning numeric text, "TRUE" or "FALSE", and an empty string when parsing fails.
 */
package com.norbetix.xmw.util;

import java.util.Stack;

public class ExpressionEvaluator {
	/**
	 * OPERATORS and PRECEDENCE are parallel arrays, and a smaller number binds tighter: NOT 3,
	 * MULL and DIV 5, ADD, SUB and CONCAT 6, EQ and NEQ 9, AND 13, OR 14.
	 */
	static String[] OPERATORS = { "NEQ", "EQ", "AND", "OR", "NOT", "ADD", "SUB", "MULL", "DIV", "CONCAT" };
	static int[] PRECEDENCE = { 9, 9, 13, 14, 3, 6, 6, 5, 5, 6 };
	static boolean IS_DEBUG = true;

	/**
	 * When null, operand tokens are used literally as their values.
	 */
	ValueProvider valueProvider = null;

	public ExpressionEvaluator() {

	}

	public ExpressionEvaluator(ValueProvider valueProvider) {

		this.valueProvider = valueProvider;
	}

	public String evaluate(String[] expressionTokens) {
		Stack operands = new Stack();
		Stack operators = new Stack();

		for (int i = 0; i < expressionTokens.length; i++) {
			String token = expressionTokens[i];
			// Only a token that is exactly one space is skipped; an empty string or other
			// whitespace becomes an operand.
			if (token.equals(" ")) {
				continue;
			}

			// Se token é um operando, empilhar para o evaluate.
			if (isOperand(token)) {
				// Operands are resolved as they are read, so operators always act on looked-up
				// values rather than on names.
				operands.push(computeValue(token));

			}
			else if (isOperator(token)) {
				// Se a pilha de operadores não está vazia, pegar o topo
				// para ver se o operador é de menor prioridade. Nesse
				// caso, empilhar o operador.
				while (!operators.empty() && hasPrecedence(token, (String) operators.peek()))
				{
					// The right operand is popped first, so applyOperator gets (op, right, left)
					// and swaps them back. Example: "7 SUB 2" gives operand1 "2", operand2 "7" and
					// result "5". A stacked operator is reduced when it binds at least as
					// tight as the incoming one, except before a prefix NOT.
					operands.push(applyTop(operators, operands));
				}
				// The incoming operator is stacked only after every tighter or equal operator
				// beneath it has been reduced.
				operators.push(token);
			}
		} // for i

		// Trace with values 1, 2 and 3 for "a ADD b MULL c": MULL does not reduce ADD (5 is not
		// greater than or equal to 6), so both stay stacked. At the end, MULL gives 2*3=6 and then
		// ADD gives 1+6="7". An empty token array leaves the stack empty, and peek throws
		// EmptyStackException.
		while (!operators.empty())
			operands.push(applyTop(operators, operands));
		System.out.println("Value string after evaluation: \r\n" + operands.peek());
		// The top of the operand stack is returned, so surplus operands, as in "a b" with no
		// operator, yield the last one.
		return (String) operands.peek();
	}

	private String applyTop(Stack operators, Stack operands) {
		// NOT takes a single operand: it is passed as operand2 with an empty operand1, and
		// applyOperator hands operand2 to eval_NOT.
		String operator = (String) operators.pop();
		if (operator.equals("NOT"))
			return applyOperator(operator, "", (String) operands.pop());
		// Java evaluates arguments left to right, so the first pop (the right operand) becomes
		// operand1.
		return applyOperator(operator, (String) operands.pop(), (String) operands.pop());
	}

	boolean isOperator(String potentialOperator) {
		boolean bln_return = false;

		for (int i = 0; i < OPERATORS.length; i++) {
			if (potentialOperator.equals(OPERATORS[i])) {
				bln_return = true;
				break;
			}
		}
		return bln_return;
	}

	boolean isOperand(String potentialOperand) {
		// Always the negation of isOperator; both match exactly and are case-sensitive, so "add"
		// is an operand.
		boolean bln_return = true;

		for (int i = 0; i < OPERATORS.length; i++) {
			if (potentialOperand.equals(OPERATORS[i])) {
				bln_return = false;
				break;
			}
		}

		return bln_return;
	}

	/**
	 * An operator name not handled below returns the empty string.
	 */
	String applyOperator(String operator, String operand1, String operand2) {
		String result = "";

		// arithmetic evaluations; operand2 is the left-hand operand
		if (operator.equals("ADD")) {
			result = eval_ADD(operand2, operand1);
		} else if (operator.equals("SUB")) {
			result = eval_SUB(operand2, operand1);
		}

		else if (operator.equals("MULL"))
			result = eval_MULL(operand2, operand1);

		else if (operator.equals("DIV"))
			result = eval_DIV(operand2, operand1);
		// logical evaluations
		else if (operator.equals("NEQ"))
			result = eval_NEQ(operand2, operand1);

		else if (operator.equals("EQ"))
			result = eval_EQ(operand2, operand1);

		else if (operator.equals("AND"))
			result = eval_AND(operand2, operand1);

		else if (operator.equals("OR"))
			result = eval_OR(operand2, operand1);

		else if (operator.equals("NOT"))
			result = eval_NOT(operand2);

		else if (operator.equals("CONCAT"))
			result = operand2 + operand1;
		return result;
	}

	/**
	 * The provider receives the raw token text and its return value replaces the token.
	 */
	String computeValue(String source) {
		if (valueProvider != null) {
			return valueProvider.computeValue(source);
		} else {
			return source;
		}
	}

	/**
	 * True when p2 binds tighter (has the smaller number) than p1, or equally tight unless p1 is
	 * the prefix NOT.
	 */
	boolean hasPrecedence(String p1, String p2) {
		// p1 is the incoming operator and p2 the stacked one. Equal precedence reduces first, so
		// "8 SUB 3 SUB 2" is (8-3)-2 = "3". A NOT arriving on top of a stacked NOT waits, so "NOT
		// NOT x" is applied from the right.
		return (precedence(p2) < (precedence(p1))) || (precedence(p2) == precedence(p1) && !p1.equals("NOT"));
	}

	int precedence(String prec) {
		for (int i = 0; i < ExpressionEvaluator.OPERATORS.length; i++)
			if (prec.equalsIgnoreCase(ExpressionEvaluator.OPERATORS[i]))
				return ExpressionEvaluator.PRECEDENCE[i];
		// Names not in the table get 0, the tightest value.
		return 0;
	} // precedence

	String eval_ADD(String operandA, String operandB) {
		String result = "";
		try {
			
			// A '.' in either operand switches to Double: "1.5 ADD 2" gives "3.5" and "2.0 ADD 1"
			// gives "3.0", while "3 ADD 4" gives "7". Non-numeric text throws
			// NumberFormatException, which is swallowed and leaves "".
			if(operandA.contains(".") || operandB.contains(".")){
				Double tempOperandA = new Double(operandA);
				Double tempOperandB = new Double(operandB);
				result = ""+(tempOperandA+tempOperandB);
			}else{
				Integer tempOperandA = new Integer(operandA);
				Integer tempOperandB = new Integer(operandB);
				result = ""+(tempOperandA+tempOperandB);
			}
		} catch (Exception e) {

		}
		return result;
	}

	String eval_SUB(String operandA, String operandB) {
		String result = "";
		try {
			if(operandA.contains(".") || operandB.contains(".")){
				Double tempOperandA = new Double(operandA);
				Double tempOperandB = new Double(operandB);
				result = ""+(tempOperandA-tempOperandB);
			}else{
				Integer tempOperandA = new Integer(operandA);
				Integer tempOperandB = new Integer(operandB);
				result = ""+(tempOperandA-tempOperandB);
			}
		} catch (Exception e) {

		}
		return result;
	}

	String eval_MULL(String operandA, String operandB) {
		String result = "";
		try {
			if(operandA.contains(".") || operandB.contains(".")){
				Double tempOperandA = new Double(operandA);
				Double tempOperandB = new Double(operandB);
				result = ""+(tempOperandA*tempOperandB);
			}else{
				Integer tempOperandA = new Integer(operandA);
				Integer tempOperandB = new Integer(operandB);
				result = ""+(tempOperandA*tempOperandB);
			}
		} catch (Exception e) {

		}
		return result;
	}

	String eval_DIV(String operandA, String operandB) {
		String result = "";
		try {
			
			if(operandA.contains(".") || operandB.contains(".")){
				Double tempOperandA = new Double(operandA);
				Double tempOperandB = new Double(operandB);
				result = ""+(tempOperandA/tempOperandB);
			}else{
				Integer tempOperandA = new Integer(operandA);
				Integer tempOperandB = new Integer(operandB);
				// Integer division truncates: "7 DIV 2" gives "3". "7 DIV 0" throws
				// ArithmeticException and yields "", while "7.0 DIV 0" gives "Infinity".
				result = ""+(tempOperandA/tempOperandB);
			}
		} catch (Exception e) {

		}
		return result;
	}

	String eval_NEQ(String operandA, String operandB) {
		String result = "";
		// The comparison is exact and case-sensitive on the text, so "1" and "1.0" count as
		// different.
		if (operandA.equals(operandB))
			result = "FALSE";
		else
			result = "TRUE";
		return result;
	}

	String eval_EQ(String operandA, String operandB) {
		String result = "";
		if (operandA.equals(operandB))
			result = "TRUE";
		else
			result = "FALSE";
		return result;
	}

	String eval_AND(String operandA, String operandB) {
		String result = "";
		// Either operand that is not TRUE or FALSE, ignoring case, makes the result "".
		if (operandA.equalsIgnoreCase("TRUE") && operandB.equalsIgnoreCase("TRUE"))
			result = "TRUE";
		else if ((operandA.equalsIgnoreCase("TRUE") && operandB.equalsIgnoreCase("FALSE")) || (operandA.equalsIgnoreCase("FALSE") && operandB.equalsIgnoreCase("TRUE"))
				|| (operandA.equalsIgnoreCase("FALSE") && operandB.equalsIgnoreCase("FALSE")))
			result = "FALSE";
		return result;
	}

	String eval_OR(String operandA, String operandB) {
		String result = "";
		// As with AND, any operand other than TRUE or FALSE, ignoring case, leaves the result as
		// "".
		if ((operandA.equalsIgnoreCase("TRUE") && operandB.equalsIgnoreCase("TRUE")) || (operandA.equalsIgnoreCase("TRUE") && operandB.equalsIgnoreCase("FALSE"))
				|| (operandA.equalsIgnoreCase("FALSE") && operandB.equalsIgnoreCase("TRUE")))
			result = "TRUE";
		else if ((operandA.equalsIgnoreCase("FALSE") && operandB.equalsIgnoreCase("FALSE")))
			result = "FALSE";
		return result;
	}

	String eval_NOT(String operand) {
		String result = "";
		// Anything but TRUE, including the "" from a failed operation, yields "TRUE".
		if (operand.equalsIgnoreCase("TRUE"))
			result = "FALSE";
		else
			result = "TRUE";
		return result;
	}

	public void setValueProvider(ValueProvider valueProvider) {
		this.valueProvider = valueProvider;
	}

	public ValueProvider getValueProvider() {
		return valueProvider;
	}

	///////////////////////////////////////////////////////////////////////
	//////////////////////// INNER CLASS //////////////////////////////////
	///////////////////////////////////////////////////////////////////////

	public interface ValueProvider {

		String computeValue(String dictionaryName);

	}

}
