package unnamed;

/**
 * Objects in application may be ordered.
 * To control order of items they must implement 
 * Positioned interface.
 */

public interface Positioned { 

    /**
     * Set position of object in list or other collection
     */
    public void setPosition(int position);

    /**
     * Get position of object in list or other collection
     */
    public int getPosition();

}
