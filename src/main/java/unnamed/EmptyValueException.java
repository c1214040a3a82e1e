package unnamed;

/**
 * Editor can produce Exception if field, group or record has Empty Value.
 */
public class EmptyValueException extends Exception
{
}
