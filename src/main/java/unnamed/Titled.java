package unnamed;

/**
 * Provides a title.
 */
public interface Titled {
    /**
     * @return the title
     */
    public String getTitle();    
}
