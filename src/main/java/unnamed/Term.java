/*
 * Holds a labelled, typed value, normalized when constructed, and an option list that only type 4
 * terms keep. A term can be cloned, copied from another term, checked for disallowed characters
 * and turned into a Binding with the same type, value and list.
 */
package unnamed;

public class Term implements Titled, Positioned, Cloneable {
    private int type;
    private String value;
    private String label;
    private OptionList extra;
    private int index;
    
    public Term(String label, int type, String value) {
        this.label = label;
	this.type = type;
	extra = null;
	// Only type 4 gets an option list; normalizeValue receives it, or null for other types, with
	// the raw value.
	if (this.type == 4)
	    extra = new OptionList();
	this.value = Binding.normalizeValue(value, this.type, extra);
    }
    
    public Object clone() {
        try {
            // super.clone shares the option list reference, so the list is cloned separately to
            // give the copy its own.
            Term clone = (Term) super.clone();
            if (extra != null)
                clone.extra = (OptionList) extra.clone();
            return clone;
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
    
    /**
     * Copies type, value and label but not the position index, and clones the source's option list
     * instead of sharing it.
     */
    public void copyFrom(Term source) {
        this.type = source.type;
        this.value = source.value;
        this.label = source.label;
        extra = null;
        if (source.extra != null)
            extra = (OptionList) source.extra.clone();
    }
    
    /**
     * Null or empty values raise EmptyValueException; any value holding a double quote or a square
     * bracket raises ConfigException.
     */
    public static void validate(String value) throws EmptyValueException, ConfigException {
	if (value == null || value.length() == 0)
	    throw new EmptyValueException();
	if (value.indexOf('\"', 0) >= 0)
	    throw new ConfigException();
	if (value.indexOf('[', 0) >= 0)
	    throw new ConfigException();
	if (value.indexOf(']', 0) >= 0)
	    throw new ConfigException();
    }

    public int getType() {
	return type;
    }

    public String getTitle() {
	return label;
    }

    public OptionList getExtra() {
	return extra;
    }

    public void setExtra(OptionList extra) {
	// The list is stored only for type 4 terms; for any other type the argument is ignored and
	// extra becomes null.
	if (type == 4)
	    this.extra = extra;
	else
	    this.extra = null;
    }

    public String getValue() {
	return value;
    }

    public Binding toBinding() {
	return new Binding(type, value, extra);
    }

    public String toString() {
	return label;
    }

    public void setPosition(int index) {
	this.index = index;
    }

    public int getPosition() {
	return index;
    }
}
