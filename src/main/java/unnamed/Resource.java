/*
 * Holds one resource definition: a name, a caption, a sort field term, a query string and a sort
 * order, plus a position slot. The name also serves as the title and the toString text. clone and
 * copyFrom leave both objects sharing the same Term. validateName and checkFieldNotUsed report
 * problems by throwing.
 */
package unnamed;

/**
 * Ressource.
 */
public class Resource implements Titled, Positioned, Cloneable
{
    private String name;
    private String caption;
    private Term sortField;
    private String query;
    private int sortOrder;
    private int slot;

    /**
     * Ressource mit Name, Titel, Sortierfeld, Abfrage und Sortierfolge erzeugen.
     */
    public Resource(String name, String caption, Term sortField,
                    String query, int sortOrder)
    {
	this.name = name;
	this.caption = caption;
	this.sortField = sortField;
	this.query = query;
	this.sortOrder = sortOrder;
    }

    /**
     * Kopie erzeugen.
     */
    public Object clone()
    {
        try {
            // This is a shallow copy, so sortField stays the same Term object in both copies.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, because the class implements Cloneable.
            throw new InternalError();
        }
    }

    /**
     * Werte einer anderen Ressource übernehmen.
     */
    public void copyFrom(Resource source)
    {
        // Copies field by field instead of replacing the object, so every holder of this reference
        // sees the new values. The slot is not copied and keeps its old value.
        name = source.name;
        caption = source.caption;
        sortField = source.sortField;
        query = source.query;
        sortOrder = source.sortOrder;
    }

    /**
     * Eintragname gültig?
     */
    public static void validateName(String name)
                      throws EmptyValueException, ConfigException
    {
        // Null or empty gives EmptyValueException. A name containing any double quote, such as
        // a"b, gives ConfigException.
        if (name == null || name.length() == 0)
            throw new EmptyValueException();
        if (name.indexOf('"', 0) >= 0)
            throw new ConfigException();
    }

    public String getTitle()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getQuery()
    {
        return query;
    }

    public void setQuery(String query)
    {
        this.query = query;
    }

    public String toString()
    {
        return name;
    }

    public String getCaption()
    {
        return caption;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public Term getSortField()
    {
        return sortField;
    }

    public void setSortField(Term sortField)
    {
        this.sortField = sortField;
    }

    public int getSortOrder()
    {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder)
    {
        this.sortOrder = sortOrder;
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
    public void checkFieldNotUsed(Term aTerm) throws ValidationException {
       // Identity comparison: only this exact Term instance counts as used.
       if ( sortField == aTerm )
            throw new ValidationException();
    }
}
