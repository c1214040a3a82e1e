/*
 * Evaluates a compiled condition by running its Operation steps in order on one fresh stack and
 * reading the flag left on top.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

public class Condition
{
	private Vector steps;

	public Condition(Vector steps)
	{
		this.steps = steps;
	}

	public boolean evaluate(Booklet project, RecordSet record)
	{
		// Emulate stack call
		Stack st = new Stack();
		int len = steps.size();
		for (int i = 0; i < len; ++i)
			((Operation) steps.get(i)).apply(st, project, record);
		return ((StackValue) st.pop()).getFlag();
	}
}
