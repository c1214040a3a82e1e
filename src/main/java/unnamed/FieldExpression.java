package unnamed;

import java.util.Stack;

/**
 * A field operand of a query: "[field name]" gives the record's value of that field.
 */
public class FieldExpression implements Operation
{
	/**
	 * Parse operation implementation.
	 * @param parser Parser gives access to lexer and operations stack.
	 * @throws unnamed.CodedException If the field does not exist.
	 */
	public static void compile(QueryParser parser) throws CodedException
	{
		String token = parser.getLexer().getToken();
		// The token keeps its brackets: "[name]".
		String name = token.substring(1, token.length() - 1);
		Term field;
		try
		{
			field = parser.getContext().getFieldByName(name);
		}
		catch (TemplateException e)
		{
			// The position is taken before nextToken below, so the error points at the field
			// token.
			throw CodedException.createFormatted("Unknown field %", name, parser.getLexer().getPosition());
		}
		parser.addOperation(new FieldExpression(field));
		parser.getLexer().nextToken();
		// Integer fields are numbers, all other types compare as text.
		parser.getStack().push(new StackValue(field.getType() == 1 ? 1 : 0));
	}

	private Term field;

	private FieldExpression(Term field)
	{
		this.field = field;
	}

	/**
	 * A record without a value for the field gives an empty value.
	 */
	public void apply(Stack st, Booklet project, RecordSet record)
	{
		FieldValue value = record.findField(field);
		// A missing value and an empty one both give 0 marked empty, so isnull treats them alike.
		if (field.getType() == 1)
			st.push(new StackValue(value == null ? 0 : value.getInt(), value == null || value.isEmpty()));
		else
			st.push(new StackValue(value == null ? "" : value.getText()));
	}
}
