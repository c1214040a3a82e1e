package unnamed;

/**
 * Thrown when an item gets a name that is already taken.
 */
public class DuplicateNameException extends Exception
{
}
