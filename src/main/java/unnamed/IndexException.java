/*
 * Declares another empty checked exception that carries no message or extra state.
 */
package unnamed;

public class IndexException extends Exception
{
}
