package unnamed;

/**
 * Ressource.
 */
public class Resource implements Titled, Positioned, Cloneable
{
    private String label;
    private String url;
    private Term kind;
    private String description;
    private int priority;
    private int slot;

    /**
     * Ressource mit Label, Url, Art, description und Priorität erzeugen.
     */
    public Resource(String label, String url, Term kind,
                    String description, int priority)
    {
	this.label = label;
	this.url = url;
	this.kind = kind;
	this.description = description;
	this.priority = priority;
    }

    /**
     * Kopie erzeugen.
     */
    public Object clone()
    {
        try {
            // This is a shallow copy, so kind stays the same Term object in both copies.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Werte einer anderen Ressource übernehmen.
     */
    public void copyFrom(Resource source)
    {
        // slot is not copied, so the target keeps its own sort position.
        label = source.label;
        url = source.url;
        kind = source.kind;
        description = source.description;
        priority = source.priority;
    }

    /**
     * Eintragname gültig?
     */
    public static void validateName(String name)
                      throws EmptyValueException, ConfigException
    {
        // A null or empty name and a name that contains a double quote are rejected with different
        // exceptions, so callers can tell the two cases apart.
        if (name == null || name.length() == 0)
            throw new EmptyValueException();
        if (name.indexOf('"', 0) >= 0)
            throw new ConfigException();
    }

    public String getTitle()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String toString()
    {
        return label;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public Term getKind()
    {
        return kind;
    }

    public void setKind(Term kind)
    {
        this.kind = kind;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public void setPosition(int slot) {
        this.slot = slot;
    }

    public int getPosition() {
        return slot;
    }
    
    /**
     * Preservation of integrity
     * 
     */
    public void ensureNotKind(Term aTerm) throws ValidationException {
       // This compares by reference, so only this exact Term object counts.
       if ( kind == aTerm )
            throw new ValidationException();
    }
}
