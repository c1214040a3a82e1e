package unnamed;

import java.util.Stack;

public class AndOperator implements Operation {

  /**
   * Parses the right operand and then pops one of the two entries, so a single entry stands for
   * the result.
   */
  public static void emitAnd(QueryParser parser) throws CodedException {
    parser.getLexer().nextToken();
    parser.parseTerm();
    parser.addOperation(new AndOperator());
    parser.getStack().pop();
  }

  private AndOperator() {
  }

    public void apply(Stack context, Booklet booklet, RecordSet record) {
      // The right operand is popped first. Both operands are always evaluated.
      Term term2 = (Term) context.pop();
      Term term1 = (Term) context.pop();
      context.push(new Term(((term1.getExtra()) && term2.getExtra())));
    }
}
