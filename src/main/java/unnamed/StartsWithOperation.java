package unnamed;

import java.util.Stack;

public class StartsWithOperation implements Operation
{
    /**
	 * Parse operation implementation.
	 * @param parser Parser gives access to lexer and operations stack.
	 * @throws unnamed.CodedException If parsing failed.
	 */
    static public void parse(QueryParser parser) throws CodedException
    {
        int p = parser.getLexer().getPosition();
        parser.getLexer().nextToken();
        int argCount = parser.parseArgumentCount();
        if (argCount != 2)
            throw CodedException.createFormatted("Function can't get % argument(s)", Integer.toString(argCount), p);
        parser.addOperation(new StartsWithOperation());
        parser.getStack().pop();
        parser.getStack().pop();
        parser.getStack().push(new StackValue(2));
    }

    private StartsWithOperation()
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
        // t1 is the second argument (the prefix) because it was pushed last.
        String t1 = ((StackValue) st.pop()).getText();
        String t2 = ((StackValue) st.pop()).getText();
        // Compute result
        boolean r = t2.length() >= t1.length();
        if (r)
            r = t2.substring(0, t1.length()).compareToIgnoreCase(t1) == 0;
        st.push(new StackValue(r));
    }
}
