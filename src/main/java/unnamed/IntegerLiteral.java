package unnamed;

import java.util.Stack;

public class IntegerLiteral implements Operation
{
	/**
	 * Parse operation implementation.
	 * @param parser Parser gives access to lexer and operations stack.
	 * @throws unnamed.CodedException If parsing failed.
	 */
	static public void parse(QueryParser parser) throws CodedException
	{
		// The current token's text is read before advancing. A number outside the int range throws
		// NumberFormatException rather than CodedException.
		int v = Integer.parseInt(parser.getLexer().getToken());
		parser.addOperation(new IntegerLiteral(v));
		parser.getLexer().nextToken();
		// Marks one more value on the parse-time stack.
		parser.getStack().push(new StackValue(1));
	}

	private int value;

	private IntegerLiteral(int v)
	{
		value = v;
	}

	/**
	 * Apply operation on virtual stack.
	 * @param st  virtual stack
	 * @param project all project data
	 * @param fields fields data for pattern BOOKlet generator object
	 */
	public void apply(Stack st, Booklet project, RecordSet fields)
	{
		// Pushed at run time, once for each evaluation.
		st.push(new StackValue(value, false));
	}
}
