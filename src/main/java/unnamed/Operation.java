/*
 * Defines one step of a compiled query, run for each record against a shared operand stack.
 */
package unnamed;

import java.util.Stack;

public interface Operation
{
	void apply(Stack operandStack, Booklet context, RecordSet record);
}
