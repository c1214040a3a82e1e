package unnamed;

/**
 * Booklet notifies this after changing its lists. onItemRemoved gets the index the item had before
 * removal. onTypeLoaded gets the field class after two fields are swapped.
 */
public interface TreeUpdater
{
	/**
	 * This method is called when a new item was added.
	 * @param item the item that was added
	 */
	public void onItemAdded(Object item);

	/**
	 * This method is called when an item was removed.
	 * @param item the item that was removed
	 * @param position its former position in the list
	 */
	public void onItemRemoved(Object item, int position);

	/**
	 * This method is called when an item property was changed.
	 * @param item the updated item
	 */
	public void onItemChanged(Object item);

	/**
	 * This method is called when the order of the items of a type
	 * was changed.
	 * @param type the item type
	 */
	public void onTypeLoaded(Class type);
}
