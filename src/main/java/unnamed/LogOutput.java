package unnamed;

/**
 * The interface callback for the processing log.
 *
 */

public interface LogOutput
{
    /**
     * Sets the current action name.
     *
     * @param name the name of the current action.
     */

    public void info(String name);

    /**
     * Advances the progress indicator by one step.
     */

    public void step();

    /**
     * Sets the progress indicator value.
     *
     * @param value the progress indicator value.
     */

    public void progress(int value);

    /**
     * Finishes the output.
     *
     * @param success the completion status flag.
     * @param message the error description, or an empty string.
     */

    public void finish(boolean success, String message);
}
