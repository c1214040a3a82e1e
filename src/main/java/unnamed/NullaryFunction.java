package unnamed;

import java.util.Stack;

public class NullaryFunction implements Operation {

    /**
     * Consumes the function name, then requires an empty argument list, reporting errors at the
     * name's position.
     */
    public static void register(QueryParser qp) throws CodedException {
	int position = qp.getLexer().getPosition();
	qp.getLexer().nextToken();
	int argc = qp.parseArgumentCount();
	if (argc != 0)
	    throw CodedException.createFormatted("Function can't get % argument(s)", Integer.toString(argc), position);
	qp.addOperation(new NullaryFunction());
	// Pushes a placeholder value so the parser's stack depth matches what apply() pushes at run
	// time.
	qp.getStack().push(new StackValue(0));
    }

    private NullaryFunction() {
        
    }

    public void apply(Stack stack, Booklet booklet, RecordSet ws) {
	stack.push(new StackValue(ws.getTemplate().getTitle()));
    }
    
}
