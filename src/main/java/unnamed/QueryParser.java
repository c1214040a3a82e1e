/*
 * Compiles a query string into a Condition by recursive descent. Each parse method reads tokens
 * from one shared Tokenizer and appends Operation objects to one list, adding an operator after
 * its operands. Operator classes call back into getLexer, getStack, parseValue and addOperation,
 * and may inspect the operand stack while parsing, as NegateOperation does to check a type.
 * selectSorted then keeps the records a Condition accepts and orders them by a sort field.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

public class QueryParser
{
	public static Condition parse(Booklet context, String query) throws CodedException
	{
		Tokenizer lexer = new Tokenizer(query);
		Stack operandStack = new Stack();
		Vector operations = new Vector(32);
		QueryParser parser = new QueryParser(context,
			lexer, operandStack, operations);
		parser.parseLogical();
		// The whole query must be consumed, and a leftover token is reported as a missing logical
		// operator.
		if (lexer.getToken() != "")
		{
			throw CodedException.create("Logical operator request", lexer.getPosition());
		}
		return new Condition(operations);
	}

	public static Vector selectSorted(Booklet context, Condition query, Term sortField, int sortOrder)
	{
		Vector list = new Vector(32, 32);
		Enumeration records = context.getRecords().getItems();
		while (records.hasMoreElements())
		{
			RecordSet record = (RecordSet) records.nextElement();
			if (query.evaluate(context, record))
				list.add(record);
		}

		// Exchange sort: each position i ends up holding the smallest remaining record; for
		// example, ascending values 3, none, 1 become none, 1, 3.
		for (int i = 0; i < list.size() - 1; i++)
		{
			for (int j = i + 1; j < list.size(); j++)
			{
				RecordSet firstRecord = (RecordSet) list.get(i);
				RecordSet secondRecord = (RecordSet) list.get(j);
				FieldValue value1 = firstRecord.findField(sortField);
				FieldValue value2 = secondRecord.findField(sortField);
				int nResult = 0;
				// Two missing values count as equal; a missing value sorts before a present one,
				// type 1 fields compare by getInt and all others by case-insensitive text.
				if ((value1 != null) || (value2 != null))
				{
					if (sortField.getType() == 1)
					{
						if (value1 == null)
							nResult = -1;
						else if (value2 == null)
							nResult = 1;
						else
						{
							int v1 = value1.getInt();
							int v2 = value2.getInt();
							if (v1 > v2)
								nResult = 1;
							else if (v1 < v2)
								nResult = -1;
						}
					}
					else
					{
						if (value1 == null)
							nResult = -1;
						else if (value2 == null)
							nResult = 1;
						else
							nResult = value1.getText().compareToIgnoreCase(value2.getText());
					}
					// Order 1 reverses every comparison, so a descending sort puts missing values
					// last.
					if (sortOrder == 1)
						nResult = -nResult;
				}
				if (nResult > 0)
				{
					list.set(i, secondRecord);
					list.set(j, firstRecord);
				}
			}
		}
		return list;
	}

	private Booklet context;
	private Tokenizer lexer;
	private Stack operandStack;
	private Vector operations;

	private QueryParser(Booklet context, Tokenizer lexer, Stack operandStack, Vector operations)
	{
		this.context = context;
		this.lexer = lexer;
		this.operandStack = operandStack;
		this.operations = operations;
	}

	public Tokenizer getLexer()
	{
		return lexer;
	}

	public Booklet getContext()
	{
		return context;
	}

	public Stack getStack()
	{
		return operandStack;
	}

	public void addOperation(Operation operation)
	{
		operations.add(operation);
	}

	/*
	 * Logo ::= Term {'or' Term | 'and' Term}
	 */
	public void parseLogical() throws CodedException
	{
		parseTerm();
		// Each handler must consume its operator token, or this loop would not end.
		for (;;)
		{
			String token = lexer.getToken();
			if (token.compareToIgnoreCase("or") == 0)
				OrOperation.parse(this);
			else if (token.compareToIgnoreCase("and") == 0)
				AndOperator.emitAnd(this);
			else
				break;
		}
	}

	/*
	 * Term ::= '(' Logo ')' | CONDITION
	 */
	public void parseTerm() throws CodedException
	{
		String token = lexer.getToken();
		if (token.equals("("))
		{
			lexer.nextToken();
			parseLogical();
			if (!lexer.getToken().equals(")"))
				throw CodedException.create("')' request", lexer.getPosition());
			lexer.nextToken();
		}
		else
			parseComparison();
	}

	/*
	 * CONDITION ::= function_name '(' ARGS ')' | Value ComparisonOperation
	 * Value
	 */
	public void parseComparison() throws CodedException
	{
		String token = lexer.getToken();
		if (token.compareToIgnoreCase("not") == 0)
			NotOperation.install(this);
		else if (token.compareToIgnoreCase("isnull") == 0)
			NumberFunction.call(this);
		else if (token.compareToIgnoreCase("contain") == 0)
			ContainsOperation.parse(this);
		else if (token.compareToIgnoreCase("startswith") == 0)
			StartsWithOperation.parse(this);
		else
		{
			parseValue();
			token = lexer.getToken();
			// Exactly one of the six comparison operators must follow the first value.
			if (token.equals("=") || token.equals("<>") || token.equals(">") || token.equals("<") || token.equals(">=") || token.equals("<="))
				CompareOperator.compare(this);
			else
				throw CodedException.create("Compare operator request", lexer.getPosition());
		}
	}

	/*
	 * FUNCTIONS ::= '(' PARAM_LIST ')' | '(' ')'
	 */
	public int parseArgumentCount() throws CodedException
	{
		// Counts comma-separated values, each compiled by parseValue; for example, () gives 0 and
		// (a, b) gives 2.
		if (!lexer.getToken().equals("("))
			throw CodedException.create("'(' request", lexer.getPosition());
		lexer.nextToken();
		int argumentCount = 0;
		if (!lexer.getToken().equals(")"))
		{
			parseValue();
			++argumentCount;
			while (lexer.getToken().equals(","))
			{
				lexer.nextToken();
				parseValue();
				++argumentCount;
			}
		}
		if (!lexer.getToken().equals(")"))
			throw CodedException.create("')' request", lexer.getPosition());
		lexer.nextToken();
		return argumentCount;
	}

	/*
	 * VALUE ::= LITERAL | IDENTIFIER | FUNCTION_CALL
	 */
	public void parseValue() throws CodedException
	{
		String token = lexer.getToken();
		// Checks run in this order: the template keyword, a lone '-', token type 2, token type 1,
		// then integer text.
		if (token.compareToIgnoreCase("template") == 0)
			NullaryFunction.register(this);
		else if (token.equals("-"))
			NegateOperation.parse(this);
		else if (lexer.getTokenType() == 2)
			FieldExpression.compile(this);
		else if (lexer.getTokenType() == 1)
			StringLiteral.parseLiteral(this);
		else
		{
			try
			{
				// parseInt only validates here; out-of-range text such as 3000000000 fails and is
				// reported as an unknown identifier.
				Integer.parseInt(token);
			}
			catch (NumberFormatException e)
			{
				if (token == "")
					throw CodedException.create("Unexpected end of query", lexer.getPosition());
				else
					throw CodedException.createFormatted("Unknown identifier %", token, lexer.getPosition());
			}
			IntegerLiteral.parse(this);
		}
	}
}
