package unnamed;

/**
 * Query operand: type 0 is a string, 1 a number and 2 a flag. Only the fields for that type are
 * meaningful.
 */
public class StackValue
{
	private int type;
	private boolean empty;
	private String text;
	private int number;
	private boolean flag;

	public StackValue(String s)
	{
		type = 0;
		text = s;
		// A null string throws here.
		empty = (text.length() == 0);
	}

	public StackValue(int n, boolean isEmpty)
	{
		type = 1;
		number = n;
		empty = isEmpty;
	}

	public StackValue(boolean f)
	{
		type = 2;
		flag = f;
	}

	/**
	 * Sets only the type; text stays null, number 0, flag false and empty false.
	 */
	public StackValue(int t)
	{
		type = t;
	}

	/**
	 * Returns type of the value.
	 * @return the value type (0 - string, 1 - number, 2 - flag)
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Returns the value as a string. Valid only for string and number values.
	 * @return string representation of the value
	 */
	public String getText()
	{
		switch( type ) {
			case 0:
				return text;
			case 1:
				// An empty number reads as "", not "0".
				return empty ? "" : Integer.toString(number);
		};
		return null;
	}

	/**
	 * Returns the value as a number. Valid only for number values.
	 * @return the integer value
	 */
	public int getNumber()
	{
		// Stays 0 for values not built by the number constructor.
		return number;
	}

	/**
	 * Returns the value as a boolean. Valid only for flag values.
	 * @return boolean value
	 */
	public boolean getFlag()
	{
		return flag;
	}

	/**
	 * Returns true for an empty value
	 * @return boolean flag
	 */
	public boolean isEmpty()
	{
		return empty;
	}
}
