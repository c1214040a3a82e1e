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
	private Vector pages = new Vector(64, 32);
	private Vector images = new Vector(32, 16);
	private Vector resources = new Vector(32, 16);
	private Vector chapters = new Vector(64, 32);
	private Menu cover;
	private RuleList relations = new RuleList(this);
	private Attributes manifestAttributes = new Attributes();
	private BookletSettings bookletOptions = new BookletSettings();
	private TreeUpdater listener = null;
	/**
	 * Looked up once by swapPages and cached here.
	 */
	public static Class pageClass;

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
	 * Returns the list of pages in the book
	 * @return list of pages
	 */
	public Vector getPages()
	{
		// Returns the live list; changes made through it skip the title checks and the listener.
		return pages;
	}

	/**
	 * Returns the image list
	 * @return the list of images
	 */
	public Vector getImages()
	{
		return images;
	}

	/**
	 * Returns the resource list
	 * @return the list of resources
	 */
	public Vector getResources()
	{
		return resources;
	}

	/**
	 * Returns the chapter list
	 * @return the list of chapters
	 */
	public Vector getChapters()
	{
		return chapters;
	}

	/**
	 * Returns the page relations list
	 * @return the list of page relation rules
	 */
	public RuleList getRelations()
	{
		return relations;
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
	 * Adds a new page into the end of the page list.
	 * @throws EmptyValueException if the item title string is empty
	 * @throws ConfigException if the page title is not allowed
	 * @throws DuplicateNameException if a page with this title already
	 * exists in the list
	 */
	public void addPage(Term p) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		// Validation comes first, so a bad title never reaches the list.
		Term.validate(p.getTitle());
		addItem(pages, p);
	}

	/**
	 * Returns a page for a list position.
	 * @param n the position number
	 * @return the <code>Term</code> object at this position
	 */
	public Term getPage(int n)
	{
		return (Term)pages.get(n);
	}

	/**
	 * Returns a page for a page title.
	 * @param name the page title
	 * @return a <code>Term</code> with this title
	 * @throws TemplateException if an item with this title is not found
	 */
	public Term getPageByName(String name) throws TemplateException
	{
		Term t = (Term)findByName(pages, name);
		// A missing page is reported by an exception, not by null.
		if(t == null) throw new TemplateException();
		return t;
	}

	/**
	 * Replaces a page in the page list with a new page.
	 * @param p the old page
	 * @param newPage the new page object
	 * @throws EmptyValueException if the page title string is empty
	 * @throws ConfigException if the page title is not allowed
	 * @throws DuplicateNameException if a page with this title already
	 * exists in the list
	 */
	public void replacePage(Term p, Term newPage) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		Term.validate(newPage.getTitle());
		// Find an item with the same title
		Term t = (Term)findByName(pages, newPage.getTitle());
		// Matching p itself is allowed, so a page can keep its title or change only its case.
		// Rules are renamed before copyFrom, while p still holds its old fields. p keeps its
		// identity, so references to it elsewhere stay valid.
		if((t != null) && (t != p)) throw new DuplicateNameException();
		// Update relation rules
		relations.renameField(p, newPage);
		// Copy all fields from the new page to the old page
		p.copyFrom(newPage);
		if(listener != null) listener.onItemChanged(p);
	}

	/**
	 * Removes a page from the page list.
	 * @param p the page to remove
	 * @throws ValidationException if the page is used
	 */
	public void removePage(Term p) throws ValidationException
	{
		// Check the page against the images
		Enumeration en = images.elements();
		// Each check can throw ValidationException. The page is removed only if all of them pass.
		while(en.hasMoreElements()){
			NamedGroup g = (NamedGroup)en.nextElement();
			g.applyTo(p);
		};
		// Check the page against the resources
		en = resources.elements();
		while(en.hasMoreElements()){
			Resource r = (Resource)en.nextElement();
			r.ensureNotKind(p);
		};
		// Remove the page
		removeItem(pages, p);
	}

	/**
	 * Returns the number of pages in the book
	 * @return the book page count
	 */
	public int getPageCount()
	{
		return pages.size();
	}

	/**
	 * Swaps two pages in the page list.
	 * @param pos1 position of the first page
	 * @param pos2 position of the second page
	 */
	public void swapPages(int pos1, int pos2)
	{
		// A position outside the list throws before either element is changed.
		Object o = pages.get(pos1);
		pages.setElementAt(pages.get(pos2), pos1);
		pages.setElementAt(o, pos2);
		// Listeners get one onTypeLoaded for the whole page type instead of per-item events.
		if(listener != null) listener.onTypeLoaded( pageClass == null ? (pageClass = loadClass( "unnamed.Term" )) : pageClass );
	}

	/**
	 * Adds a new image to a group to the end of the image list.
	 * @param g the <code>NamedGroup</code> object
	 * @throws EmptyValueException if the image file name is empty
	 * @throws ConfigException if the image file name is not allowed
	 * @throws DuplicateNameException if an image with this file name already
	 * exists in the list
	 */
	public void addImage(NamedGroup g) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		NamedGroup.validateName(g.getTitle());
		addItem(images, g);
	}

	/**
	 * Returns the image item at specified position.
	 * @param pos the position in the list
	 * @return the image item
	 */
	public NamedGroup getImage(int pos)
	{
		return (NamedGroup)images.get(pos);
	}

	/**
	 * Searches an image by its file path.
	 * @param name the image path
	 * @return the <code>NamedGroup</code> object for this file name
	 * @throws TemplateException if the image is not found
	 */
	public NamedGroup getImageByName(String name) throws TemplateException
	{
		NamedGroup g = (NamedGroup)findByName(images, name);
		if(g == null) throw new TemplateException();
		return g;
	}

	/**
	 * Returns the image count
	 * @return the image list size
	 */
	public int getImageCount()
	{
		return images.size();
	}

	/**
	 * Replaces an image in the list with another one.
	 * @param g the <code>NamedGroup</code> object of the old image
	 * @param newGroup the <code>NamedGroup</code> object of the new image
	 * @throws EmptyValueException if the image file name is empty
	 * @throws ConfigException if the image file name is not allowed
	 * @throws DuplicateNameException if an image with this file name already
	 * exists in the list
	 */
	public void replaceImage(NamedGroup g, NamedGroup newGroup) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		NamedGroup.validateName(newGroup.getTitle());
		// Search for an image with this path
		NamedGroup t = (NamedGroup)findByName(images, newGroup.getTitle());
		// As with pages, the old image may match its own title. Rules are updated before copyFrom,
		// while g still has its old fields.
		if((t != null) && (t != g)) throw new DuplicateNameException();
		// Change image name in the RuleList
		relations.updateItemsForPageChange(g, newGroup);
		// Copy all fields from the new image to the old image
		g.copyFrom(newGroup);
		if(listener != null) listener.onItemChanged(g);
	}

	/**
	 * Removes an image from the list.
	 * @param g the <code>NamedGroup</code> object
	 * @throws ValidationException if the image is used
	 */
	public void removeImage(NamedGroup g) throws ValidationException
	{
		// A ValidationException from this check stops the removal.
		relations.checkPageNotInUse(g);
		removeItem(images, g);
	}

	/**
	 * Adds a new resource into the end of the resource list.
	 * @param r the <code>Resource</code> object
	 * @throws EmptyValueException if the resource file name is empty
	 * @throws ConfigException if the resource file name is not allowed
	 * @throws DuplicateNameException if a resource with this file name already
	 * exists in the list
	 */
	public void addResource(Resource r) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		Resource.validateName(r.getTitle());
		addItem(resources, r);
	}

	/**
	 * Returns the resource item at specified position.
	 * @param pos the position in the list
	 * @return the resource item
	 */
	public Resource getResource(int pos)
	{
		return (Resource)resources.get(pos);
	}

	/**
	 * Searches a resource by its file path.
	 * @param name the resource path
	 * @return the <code>Resource</code> object for this file name
	 * @throws TemplateException if the resource is not found
	 */
	public Resource getResourceByName(String name) throws TemplateException
	{
		Resource r = (Resource)findByName(resources, name);
		if(r == null) throw new TemplateException();
		return r;
	}

	/**
	 * Returns the resource count
	 * @return the resource list size
	 */
	public int getResourceCount()
	{
		return resources.size();
	}

	/**
	 * Replaces a resource in the list with another one.
	 * @param r the <code>Resource</code> object of the old resource
	 * @param newResource the <code>Resource</code> object of the new resource
	 * @throws EmptyValueException if the resource file name is empty
	 * @throws ConfigException if the resource file name is not allowed
	 * @throws DuplicateNameException if a resource with this file name already
	 * exists in the list
	 */
	public void replaceResource(Resource r, Resource newResource) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		Resource.validateName(newResource.getTitle());
		// Search for a resource with this path
		Resource t = (Resource)findByName(resources, newResource.getTitle());
		// Resources have no rules to update, only the title check and the copy.
		if((t != null) && (t != r)) throw new DuplicateNameException();
		// Copy all fields from the new resource to the old resource
		r.copyFrom(newResource);
		if(listener != null) listener.onItemChanged(r);
	}

	/**
	 * Removes a resource from the list.
	 * @param r the <code>Resource</code> object
	 * @throws ValidationException if the resource is used
	 */
	public void removeResource(Resource r) throws ValidationException
	{
		Enumeration en = chapters.elements();
		// Any chapter can stop the removal by throwing ValidationException. The resource is removed
		// only after all chapters pass.
		while(en.hasMoreElements()){
			Menu c = (Menu)en.nextElement();
			c.acceptVisitor(r);
		};
		removeItem(resources, r);
	}

	/**
	 * Adds a new chapter into the end of the chapter list.
	 * @param c the <code>Menu</code> object
	 * @throws EmptyValueException if the chapter file name is empty
	 * @throws ConfigException if the chapter file name is not allowed
	 * @throws DuplicateNameException if a chapter with this file name already
	 * exists in the list
	 */
	public void addChapter(Menu c) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		Menu.validateName(c.getTitle());
		addItem(chapters, c);
	}

	/**
	 * Returns the chapter item at specified position.
	 * @param pos the position in the list
	 * @return the chapter item
	 */
	public Menu getChapter(int pos)
	{
		return (Menu)chapters.get(pos);
	}

	/**
	 * Searches a chapter by its file path.
	 * @param name the chapter path
	 * @return the <code>Menu</code> object for this file name
	 * @throws TemplateException if the chapter is not found
	 */
	public Menu getChapterByName(String name) throws TemplateException
	{
		Menu r = (Menu)findByName(chapters, name);
		if(r == null) throw new TemplateException();
		return r;
	}

	/**
	 * Returns the chapter count
	 * @return the chapter list size
	 */
	public int getChapterCount()
	{
		return chapters.size();
	}

	/**
	 * Returns the cover chapter
	 * @return the cover chapter
	 */
	public Menu getCover()
	{
		return cover;
	}

	/**
	 * Sets the cover chapter
	 * @param v the cover chapter
	 */
	public void setCover(Menu v)
	{
		// No listener call, and no check that v is in the chapter list.
		cover = v;
	}

	/**
	 * Replaces a chapter in the list with another one.
	 * @param r the <code>Menu</code> object of the old chapter
	 * @param newChapter the <code>Menu</code> object of the new chapter
	 * @throws EmptyValueException if the chapter file name is empty
	 * @throws ConfigException if the chapter file name is not allowed
	 * @throws DuplicateNameException if a chapter with this file name already
	 * exists in the list
	 */
	public void replaceChapter(Menu r, Menu newChapter) throws EmptyValueException, ConfigException, DuplicateNameException
	{
		Menu.validateName(newChapter.getTitle());
		// Search for a chapter with this path
		Menu t = (Menu)findByName(chapters, newChapter.getTitle());
		if((t != null) && (t != r)) throw new DuplicateNameException();
		// Copy all fields from the new chapter to the old chapter
		r.copyFrom(newChapter);
		if(listener != null) listener.onItemChanged(r);
	}

	/**
	 * Removes a chapter from the list.
	 * @param r the <code>Menu</code> object
	 * @throws ValidationException if the chapter is used
	 */
	public void removeChapter(Menu r) throws ValidationException
	{
		Enumeration en = chapters.elements();
		// The loop also visits r itself.
		while(en.hasMoreElements()){
			Menu c = (Menu)en.nextElement();
			c.applyTo(r);
		};
		removeItem(chapters, r);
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

	/**
	 * Returns a <code>Class</code> with the specified name.
	 * @param className the class name
	 * @return a Class object
	 */
	public static Class loadClass(String className)
	{
		try{
			// ClassNotFoundException is turned into an unchecked error, so callers need no catch.
			return Class.forName(className);
		} catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
