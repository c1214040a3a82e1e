package unnamed;

/**
 * Thrown when a name holds a character that is not allowed.
 */
public class ConfigException extends Exception
{
}
