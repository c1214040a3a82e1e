package unnamed;

import java.util.Vector;

/**
 *	Holds a list of name-id pairs for a choice.
 *	Existing options can be deleted, new options may be added. When a new option
 *	is added, it is guaranteed to get a unique id.
 */
public class OptionList implements Cloneable
{
	public OptionList()
	{
		// The empty option always gets index 0 and id 0 in a new list.
		addIfAbsent("");	//A empty option is always available as the 0th element
	}


	/**
	 * Each copy gets its own vectors, so adding to or removing from the clone leaves the original
	 * alone. The elements themselves are shared.
	 */
	public Object clone()
	{
		try {
			OptionList o		= (OptionList)super.clone();
			o.names_			= (Vector)names_.clone();
			o.ids_				= (Vector)ids_.clone();
			o.nextId_			= nextId_;
			return o;
		} catch(CloneNotSupportedException e) {
			throw new InternalError();
		}
	}


	public int size()
	{
		return names_.size();
	}


	public String getName(int index)
	{
		return (String)names_.get(index);
	}


	/**
	 *	Returns the index of the last occurrence of a given name.
	 *	@param	name	Name of the option to be searched
	 *	@return	The index, or -1 if no such name occurs in the list
	 */
	public int indexOfName(String name)
	{
		return names_.lastIndexOf(name);
	}


	public int getId(int index)
	{
		return ((Integer)ids_.get(index)).intValue();
	}


	/**
	 *	Returns the index of the last occurrence of a given id.
	 *	@param	id		Id of the value to be searched
	 *	@return	The index, or -1 if no such id occurs in the list
	 */
	public int indexOfId(int id)
	{
		return ids_.lastIndexOf(new Integer(id));
	}


	/**
	 *	Adds a new option to the end of the list.
	 *	@param	name	Prompt of the option to be added
	 *	@throws	DataException	If the prompt is null, or a zero length string
	 *	@throws	IndexException	If prompt is already in the list
	 */
	public void add(String name) throws DataException, IndexException
	{
		if(name == null || name.length() == 0) throw new DataException();
		if(indexOfName(name) >= 0) throw new IndexException();
		names_.add(name);
		// Ids come from a counter that only grows, so an id freed by remove is never handed out
		// again within a list and its clones.
		ids_.add(new Integer(nextId_++));
	}


	/**
	 *	Adds a new option to the end of the list, if not already exists.
	 *	Note that null is a valid option prompt.
	 *	@param	name	Prompt of the option to be added
	 */
	public void addIfAbsent(String name)
	{
		// Unlike add, this accepts null and empty names and never throws.
		if(indexOfName(name) < 0) {
			names_.add(name);
			ids_.add(new Integer(nextId_++));
		}
	}


	/**
	 *	Replaces the prompt of an existing option.
	 *	@param	index	Index of the option to be changed
     *	@param	name	The new prompt of the option
	 *	@throws	DataException	If the prompt is null, or a zero length string
	 *	@throws	IndexException	If the replacement prompt is already used in the list
	 */
	public void setName(int index, String name) throws DataException, IndexException
	{
		if(name == null || name.length() == 0) throw new DataException();
		int i = indexOfName(name);
		// Renaming an option to its current name is allowed. Only a clash with another index
		// fails.
		if(i >= 0 && i != index) throw new IndexException();
		names_.setElementAt(name, index);
	}


	/**
	 *	Removes an existing option from the list.
	 *	@param	index	Index of the option to be removed
	 */
	public void remove(int index)
	{
		// Both vectors are shortened together so a name and its id keep the same index.
		names_.removeElementAt(index);
		ids_.removeElementAt(index);
	}


	/**
	 * Parallel vectors: names_ and ids_ must always have the same size and order.
	 */
	private Vector names_ = new Vector(4, 4);
	private Vector ids_ = new Vector(4, 4);
	private int nextId_ = 0;
}
