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

    public void setStatus(String name);

    /**
     * Clears the log output.
     */

    public void clear();

    /**
     * Sets the progress indicator value.
     *
     * @param value the progress indicator value.
     */

    public void setProgress(int value);

    /**
     * Finishes the output.
     *
     * @param success the completion status flag.
     * @param url the output location.
     */

    public void finish(boolean success, String url);
}
