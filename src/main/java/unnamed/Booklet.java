package unnamed;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Project model. Titles in each list are unique, ignoring case. Adds, replacements and removals
 * validate first and then notify the listener, if one is set.
 */
public class Booklet
{
	private String name;
	private String folder;
	private String imagesDir;
	private String outDir;
	private Vector fields = new Vector(64, 32);
	private Vector templates = new Vector(32, 16);
	private Vector views = new Vector(32, 16);
	private Vector menus = new Vector(64, 32);
	private Menu mainMenu;
	private RuleList records = new RuleList(this);
	private Attributes manifestAttributes = new Attributes();
	private BookletSettings bookletOptions = new BookletSettings();
	private TreeUpdater listener = null;

	/**
	 * Returns the project name.
	 * @return String object representing the project name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Changes the project name.
	 * @param n new name value
	 */
	public void setName(String n)
	{
		name = n;
		// The listener is told that the project itself changed.
		if(listener != null) listener.onItemChanged(this);
	}

	/**
	 * Returns the project folder.
	 * @return path to the project folder
	 */
	public String getFolder()
	{
		return folder;
	}

	/**
	 * Set new path for the project folder.
	 * @param v folder path
	 */
	public void setFolder(String v)
	{
		// Derived paths: folder "/books/a" gives "/books/a/images" and "/books/a/out" when the
		// separator is "/". Unlike setName, this does not notify the listener.
		folder = v;
		// Create subdirs names
		StringBuffer s = new StringBuffer();
		s.append(v).append(File.separator).append("images");
		imagesDir = s.toString();
		s.setLength(0);
		s.append(v).append(File.separator).append("out");
		outDir = s.toString();
	}

	/**
	 * Returns a path to the folder with images.
	 * @return path to the images folder
	 */
	public String getImagesDir()
	{
		return imagesDir;
	}

	/**
	 * Returns a path to the output folder.
	 * @return path to the output folder
	 */
	public String getOutDir()
	{
		return outDir;
	}

	/**
	 * Returns the list of fields in the book
	 * @return list of fields
	 */
	public Vector getFields()
	{
		// Returns the live list; changes made through it skip the title checks and the listener.
		return fields;
	}

	/**
	 * Returns the template list
	 * @return the list of templates
	 */
	public Vector getTemplates()
	{
		return templates;
	}

	/**
	 * Returns the view list
	 * @return the list of views
	 */
	public Vector getViews()
	{
		return views;
	}

	/**
	 * Returns the menu list
	 * @return the list of menus
	 */
	public Vector getMenus()
	{
		return menus;
	}

	/**
	 * Returns the data records list
	 * @return the list of data records
	 */
	public RuleList getRecords()
	{
		return records;
	}

	/**
	 * Finds an item by its title in the list.
	 * @param list the item vector
	 * @param name the item title
	 * @return the item object or null if it is not found
	 */
	private Object findByName(Vector list, String name)
	{
		for(int i = 0; i < list.size(); i++){
			Titled t = (Titled)list.elementAt(i);
			// Case is ignored, so "Intro" matches "intro". A null name, or a null title in the
			// list, throws.
			if(name.compareToIgnoreCase(t.getTitle()) == 0) return t;
		};
		return null;
	}

	/**
	 * Adds an item into the end of the list.
	 * @param list the item vector
	 * @param t the item object
	 * @throws DuplicateNameException if an item with this title already
	 * exists in the list
	 */
	private void addItem(Vector list, Titled t) throws DuplicateNameException
	{
		// The duplicate check runs before adding, so a rejected item leaves the list unchanged and
		// the listener is not called.
		if(findByName(list, t.getTitle()) != null) throw new DuplicateNameException();
		list.add(t);
		if(listener != null) listener.onItemAdded(t);
	}

	/**
	 * Removes an item from the list.
	 * @param list the item vector
	 * @param t the item object
	 */
	private void removeItem(Vector list, Titled t)
	{
		// The index is taken before removal. If t is not in the list, pos is -1 and the listener
		// is still called.
		int pos = list.lastIndexOf(t);
		list.remove(t);
		if(listener != null) listener.onItemRemoved(t, pos);
	}

	/**
	 * Adds a new field into the end of the field list.
	 * @throws EmptyValueException if the item title string is empty
	 * @throws ConfigException if the field title is not allowed
	 * @throws DuplicateNameException if a field with this title already
	 * exists in the list
	 */
	public void addField(Term p) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		// Validation comes first, so a bad title never reaches the list.
		Term.validate(p.getTitle());
		addItem(fields, p);
	}

	/**
	 * Returns a field for a list position.
	 * @param n the position number
	 * @return the <code>Term</code> object at this position
	 */
	public Term getField(int n)
	{
		return (Term)fields.get(n);
	}

	/**
	 * Returns a field for a field title.
	 * @param name the field title
	 * @return a <code>Term</code> with this title
	 * @throws TemplateException if an item with this title is not found
	 */
	public Term getFieldByName(String name) throws TemplateException
	{
		Term t = (Term)findByName(fields, name);
		// A missing field is reported by an exception, not by null.
		if(t == null) throw new TemplateException();
		return t;
	}

	/**
	 * Replaces a field in the field list with a new field.
	 * @param p the old field
	 * @param newField the new field object
	 * @throws EmptyValueException if the field title string is empty
	 * @throws ConfigException if the field title is not allowed
	 * @throws DuplicateNameException if a field with this title already
	 * exists in the list
	 */
	public void replaceField(Term p, Term newField) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		Term.validate(newField.getTitle());
		// Find an item with the same title
		Term t = (Term)findByName(fields, newField.getTitle());
		// Matching p itself is allowed, so a field can keep its title or change only its case.
		// Rules are renamed before copyFrom, while p still holds its old fields. p keeps its
		// identity, so references to it elsewhere stay valid.
		if((t != null) && (t != p)) throw new DuplicateNameException();
		// Update the records
		records.renameField(p, newField);
		// Copy all values from the new field to the old field
		p.copyFrom(newField);
		if(listener != null) listener.onItemChanged(p);
	}

	/**
	 * Removes a field from the field list.
	 * @param p the field to remove
	 * @throws ValidationException if the field is used
	 */
	public void removeField(Term p) throws ValidationException
	{
		// Check the field against the templates
		Enumeration en = templates.elements();
		// Each check can throw ValidationException. The field is removed only if all of them pass.
		while(en.hasMoreElements()){
			NamedGroup g = (NamedGroup)en.nextElement();
			g.checkFieldNotUsed(p);
		};
		// Check the field against the views
		en = views.elements();
		while(en.hasMoreElements()){
			Resource r = (Resource)en.nextElement();
			r.checkFieldNotUsed(p);
		};
		// Remove the field
		removeItem(fields, p);
	}

	/**
	 * Returns the number of fields in the book
	 * @return the book field count
	 */
	public int getFieldCount()
	{
		return fields.size();
	}

	/**
	 * Swaps two fields in the field list.
	 * @param pos1 position of the first field
	 * @param pos2 position of the second field
	 */
	public void swapFields(int pos1, int pos2)
	{
		// A position outside the list throws before either element is changed.
		Object o = fields.get(pos1);
		fields.setElementAt(fields.get(pos2), pos1);
		fields.setElementAt(o, pos2);
		// Listeners get one onTypeLoaded for the whole field type instead of per-item events.
		if(listener != null) listener.onTypeLoaded( Term.class );
	}

	/**
	 * Adds a new template to the end of the template list.
	 * @param g the <code>NamedGroup</code> object
	 * @throws EmptyValueException if the template name is empty
	 * @throws ConfigException if the template name is not allowed
	 * @throws DuplicateNameException if a template with this name already
	 * exists in the list
	 */
	public void addTemplate(NamedGroup g) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		NamedGroup.validateName(g.getTitle());
		addItem(templates, g);
	}

	/**
	 * Returns the template at specified position.
	 * @param pos the position in the list
	 * @return the template
	 */
	public NamedGroup getTemplate(int pos)
	{
		return (NamedGroup)templates.get(pos);
	}

	/**
	 * Searches a template by its name.
	 * @param name the template name
	 * @return the <code>NamedGroup</code> object for this name
	 * @throws TemplateException if the template is not found
	 */
	public NamedGroup getTemplateByName(String name) throws TemplateException
	{
		NamedGroup g = (NamedGroup)findByName(templates, name);
		if(g == null) throw new TemplateException();
		return g;
	}

	/**
	 * Returns the template count
	 * @return the template list size
	 */
	public int getTemplateCount()
	{
		return templates.size();
	}

	/**
	 * Replaces a template in the list with another one.
	 * @param g the <code>NamedGroup</code> object of the old template
	 * @param newTemplate the <code>NamedGroup</code> object of the new template
	 * @throws EmptyValueException if the template name is empty
	 * @throws ConfigException if the template name is not allowed
	 * @throws DuplicateNameException if a template with this name already
	 * exists in the list
	 */
	public void replaceTemplate(NamedGroup g, NamedGroup newTemplate) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		NamedGroup.validateName(newTemplate.getTitle());
		// Search for a template with this name
		NamedGroup t = (NamedGroup)findByName(templates, newTemplate.getTitle());
		// As with fields, the old template may match its own title. Rules are updated before copyFrom,
		// while g still has its old fields.
		if((t != null) && (t != g)) throw new DuplicateNameException();
		// Change template name in the RuleList
		records.updateItemsForTemplateChange(g, newTemplate);
		// Copy all fields from the new template to the old template
		g.copyFrom(newTemplate);
		if(listener != null) listener.onItemChanged(g);
	}

	/**
	 * Removes a template from the list.
	 * @param g the <code>NamedGroup</code> object
	 * @throws ValidationException if the template is used
	 */
	public void removeTemplate(NamedGroup g) throws ValidationException
	{
		// A ValidationException from this check stops the removal.
		records.checkTemplateNotInUse(g);
		removeItem(templates, g);
	}

	/**
	 * Adds a new view into the end of the view list.
	 * @param r the <code>Resource</code> object
	 * @throws EmptyValueException if the view name is empty
	 * @throws ConfigException if the view name is not allowed
	 * @throws DuplicateNameException if a view with this name already
	 * exists in the list
	 */
	public void addView(Resource r) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		Resource.validateName(r.getTitle());
		addItem(views, r);
	}

	/**
	 * Returns the view at specified position.
	 * @param pos the position in the list
	 * @return the view
	 */
	public Resource getView(int pos)
	{
		return (Resource)views.get(pos);
	}

	/**
	 * Searches a view by its name.
	 * @param name the view name
	 * @return the <code>Resource</code> object for this name
	 * @throws TemplateException if the view is not found
	 */
	public Resource getViewByName(String name) throws TemplateException
	{
		Resource r = (Resource)findByName(views, name);
		if(r == null) throw new TemplateException();
		return r;
	}

	/**
	 * Returns the view count
	 * @return the view list size
	 */
	public int getViewCount()
	{
		return views.size();
	}

	/**
	 * Replaces a view in the list with another one.
	 * @param r the <code>Resource</code> object of the old view
	 * @param newView the <code>Resource</code> object of the new view
	 * @throws EmptyValueException if the view name is empty
	 * @throws ConfigException if the view name is not allowed
	 * @throws DuplicateNameException if a view with this name already
	 * exists in the list
	 */
	public void replaceView(Resource r, Resource newView) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		Resource.validateName(newView.getTitle());
		// Search for a view with this name
		Resource t = (Resource)findByName(views, newView.getTitle());
		// Views have no rules to update, only the title check and the copy.
		if((t != null) && (t != r)) throw new DuplicateNameException();
		// Copy all fields from the new view to the old view
		r.copyFrom(newView);
		if(listener != null) listener.onItemChanged(r);
	}

	/**
	 * Removes a view from the list.
	 * @param r the <code>Resource</code> object
	 * @throws ValidationException if the view is used
	 */
	public void removeView(Resource r) throws ValidationException
	{
		Enumeration en = menus.elements();
		// Any menu can stop the removal by throwing ValidationException. The view is removed
		// only after all menus pass.
		while(en.hasMoreElements()){
			Menu c = (Menu)en.nextElement();
			c.checkViewNotUsed(r);
		};
		removeItem(views, r);
	}

	/**
	 * Adds a new menu into the end of the menu list.
	 * @param c the <code>Menu</code> object
	 * @throws EmptyValueException if the menu name is empty
	 * @throws ConfigException if the menu name is not allowed
	 * @throws DuplicateNameException if a menu with this name already
	 * exists in the list
	 */
	public void addMenu(Menu c) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		Menu.validateName(c.getTitle());
		addItem(menus, c);
	}

	/**
	 * Returns the menu at specified position.
	 * @param pos the position in the list
	 * @return the menu
	 */
	public Menu getMenu(int pos)
	{
		return (Menu)menus.get(pos);
	}

	/**
	 * Searches a menu by its name.
	 * @param name the menu name
	 * @return the <code>Menu</code> object for this name
	 * @throws TemplateException if the menu is not found
	 */
	public Menu getMenuByName(String name) throws TemplateException
	{
		Menu r = (Menu)findByName(menus, name);
		if(r == null) throw new TemplateException();
		return r;
	}

	/**
	 * Returns the menu count
	 * @return the menu list size
	 */
	public int getMenuCount()
	{
		return menus.size();
	}

	/**
	 * Returns the main menu
	 * @return the main menu
	 */
	public Menu getMainMenu()
	{
		return mainMenu;
	}

	/**
	 * Sets the main menu
	 * @param v the main menu
	 */
	public void setMainMenu(Menu v)
	{
		// No listener call, and no check that v is in the menu list.
		mainMenu = v;
	}

	/**
	 * Replaces a menu in the list with another one.
	 * @param r the <code>Menu</code> object of the old menu
	 * @param newMenu the <code>Menu</code> object of the new menu
	 * @throws EmptyValueException if the menu name is empty
	 * @throws ConfigException if the menu name is not allowed
	 * @throws DuplicateNameException if a menu with this name already
	 * exists in the list
	 */
	public void replaceMenu(Menu r, Menu newMenu) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		Menu.validateName(newMenu.getTitle());
		// Search for a menu with this name
		Menu t = (Menu)findByName(menus, newMenu.getTitle());
		if((t != null) && (t != r)) throw new DuplicateNameException();
		// Copy all fields from the new menu to the old menu
		r.copyFrom(newMenu);
		if(listener != null) listener.onItemChanged(r);
	}

	/**
	 * Removes a menu from the list.
	 * @param r the <code>Menu</code> object
	 * @throws ValidationException if the menu is used
	 */
	public void removeMenu(Menu r) throws ValidationException
	{
		Enumeration en = menus.elements();
		// The loop also visits r itself.
		while(en.hasMoreElements()){
			Menu c = (Menu)en.nextElement();
			c.checkMenuNotUsed(r);
		};
		removeItem(menus, r);
	}

	public String toString()
	{
		// Null until setName is called.
		return name;
	}

	/**
	 * Returns attributes for jad and manifest files.
	 * @return the <code>Attributes</code> object
	 */
	public Attributes getManifestAttributes()
	{
		return manifestAttributes;
	}

	/**
	 * Returns options for manifest and jad files.
	 * @return the <code>BookletSettings</code> object
	 */
	public BookletSettings getBookletOptions()
	{
		return bookletOptions;
	}

	/**
	 * Sets an item listener for this class
	 * @param l the listener object
	 */
	public void setListener(TreeUpdater l)
	{
		listener = l;
	}
}
