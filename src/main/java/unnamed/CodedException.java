package unnamed;

/**
 *	A general exception that supports external codes.
 */
public class CodedException extends Exception
{
	/**
	 *	Creates a coded exception with the given message and code.
	 *	@param	message		Exception message
	 *	@param	code		Related code
	 */
	public CodedException(String message, int code)
	{
		super(message);
		code_ = code;
	}


	public int getCode()
	{
		return code_;
	}


	/**
	 *	Returns new formatted coded exception.
	 *	@param	formatString	Format string whose first '%' is replaced by the argument
	 *	@param	argument		Argument to be formatted
	 *	@param	code			Related code
	 *	@return Generated exception
	 */
	public static CodedException createFormatted(String formatString,
		String argument, int code)
	{
		// Only the first '%' is replaced. For example, "File % missing" with "a.txt" gives "File
		// a.txt missing".
		int i = formatString.indexOf('%');
		String message = i >= 0
			? formatString.substring(0, i) + argument + formatString.substring(i+1)
			: formatString;
		return new CodedException(message, code);
	}


	/**
	 *	Returns a new generated exception with the given message and code.
	 *	@param	message			Exception message (its first '%' symbol is removed)
	 *	@param	code			Related code
	 *	@return Generated exception
	 */
	public static CodedException create(String message, int code)
	{
		// An empty argument removes the first '%'. For example, "100% done" becomes "100 done".
		return createFormatted(message, "", code);
	}


	private int code_;
}
