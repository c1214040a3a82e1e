package unnamed;

/**
 * The generic interface for editing booklets.
 *
 */

public interface Applicable
{
    /**
     * Commits changes.
     *
     * @return <code>false</code> if the changes could not be applied;
     * <code>true</code> otherwise.
     */

    public boolean commit();

    /**
     * Refills the panel with values read from <code>schema</code>.
     */

    public void refresh();
}
