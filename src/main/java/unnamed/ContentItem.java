/*
 * Holds one menu entry: a name, an integer type code, an untyped value whose meaning depends on
 * the type, and an ordering position. For text and image entries, an empty string value is stored
 * as null but handed back as an empty string, so callers see "" while the checks see null.
 * Changing the type drops the value. Static parallel tables map type codes to names and back. The
 * integrity checks throw ValidationException when the entry refers to a given menu or resource by
 * identity.
 */
package unnamed;

/**
 * Eintrag in einem Menü.
 */
public class ContentItem implements Positioned, Cloneable
{
    private String name;
    private int type;
    private Object value;
    private int order;

    /**
     * ContentItem mit Name, Typ und Wert erzeugen.
     */
    public ContentItem(String name, int type, Object value)
    {
        this.name = name;
        this.type = type;
        this.value = value;
        // For text and image types the value is cast to String, so it must be a String. An empty
        // one is normalised to null; for example ("Logo", TYPE_IMAGE, "") stores null.
        if ((this.type == TYPE_TEXT || this.type == TYPE_IMAGE)
         && this.value != null && ((String)this.value).length() == 0) {
            this.value = null;
        }
    }

    /**
     * Kopie erzeugen.
     */
    public Object clone()
    {
        try {
            // super.clone copies fields shallowly, so the clone shares the same value object
            // (menu, resource or string).
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, because the class implements Cloneable.
            throw new InternalError();
        }
    }

    /**
     * Eintragname holen.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Eintragname setzen.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Typ holen.
     */
    public int getType()
    {
        return type;
    }

    /**
     * Typ setzen.
     */
    public void setType(int type)
    {
        // Wenn sich der Typ ändert, den Wert löschen.
        if (this.type != type) {
            // Reassigning the same type keeps the value. Any change, for example text to image,
            // leaves null, which getValue reports as "" for text and image types.
            this.value = null;  // kein Wert
        }
        this.type = type;
    }

    /**
     * Wert holen.
     */
    public Object getValue()
    {
        // Counterpart of the null normalisation: null text and image values come back as "", while
        // view and menu entries may return null.
        return ((this.type == TYPE_TEXT || this.type == TYPE_IMAGE)
                && this.value == null) ? "" : this.value;
    }

    /**
     * Wert setzen.
     */
    public void setValue(Object value)
    {
        this.value = value;
        // Uses the type already set when the call is made, so for a type change setType has to be
        // called before setValue.
        if ((this.type == TYPE_TEXT || this.type == TYPE_IMAGE)
         && this.value != null && ((String)this.value).length() == 0) {
            this.value = null;
        }
    }

    /**
     * Eintragstypcodes: Ressource, Menü, Text, Bild.
     */
    public static final int TYPE_VIEW = 1;
    public static final int TYPE_MENU = 2;
    public static final int TYPE_TEXT = 3;
    public static final int TYPE_IMAGE = 4;
    /**
     * TYPE_CODES and TYPE_NAMES are parallel: index i of one matches index i of the other.
     */
    private static int[] TYPE_CODES = {TYPE_VIEW, TYPE_MENU,
                                       TYPE_TEXT, TYPE_IMAGE};

    /**
     * Eintragstypnamen.
     */
    private static String[] TYPE_NAMES = {"view", "submenu", "text", "image"};

    /**
     * Typname zu Eintragstypcode erfragen.
     */
    public static String typeName(int tc)
    {
        int i;
        // Searches down from the last index and stops at 0 without comparing it, so any unknown
        // code yields "view". For example, 3 stops at i=2 and gives "text".
        for (i = TYPE_CODES.length - 1; i != 0 && tc != TYPE_CODES[i]; i--);
        return TYPE_NAMES[i];
    }

    /**
     * Eintragstypcode zu einem Typnamen erfragen.
     */
    public static int typeCode(String tn)
    {
        int i;
        // Same backwards search over the names, so an unmatched name yields TYPE_VIEW and
        // "submenu" yields TYPE_MENU. equals is called on tn, so tn must not be null.
        for (i = TYPE_NAMES.length - 1; i != 0 && !tn.equals(TYPE_NAMES[i]);
                                                  i--);
        return TYPE_CODES[i];
    }

    /**
     * Sortierbarkeit. Ordnungsspalte setzen.
     */
    public void setPosition(int o)
    {
        order = o;
    }

    /**
     * Sortierbarkeit. Ordnungsspalte.
     */
    public int getPosition()
    {
        return order;
    }

    /**
     * Preservation of integrity
     * 
     */
    public void checkMenuNotUsed(Menu aMenu) throws ValidationException {
       // Compares by identity, so only an entry holding this very Menu object fails.
       if ( type == ContentItem.TYPE_MENU && value == aMenu )
            throw new ValidationException();
    }

    /**
     * Preservation of integrity
     * 
     */
    public void checkViewNotUsed(Resource aResource) throws ValidationException{
       if ( type == ContentItem.TYPE_VIEW && value == aResource )
            throw new ValidationException();
    }
    
    /**
     * String-Repräsentation
     */
    public String toString() {
        String s = "";
        
        // A null value, or a type outside the four constants, leaves the empty string.
        if ( value != null)
            switch ( type ) {
            case TYPE_VIEW: s = "view: " + value.toString(); break;
            case TYPE_MENU: s = "menu: " + value.toString(); break;
            case TYPE_TEXT: s = "text: " + value.toString(); break;
            case TYPE_IMAGE: s = "image: " + value.toString(); break;
            }
        
        return s;
    }
    
    /**
     * value darf nicht null sein
     * 
     */
    public void ensureHasValue() throws MissingValueException {
        // Only view and menu entries require a value; for text and image entries, null is simply
        // the normalised empty string.
        if (   (type == ContentItem.TYPE_VIEW 
             || type == ContentItem.TYPE_MENU )
            && value == null                             )
            throw new MissingValueException();
    }
}
