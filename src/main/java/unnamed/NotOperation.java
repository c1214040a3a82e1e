package unnamed;

import java.util.Stack;

public class NotOperation implements Operation
{
	/**
	 * Declares a new operation
	 * @param parser the <code>QueryParser</code> object
	 * @throws CodedException if the lexer or parser fails
	 */
	public static void install(QueryParser parser) throws CodedException
	{
		Tokenizer l = parser.getLexer();
		// Skips the NOT token, then parses the operand so its value is on the stack before this
		// operation runs.
		l.nextToken();
		parser.parseTerm();
		parser.addOperation(new NotOperation());
	}

	/**
	 * Creates a new NotOperation.
	 */
	private NotOperation()
	{
	}

	public void apply(Stack stack, Booklet project, RecordSet set)
	{
		// Replace top stack value with its "NOT" value
		StackValue v = (StackValue)stack.pop();
		// A value that is not a flag reads as false here and becomes true.
		stack.push(new StackValue(! v.getFlag()));
	}
}
