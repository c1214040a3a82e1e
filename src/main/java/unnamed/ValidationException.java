/*
 * Checked exception with no fields or message, signalling failed validation.
 */
package unnamed;

public class ValidationException extends Exception
{

}
