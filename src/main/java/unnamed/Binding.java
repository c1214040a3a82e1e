package unnamed;

/**
 * The encoded reference to an element.
 *
 */

public class Binding implements Cloneable
{
    /**
     * The binding type ("unknown" by default).
     *
     * @see Binding#typeCode(String)
     */

    private int type;

    /**
     * The value represented by a string (converted to integer when
     * necessary).
     *
     * @see OptionList
     */

    private String value;

    /**
     * The referenced options dictionary (if type is dictionary).
     */

    private OptionList dictionary;

    /**
     * Creates an unbound instance of Binding.
     */

    public Binding()
    {
        type = 0;
        value = "";
        dictionary = null;
    }

    /**
     * Creates an unbound instance of Binding.
     *
     * @param type the type of bound value.
     */

    public Binding(int type)
    {
        this.type = type;
        value = "";
        dictionary = null;
        // Type 4 ("dictionary") always carries its own OptionList so setValue can register values
        // in it.
        if (this.type == 4)
            dictionary = new OptionList();
    }

    /**
     * Creates a Binding instance.
     *
     * @param type the type of bound value.
     * @param value the string value.
     * @param dictionary the list of options. Can be <code>null</code>.
     */

    public Binding(int type, String value, OptionList dictionary)
    {
        this.type = type;
        this.value = value;
        this.dictionary = dictionary;
        // A dictionary binding always has a list holding its value. Other types never keep a
        // dictionary.
        if (this.type == 4)
        {
            if (this.dictionary == null)
                this.dictionary = new OptionList();
            this.dictionary.addIfAbsent(this.value);
        }
        else
            this.dictionary = null;
    }

    /**
     * Copies the value from <code>source</code>.
     *
     * @param source the source of the copied value.
     */

    public void copyFrom(Binding source)
    {
        type = source.type;
        value = source.value;
        // The dictionary is shared, not copied.
        dictionary = source.dictionary;
    }

    /**
     * Clones the object.
     *
     * @return a clone of the object.
     */

    public Object clone()
    {
        Object object = null;

        try
        {
            // Object.clone is shallow: the clone shares the dictionary with this instance.
            object = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            // must never get here
            throw new InternalError();
        }

        return object;
    }

    /**
     * Gets the bound string value.
     *
     * @return the bound string.
     */

    public String getValue()
    {
        return value;
    }

    /**
     * Sets the bound string value.
     *
     * @param value the string to assign.
     */

    public void setValue(String value)
    {
        this.value = value;

        // Dictionary values are registered on assignment. type 4 requires a non-null dictionary
        // here.
        if (type == 4)
            dictionary.addIfAbsent(this.value);

        // Integer values are canonized: "007" becomes "7", and "12a" becomes "" because the parse
        // error is swallowed.
        if (!isEmpty())
            if (type == 1)
            {
                this.value = "";
                try
                {
                    this.value = Integer.toString(Integer.parseInt(value));
                }
                catch (Exception ex)
                {}
            }
    }

    /**
     * Gets the integer value bound to the node represented by this object.
     *
     * @return the integer value.
     */

    public int getIntValue()
    {
        int result = 0;

        // For a dictionary the integer is the option's index. For other types an empty or
        // unparsable value yields 0.
        if (type == 4)
            result = dictionary.indexOfName(value);
        else
            try
            {
                result = Integer.parseInt(value);
            }
            catch (Exception ex)
            {}

        return result;
    }

    /**
     * Sets the bound value from an integer.
     *
     * @param value the integer value to set.
     */

    public void setIntValue(int value)
    {
        if (type == 4)
            this.value = dictionary.getName(value);
        else
            this.value = Integer.toString(value);
    }

    /**
     * Gets the binding type.
     *
     * @return the type.
     * @see Binding#typeName(int)
     */

    public int getType()
    {
        return type;
    }

    /**
     * Returns the list of options dictionary (if type is dictionary).
     *
     * @return a reference to the dictionary.
     */

    public OptionList getDictionary()
    {
        return dictionary;
    }

    /**
     * Sets the new options dictionary (if type is dictionary).
     *
     * @param dictionary the options dictionary.
     */

    public void setDictionary(OptionList dictionary)
    {
        if (type == 4)
        {
            this.dictionary = dictionary;
            if (this.dictionary == null)
                this.dictionary = new OptionList();
            // Re-applying the value registers it in the new dictionary.
            setValue(value);
        }
    }

    /**
     * Tests for empty value.
     *
     * @return <code>true</code> if value is empty; <code>false</code>
     * otherwise.
     */

    public boolean isEmpty()
    {
        return value.length() == 0;

    }

    /**
     * Sets new binding options.
     *
     * @param type the new binding type.
     * @param dictionary the new options dictionary.
     */

    public void setTypeAndDictionary(int type, OptionList dictionary)
    {
        this.type = type;
        this.dictionary = dictionary;

        if (this.type == 4)
        {
            if (this.dictionary == null)
                this.dictionary = new OptionList();
        }
        else
            this.dictionary = null;

        // Re-canonizes the value under the new type. Switching to integer turns "abc" into "".
        setValue(value);
    }

    /**
     * Canonizes a parameter value for some type.
     *
     * @param value the string representation of the value.
     * @param type the type of the binding.
     * @see Binding#typeName(int)
     * @param dictionary the options dictionary.
     */

    public static String normalizeValue(String value, int type,
        OptionList dictionary)
    {
        // Static counterpart of setValue. dictionary must be non-null when type is 4.
        if (type == 4)
            dictionary.addIfAbsent(value);

        if (value.length() != 0)
            if (type == 1)
            {
                String oldValue = value;
                value = "";
                try
                {
                    value = Integer.toString(Integer.parseInt(oldValue));
                }
                catch (Exception ex)
                {}
            }

        return value;
    }

    /** Table of binding types. */
    private static int[] typeCodes =
    { 0, 1, 2, 8, 4 };

    /** Table of binding type names. */
    private static String[] typeNames =
    { "unknown", "integer", "string", "image", "dictionary" };

    /**
     * Converts between the code and the name of a binding type.
     *
     * @param code the numeric binding type code.
     * @return the data type name.
     * @see Binding#typeCode(String)
     */

    public static String typeName(int code)
    {
        int i = typeCodes.length - 1;

        // The search stops at index 0, so any unlisted code maps to "unknown". typeName(3) returns
        // "unknown".
        while (i != 0 && code != typeCodes[i])
            --i;

        return typeNames[i];
    }

    /**
     * Converts between the name and the code of a binding type.
     *
     * @param name the type name.
     * @return the numeric binding type code.
     * @see #getType()
     * @see Binding#typeName(int)
     */

    public static int typeCode(String name)
    {
        int i = typeNames.length - 1;

        // An unlisted name maps to code 0.
        while (i != 0 && !name.equals(typeNames[i]))
            --i;

        return typeCodes[i];
    }

    /**
     * Converts to a string.
     *
     * @return the string representation of the object.
     */

    public String toString()
    {
        String s = getValue();
        // Only non-empty image bindings get the prefix.
        if (type == 8 && !isEmpty())
            s = "image: " + s;

        return s;
    }
}
