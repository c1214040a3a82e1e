package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Template implementation: a named and described list of items.
 */

public class Menu implements Titled, Positioned, Cloneable {    
    private Vector fields;
    private String name;
    private String description;
    private int position;
    
    public Menu(String name, String description) {
        this.name = name;
        this.description = description;
        fields = new Vector(10, 10);
    }

    public Object clone() {
	try {
	    Menu copy = (Menu)super.clone();
	    // The clone gets its own list with a clone of each item, so editing the copy does not
	    // change the source template's items.
	    copy.fields = new Vector(fields.size(), 10);
	    for (int i = 0; i < fields.size(); i++) {
		copy.fields.add(((ContentItem)fields.get(i)).clone());
	    }
	    return copy;
	} catch (CloneNotSupportedException x) { 
	    throw new InternalError();
	}
    }

    /**
     * Copies the items deeply, as clone does, but keeps this object's position.
     */
    public void copyFrom(Menu source) {
	fields = new Vector(source.fields.size(), 10);
	for (int i = 0; i < source.fields.size(); i++) {
	    fields.add(((ContentItem)source.fields.get(i)).clone());
	}
	name = source.name;
	description = source.description;
    }

    public static void validateName(String name)
      throws EmptyValueException, ConfigException
    { 
	if (name == null || name.length() == 0) { 
	    throw new EmptyValueException();
	}
	// A name containing a double quote is rejected. An empty or null name is reported separately
	// as EmptyValueException.
	if (name.indexOf('"', 0) >= 0) { 
	    throw new ConfigException();
	}

    }    

    public void addField(ContentItem field) {
        fields.add(field);
    }    

    /**
     * Returns the list itself, not a copy, so changes made by the caller change this template.
     */
    public Vector getFields() {
        return fields;
    }

    public String getTitle() {
        return name;
    }

    public void setName(String name) { 
	this.name = name;
    }
    
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
    public String toString() { 
	return name;
    }

    public void setPosition(int position) { 
	this.position = position;
    }
    
    public int getPosition() { 
	return position;
    }

    /**
     * Stops at the first item that throws, and the items before it are already checked.
     */
    public void applyTo(Menu template)
	throws ValidationException
    {
	for (Enumeration e = fields.elements(); e.hasMoreElements();) { 
	    ContentItem term = (ContentItem)e.nextElement();
	    term.ensureNotInMenu(template);
	}
    }

    public void acceptVisitor(Resource resource)
	throws ValidationException
    {
	for (Enumeration e = fields.elements(); e.hasMoreElements();) { 
	    ContentItem term = (ContentItem)e.nextElement();
	    term.ensureNotInResource(resource);
	}
    }

    public void validate()
	throws MissingValueException    
    {
	for (Enumeration e = fields.elements(); e.hasMoreElements();) { 
	    ((ContentItem)e.nextElement()).ensureHasValue();
	}
    }

}
