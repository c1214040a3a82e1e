/*
 * Declares an empty checked exception that carries no message or state of its own.
 */
package unnamed;

public class DataException extends Exception
{
}
