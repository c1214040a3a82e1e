package unnamed;

/**
 * This class represents one field in a template: its type, label,
 * flags and position.
 */

public class TemplateField implements Positioned, Cloneable {

    private Term fieldType;
    private String label;
    private int flags;
    private int position;
   

    /**
     * Makes instance of a new field
     * @param fieldType field type.
     * @param label field label displayed in GUI.
     * @param flags field flags
     */
    public TemplateField(Term fieldType, String label, int flags) {
        this.fieldType = fieldType;
        this.label = label;
        this.flags = flags;
    }

    public Object clone() {
	try {
	    return super.clone();
	} catch (CloneNotSupportedException x) {
	    throw new InternalError();
	}
    }

    /**
     * Get field label displayed in GUI.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Set label displayed in GUI.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Get field flags.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Set field flags.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Get the type of field
     * @return type of field.
     */
    public Term getFieldType() {
        return fieldType;
    }

    /**
     * Set field type.
     * @param fieldType field type.
     */
    public void setFieldType(Term fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Status "always"
     */
    public static final int ALWAYS = 1;
    /**
     * Status "notnull"
     */
    public static final int IF_NOT_NULL = 2;
    /**
     * Status "default"
     */
    public static final int DEFAULT = 3;

    /**
     * Title field. The editor keeps this flag on one field only.
     */
    public static final int TITLE = 0x20;

    /**
     * Hidden field.
     */
    public static final int HIDDEN = 0x10;

    /**
     * FLAG_BITS and FLAG_NAMES are read by the same index, so their entries must stay in the same
     * order.
     */
    private static int[]    FLAG_BITS  = { ALWAYS, IF_NOT_NULL, DEFAULT };
    private static String[] FLAG_NAMES = {
	"always",
	"notnull",
	"default" };

    /**
     * Get string representation of the status held in the low four bits of flags
     */
    public static String flagsToName(int flags) {
	// Only the low four bits are compared. Any status that does not match falls back to index 0,
	// which is "always". For example, 0x23 gives "default" and 0 gives "always".
	int flagsIndex = FLAG_BITS.length - 1;
	flags &= 0xf;
	while (flagsIndex != 0 && flags != FLAG_BITS[flagsIndex]) {
	    flagsIndex -= 1;
	}
	return FLAG_NAMES[flagsIndex];
    }

    /**
     * Convert string representation of flags into flags
     */
    public static int nameToFlags(String name) {
	// An unknown name falls back to index 0, giving ALWAYS. A null name throws
	// NullPointerException.
	int flagsIndex = FLAG_NAMES.length - 1;
	while (flagsIndex != 0 && !name.equals(FLAG_NAMES[flagsIndex])) {
	    flagsIndex -= 1;
	}
	return FLAG_BITS[flagsIndex];
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void checkNotSameField(Term field)
	throws ValidationException
    {
        // The types are compared by reference, not by equals.
        if (fieldType == field) {
            throw new ValidationException();
        }
    }
}
