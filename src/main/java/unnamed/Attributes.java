/*
 * Holds MIDlet attribute names with a value for each name, seeded from static defaults. The name
 * array is the shared static one, while the value array is copied in the constructor so each
 * instance can change its values without touching the defaults.
 */
package unnamed;

public class Attributes
{
	public static String[] defaultNames =
		{
			"MIDlet-Name", "MIDlet-Version", "MIDlet-Vendor", "MicroEdition-Profile", "MicroEdition-Configuration",
			"MIDlet-Icon", "MIDlet-Description", "MIDlet-Info-URL", "MIDlet-Install-Notify", "MIDlet-Delete-Notify",
			"MIDlet-Delete-Confirm" };

	public static String[] defaultValues =
		{
			"BOOKlet", "0.0.1", "VendorName", "MIDP-1.0", "CLDC-1.0",
			null, null, null, null, null,
			null };

	// Flag bits for each attribute, in the order of defaultNames
	public static final int attributeFlags[] =
		{ 0x33, 0x33, 0x33, 0x11, 0x11,
			0x63, 0x23, 0x23, 0x23, 0x23,
			0x23 };

	// Fields
	private String names[] = defaultNames;
	/**
	 * Sized from defaultValues so both arrays line up index for index with defaultNames; the null
	 * defaults mark attributes that start with no value.
	 */
	private String values[] = new String[defaultValues.length];

	public Attributes()
	{
		// Copies the defaults; getValues then hands out this per-instance array, and getNames
		// hands out the shared static one.
		System.arraycopy(defaultValues, 0, values, 0, values.length);
	}

	public String[] getNames()
	{
		return names;
	}

	public String[] getValues()
	{
		return values;
	}

	public static int[] getAttributeFlags()
	{
		return attributeFlags;
	}
}
