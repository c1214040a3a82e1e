package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One data record: the template it belongs to and a value for each of its fields.
 */
public class RecordSet implements Cloneable
{
	private NamedGroup template;
	private Vector fields = new Vector(8, 8);
	/**
	 * Clone copies the id, and copyFrom keeps this record's own.
	 */
	private int id;

	public RecordSet(NamedGroup template)
	{
		this.template = template;
	}

	/**
	 * The copy holds its own copies of the values.
	 */
	public Object clone()
	{
		try
		{
			RecordSet copy = (RecordSet) super.clone();
			// The clone shares the template but has its own list and value objects.
			copy.fields = copyFields(fields);
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	/**
	 * Takes the template and copies of the values of another record; the id is kept.
	 */
	public void copyFrom(RecordSet source)
	{
		template = source.template;
		fields = copyFields(source.fields);
	}

	/**
	 * Each value is cloned, so the copy and the source can be edited independently.
	 */
	private static Vector copyFields(Vector source)
	{
		Vector copy = new Vector(source.size(), 8);
		for (int i = 0; i < source.size(); i++)
			copy.add(((FieldValue) source.get(i)).clone());
		return copy;
	}

	public NamedGroup getTemplate()
	{
		return template;
	}

	/**
	 * Returns the live list of FieldValue objects.
	 */
	public Vector getFields()
	{
		return fields;
	}

	/**
	 * Returns the value of a field, matched by identity, or null when the record has none.
	 */
	public FieldValue findField(Term field)
	{
		for (int i = 0; i < fields.size(); i++)
		{
			FieldValue value = (FieldValue) fields.get(i);
			// Matches by identity, so another Term object with the same title does not match.
			if (value.getDescriptor() == field)
				return value;
		}
		return null;
	}

	/**
	 * Replaces the value of the same field, or adds it when the record has none.
	 */
	public void putField(FieldValue value)
	{
		FieldValue old = findField(value.getDescriptor());
		if (old == null)
			fields.add(value);
		else
			fields.set(fields.indexOf(old), value);
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Carries the value of a changed field over to its new definition.
	 */
	public void updateField(Term oldField, Term newField, Hashtable table)
	{
		FieldValue value = findField(oldField);
		if (value != null)
			value.remap(oldField, newField, table);
	}

	/**
	 * Drops the values of removed fields and adds empty values for added ones.
	 */
	public void updateFields(Vector removed, Vector added)
	{
		for (int i = 0; i < removed.size(); i++)
			fields.remove(findField((Term) removed.get(i)));
		for (int i = 0; i < added.size(); i++)
			putField(new FieldValue((Term) added.get(i)));
	}
}
