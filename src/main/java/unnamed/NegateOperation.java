/*
 * Compiles and runs unary minus in queries. parse consumes '-', compiles the operand, requires its
 * stacked type to be 1 and then appends the operation; at run time apply pops a number and pushes
 * its negation.
 */
package unnamed;

import java.util.Stack;

public class NegateOperation implements Operation
{
	/*
	 * : '-' VALUE
	 */
	public static void parse(QueryParser parser) throws CodedException
	{
		parser.getLexer().nextToken();
		// The position is taken after the '-', so a type error points at the operand.
		int position = parser.getLexer().getPosition();
		parser.parseValue();
		StackValue value = (StackValue) parser.getStack().peek();
		if (value.getType() != 1)
			throw CodedException.create("Integer type request", position);
		parser.addOperation(new NegateOperation());
	}

	public void apply(Stack operandStack, Booklet context, RecordSet record)
	{
		StackValue v1 = (StackValue) operandStack.pop();
		operandStack.push(new StackValue(-v1.getNumber(), false));
	}
	
	private NegateOperation()
	{
	}
}
