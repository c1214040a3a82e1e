/*
 * Holds a named, described and positioned list of ContentItem objects. clone and copyFrom both
 * give the target its own list of cloned items. checkMenuNotUsed, checkViewNotUsed and validate
 * pass the request to each item in list order. The first item that throws ends the walk, and the
 * exception reaches the caller. validateName is static and checks a candidate name on its own.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A menu: a named and described list of items.
 */

public class Menu implements Titled, Positioned, Cloneable {    
    /**
     * Elements are cast to ContentItem in clone, copyFrom and the check methods, so the list must
     * hold only ContentItem objects.
     */
    private Vector items;
    private String name;
    private String description;
    private int position;
    
    public Menu(String name, String description) {
        this.name = name;
        this.description = description;
        // Starts with room for 10 items and grows by 10 at a time.
        items = new Vector(10, 10);
    }

    public Object clone() {
	try {
	    Menu copy = (Menu)super.clone();
	    // The clone gets its own list with a clone of each item, so editing the copy does not
	    // change the source menu's items.
	    copy.items = new Vector(items.size(), 10);
	    for (int i = 0; i < items.size(); i++) {
		copy.items.add(((ContentItem)items.get(i)).clone());
	    }
	    return copy;
	} catch (CloneNotSupportedException x) { 
	    // Menu implements Cloneable, so super.clone cannot throw here; the catch exists only
	    // because the exception is checked.
	    throw new InternalError();
	}
    }

    /**
     * Replaces this menu's items, name and description with copies from source. Position is not
     * copied, whereas clone keeps it.
     */
    public void copyFrom(Menu source) {
	items = new Vector(source.items.size(), 10);
	for (int i = 0; i < source.items.size(); i++) {
	    items.add(((ContentItem)source.items.get(i)).clone());
	}
	name = source.name;
	description = source.description;
    }

    /**
     * A null or empty name throws EmptyValueException, and any double quote throws
     * ConfigException. For example, Main passes, while a name containing a double quote fails.
     */
    public static void validateName(String name)
      throws EmptyValueException, ConfigException
    { 
	if (name == null || name.length() == 0) { 
	    throw new EmptyValueException();
	}
	if (name.indexOf('"', 0) >= 0) { 
	    throw new ConfigException();
	}

    }    

    public void addItem(ContentItem item) {
        items.add(item);
    }    

    /**
     * Returns the list itself, not a copy, so changes made by the caller change this menu.
     */
    public Vector getItems() {
        return items;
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

    public void checkMenuNotUsed(Menu menu)
	throws ValidationException
    {
	for (Enumeration e = items.elements(); e.hasMoreElements();) { 
	    ContentItem item = (ContentItem)e.nextElement();
	    item.checkMenuNotUsed(menu);
	}
    }

    public void checkViewNotUsed(Resource view)
	throws ValidationException
    {
	for (Enumeration e = items.elements(); e.hasMoreElements();) { 
	    ContentItem item = (ContentItem)e.nextElement();
	    item.checkViewNotUsed(view);
	}
    }

    /**
     * An empty menu passes. Otherwise the first item without a value throws MissingValueException.
     */
    public void validate()
	throws MissingValueException    
    {
	for (Enumeration e = items.elements(); e.hasMoreElements();) { 
	    ((ContentItem)e.nextElement()).ensureHasValue();
	}
    }

}
