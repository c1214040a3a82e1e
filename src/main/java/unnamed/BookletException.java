package unnamed;

/**
 * The exception generated in the booklet processing code.
 *
 */

public class BookletException extends Exception
{
    /**
     * Creates the exception instance.
     *
     * @param message the exception message.
     */

    private BookletException(String message)
    {
        // Private: instances come only from the format factories.
        super(message);
    }

    /**
     * Creates the exception instance with message parameter.
     *
     * @param message the exception message format with '%' marking
     * the position of the parameter.
     * @param name the name of the parameter.
     * @return the exception instance.
     */

    public static BookletException format(String message, String name)
    {
        // Only the first '%' is replaced. "Field % of %" with "x" gives "Field x of %".
        // format(message) simply drops the first '%'.
        int pos = message.indexOf('%');
        if (pos >= 0)
            message = message.substring(0, pos) + name
                + message.substring(pos + 1);

        return new BookletException(message);
    }

    /**
     * Creates the exception instance.
     *
     * @param message the exception message format.
     * @return the exception instance.
     */

    public static BookletException format(String message)
    {
        return format(message, "");
    }
}
