/*
 * Compiles a comparison while a query is parsed into an operation that pops two operands and
 * pushes a boolean result. The operator token becomes a bit mask of equal, less and greater. The
 * operand entries on the parser stack then choose between integer comparison and case-insensitive
 * string comparison.
 */
package unnamed;

import java.util.Stack;

public class CompareOperator {

  // comparison flags: 1 = equal, 2 = less, 4 = greater
  public static void compare(QueryParser parser) throws CodedException {
    String token = parser.getLexer().getToken();
    // The operator token is read before advancing, because parseValue goes on to consume the right
    // operand.
    parser.getLexer().nextToken();
    parser.parseValue();
    int operation = 1;
    // Masks combine bits: ">=" is 4 | 1 = 5 and "<>" is 4 | 2 = 6. Any token not listed keeps 1,
    // meaning equality.
    if (token.equals("<>")) {
      operation = 6;
    } else if (token.equals(">")) {
      operation = 4;
    } else if (token.equals("<")) {
      operation = 2;
    } else if (token.equals(">=")) {
      operation = 5;
    } else if (token.equals("<=")) {
      operation = 3;
    }
    StackValue term2 = (StackValue)parser.getStack().pop();
    StackValue term1 = (StackValue)parser.getStack().pop();
    // Integer comparison is chosen only when both operands have type 1; any other mix compares as
    // strings.
    if (term2.getType() == 1 && term1.getType() == 1) {
      parser.addOperation(new CompareOperator.IntegerCompare(operation));
    } else {
      parser.addOperation(new CompareOperator.StringCompare(operation));
    }
    // One entry replaces the two operands popped above.
    parser.getStack().push(new StackValue(2));
  }

  private static class IntegerCompare implements Operation {

    private int flags;

    public IntegerCompare(int flags) {
      this.flags = flags;
    }

    public void apply(Stack context, Booklet booklet, RecordSet record) {
      int t2 = ((StackValue)context.pop()).getNumber();
      int t1 = ((StackValue)context.pop()).getNumber();
      // A bit set in flags admits its case; with flags 5, t1 = 7 and t2 = 3 give true through the
      // greater test.
      boolean result = ((flags & 1) != 0 && t1 == t2)
        || ((flags & 2) != 0 && t1 < t2)
        || ((flags & 4) != 0 && t1 > t2);
      context.push(new StackValue(result));
    }
  }

  private static class StringCompare implements Operation {

    private int flags;

    public StringCompare(int flags) {
      this.flags = flags;
    }

    public void apply(Stack context, Booklet booklet, RecordSet record) {
      String vl2 = ((StackValue)context.pop()).getText();
      StackValue term1 = (StackValue)context.pop();
      String vl1 = term1.getText();
      // Case is ignored, so "abc" and "ABC" compare as equal.
      int vlComp = vl1.compareToIgnoreCase(vl2);
      boolean result = ((flags & 1) != 0 && vlComp == 0)
        || ((flags & 2) != 0 && vlComp < 0)
        || ((flags & 4) != 0 && vlComp > 0);
      context.push(new StackValue(result));
    }
  }
}
