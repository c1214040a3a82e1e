package unnamed;

/**
 * Thrown when a menu item that needs data has none.
 */
public class MissingValueException extends Exception
{
}
