package unnamed;

import java.util.Stack;

public class OrOperation implements Operation
{
	/**
	 * Parse operation implementation.
	 * @param parser Parser gives access to lexer and operations stack.
	 * @throws unnamed.CodedException If parsing failed.
	 */
	static public void parse(QueryParser parser) throws CodedException
	{
		parser.getLexer().nextToken();
		// Parses the right operand before adding the operator, so the operator follows both
		// operands in postfix order.
		parser.parseTerm();
		parser.addOperation(new OrOperation());
		// Two operand entries become one result entry, and the left entry is kept for it.
		parser.getStack().pop();
	}

	private OrOperation()
	{
	}

	/**
	 * Apply operation on virtual stack.
	 * @param st  virtual stack
	 * @param project all project data
	 * @param fields fields data for pattern BOOKlet generator object
	 */
	public void apply(Stack st, Booklet project, RecordSet fields)
	{
		StackValue v1 = (StackValue) st.pop();
		StackValue v2 = (StackValue) st.pop();
		// v2 is the left operand. Both operands are already evaluated, so nothing short-circuits.
		st.push(new StackValue(v2.getFlag() || v1.getFlag()));
	}
}
