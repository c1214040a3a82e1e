/*
 * Keeps the project's records and carries field and template edits over to them. Records are tied
 * to templates by identity (==), so findItems, checkTemplateNotInUse and
 * updateItemsForTemplateChange only see records that hold that exact NamedGroup object.
 * renameField and updateItemsForTemplateChange first work out what changed, then call an update
 * method on each affected record.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RuleList
{
	public Booklet project;

	private Vector items;

	public RuleList(Booklet project)
	{
		this.project = project;
		// Starts with room for 256 records and grows by 256 at a time.
		items = new Vector(256, 256);
	}

	public void addItem(RecordSet item)
	{
		items.add(item);
	}

	public Vector findItems(NamedGroup template)
	{
		Vector result = new Vector(256, 256);
		Enumeration en = items.elements();
		while (en.hasMoreElements())
		{
			RecordSet obj = (RecordSet) en.nextElement();
			// Templates are matched by identity, not by name.
			if (obj.getTemplate() == template)
				result.add(obj);
		}
		return result;
	}

	public Enumeration getItems()
	{
		return items.elements();
	}

	public void removeItem(RecordSet item)
	{
		// Vector.remove(Object) removes only the first element equal to item.
		items.remove(item);
	}

	/**
	 * Throws as soon as any record is stored on the given template.
	 */
	public void checkTemplateNotInUse(NamedGroup template) throws ValidationException
	{
		Enumeration en = items.elements();
		while (en.hasMoreElements())
		{
			RecordSet obj = (RecordSet) en.nextElement();
			if (obj.getTemplate() == template)
				throw new ValidationException();
		}
	}

	public void renameField(Term oldField, Term newField)
	{
		// Stays null unless both the old and the new field are type 4.
		Hashtable renameTable = null;
		if (oldField.getType() == 4 && newField.getType() == 4)
		{
			renameTable = new Hashtable(8);
			OptionList oldl = oldField.getExtra();
			OptionList newl = newField.getExtra();
			// Maps each old option name to its index in the new list, matching by id first and by
			// name second. For example, old "red" with id 3, found at new index 5, maps "red" to
			// 5. Options with no match are left out.
			for (int i = 0; i < oldl.size(); ++i)
			{
				int n = newl.indexOfId(oldl.getId(i));
				if (n < 0)
					n = newl.indexOfName(oldl.getName(i));
				if (n >= 0)
					renameTable.put(oldl.getName(i), new Integer(n));
			}
		}
		Enumeration en = items.elements();
		while (en.hasMoreElements())
		{
			RecordSet rec = (RecordSet) en.nextElement();
			// Every record is offered the change, whatever its template, along with the possibly
			// null table.
			rec.updateField(oldField, newField, renameTable);
		}
	}

	public void updateItemsForTemplateChange(NamedGroup oldTemplate, NamedGroup newTemplate)
	{
		// Collects fields in the old template that are missing from the new one, comparing Term
		// objects by identity.
		Vector removed = new Vector(8, 8);
		Enumeration en = oldTemplate.getChildren().elements();
		while (en.hasMoreElements())
		{
			Term fld = ((TemplateField) en.nextElement()).getFieldType();
			boolean notFound = true;
			Enumeration nen = newTemplate.getChildren().elements();
			while (nen.hasMoreElements())
			{
				TemplateField nfld = (TemplateField) nen.nextElement();
				if (nfld.getFieldType() == fld)
				{
					notFound = false;
					break;
				}
			}
			if (notFound)
				removed.add(fld);
		}
		// Collects the reverse. For example, old {A, B} and new {B, C} give removed {A} and added
		// {C}.
		Vector added = new Vector(8, 8);
		en = newTemplate.getChildren().elements();
		while (en.hasMoreElements())
		{
			Term fld = ((TemplateField) en.nextElement()).getFieldType();
			boolean notFound = true;
			Enumeration oen = oldTemplate.getChildren().elements();
			while (oen.hasMoreElements())
			{
				TemplateField ofld = (TemplateField) oen.nextElement();
				if (ofld.getFieldType() == fld)
				{
					notFound = false;
					break;
				}
			}
			if (notFound)
				added.add(fld);
		}
		if (removed.size() == 0 && added.size() == 0)
			return; // if nothing changed
		// Update
		en = items.elements();
		while (en.hasMoreElements())
		{
			RecordSet rec = (RecordSet) en.nextElement();
			// Only records stored on the old template are updated.
			if (rec.getTemplate() == oldTemplate)
				rec.updateFields(removed, added);
		}
	}
}
