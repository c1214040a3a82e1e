/*
 * Compiles a logical AND while a query is parsed; when run, it pops two flag values and pushes
 * true only if both are true.
 */
package unnamed;

import java.util.Stack;

public class AndOperator implements Operation {

  public static void emitAnd(QueryParser parser) throws CodedException {
    parser.getLexer().nextToken();
    parser.parseTerm();
    parser.addOperation(new AndOperator());
    parser.getStack().pop();
  }

  private AndOperator() {
  }

    public void apply(Stack context, Booklet booklet, RecordSet record) {
      // Operands come off in reverse order, so the second term is popped first.
      StackValue term2 = (StackValue) context.pop();
      StackValue term1 = (StackValue) context.pop();
      context.push(new StackValue(((term1.getFlag()) && term2.getFlag())));
    }
}
