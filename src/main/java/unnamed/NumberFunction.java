package unnamed;

import java.util.Stack;

/**
 * The function isnull(value): true when the value is empty.
 */
public class NumberFunction implements Operation
{
	/**
	 * Parse operation implementation.
	 * @param parser Parser gives access to lexer and operations stack.
	 * @throws unnamed.CodedException If parsing failed.
	 */
	public static void call(QueryParser parser) throws CodedException
	{
		// The position of the function name, so an argument-count error points at the call.
		int p = parser.getLexer().getPosition();
		parser.getLexer().nextToken();
		int argCount = parser.parseArgumentCount();
		if (argCount != 1)
			throw CodedException.createFormatted("Function can't get % argument(s)", Integer.toString(argCount), p);
		parser.addOperation(new NumberFunction());
		// The argument becomes the flag result.
		parser.getStack().pop();
		parser.getStack().push(new StackValue(2));
	}

	private NumberFunction()
	{
	}

	public void apply(Stack st, Booklet project, RecordSet fields)
	{
		// Replaces the argument on the stack with whether it was empty.
		st.push(new StackValue(((StackValue) st.pop()).isEmpty()));
	}
}
