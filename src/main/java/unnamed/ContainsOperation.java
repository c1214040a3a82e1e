package unnamed;

import java.util.Stack;

public class ContainsOperation implements Operation
{
	/**
	 * Parse operation implementation.
	 * @param parser Parser gives access to lexer and operations stack.
	 * @throws unnamed.CodedException If parsing failed.
	 */
	static public void parse(QueryParser parser) throws CodedException
	{
		// The position is taken before advancing so that an argument count error points at the
		// function name.
		int p = parser.getLexer().getPosition();
		parser.getLexer().nextToken();
		int argCount = parser.parseArgumentCount();
		if (argCount != 2)
			throw CodedException.createFormatted("Function can't get % argument(s)", Integer.toString(argCount), p);
		parser.addOperation(new ContainsOperation());
		// At parse time the stack holds one entry per value: the two arguments become one result.
		parser.getStack().pop();
		parser.getStack().pop();
		parser.getStack().push(new StackValue(2));
	}

	private ContainsOperation()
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
		String t1 = ((StackValue) st.pop()).getText();
		String t2 = ((StackValue) st.pop()).getText();
		// Compute result
		boolean r = (t2.toLowerCase().indexOf(t1.toLowerCase()) >= 0);
		st.push(new StackValue(r));
	}
}
