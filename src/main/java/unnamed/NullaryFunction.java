/*
 * Registers a zero-argument operation while a query is parsed, and at evaluation time pushes the
 * title of the record's template onto the stack.
 */
package unnamed;

import java.util.Stack;

public class NullaryFunction implements Operation {

    public static void register(QueryParser parser) throws CodedException {
	// The offset is taken before advancing, so an argument-count error reports where the function
	// token began.
	int position = parser.getLexer().getPosition();
	parser.getLexer().nextToken();
	int argc = parser.parseArgumentCount();
	if (argc != 0)
	    throw CodedException.createFormatted("Function can't get % argument(s)", Integer.toString(argc), position);
	parser.addOperation(new NullaryFunction());
	parser.getStack().push(new StackValue(0));
    }

    private NullaryFunction() {
        
    }

    public void apply(Stack stack, Booklet booklet, RecordSet record) {
	stack.push(new StackValue(record.getTemplate().getTitle()));
    }
    
}
