/*
 * Holds one record field's string value tied to its term descriptor, and runs every stored value
 * through Binding.normalizeValue for the descriptor's type and extra data. Callers read it back as
 * text, as an int or as a fresh Binding. remap converts the value when a field definition changes
 * type or its list of choices.
 */
package unnamed;

import java.util.Hashtable;

public class FieldValue implements Cloneable
{
	public FieldValue(Term descriptor)
	{
		this.descriptor = descriptor;
		this.value = "";
	}

	public FieldValue(Term descriptor, String value)
	{
		this.descriptor = descriptor;
		this.value = "";
		this.setValue(value);
	}

	/**
	 * Shallow copy made by Object.clone, so the copy shares the descriptor; because the class is
	 * Cloneable, the catch is not expected to run.
	 */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	public String getText()
	{
		return Binding.normalizeValue(value, 2, null);
	}

	/**
	 * An empty normalized value reads as 0, so parseInt is never given an empty string.
	 */
	public int getInt()
	{
		String s = Binding.normalizeValue(value, 1, null);
		if (s.length() == 0)
			return 0;
		return Integer.parseInt(s);
	}

	public Binding getCodec()
	{
		return new Binding(descriptor.getType(), value, descriptor.getExtra());
	}

	public Term getDescriptor()
	{
		return descriptor;
	}

	public int getType()
	{
		return descriptor.getType();
	}

	public void setValue(String value)
	{
		this.value = Binding.normalizeValue(value, descriptor.getType(), descriptor.getExtra());
	}

	public void setValue(Binding codec)
	{
		this.value = Binding.normalizeValue(codec.getValue(), descriptor.getType(), descriptor.getExtra());
	}

	public boolean isEmpty()
	{
		return value.length() == 0;
	}

	public void remap(Term oldField, Term newField, Hashtable indexMap)
	{
		int oldType = oldField.getType();
		int newType = newField.getType();
		// When both old and new fields use type 4, the value is looked up to its old index, then
		// replaced by the name at that index in the new field's list; an unknown value is cleared.
		if ((oldType == 4) && (newType == 4))
		{
			Integer oldValue = (Integer) indexMap.get(this.value);
			if (oldValue != null)
				this.value = newField.getExtra().getName(oldValue.intValue());
			else
				this.value = "";
			return;
		}
		if (oldType == newType)
			return;
		// Switching to type 4 keeps the value only if the new list contains it.
		if (newType == 4)
		{
			if (newField.getExtra().indexOfName(this.value) < 0)
				this.value = "";
			return;
		}
		this.value = Binding.normalizeValue(this.value, newType, oldField.getExtra());
	}

	protected Term descriptor;
	protected String value;
}
