/*
 * Holds a font size and style parsed from attribute strings and turns them into a TextStyle
 * through the stored ViewFactory. init must run before createFont, because it sets the provider
 * and the defaults: size 14, style 0.
 */
package unnamed;

public class CommonAttributes
{
	public int fontSize;
	public int fontStyle;
	public ViewFactory fontProvider;
	
	public static int parseStyleFlags(String type)
	{
		// Splitting happens only when a '|' appears after the first character. For example,
		// "bold|italic" gives 1|2 = 3, while "|bold" is parsed as one unknown style and gives 0.
		if(type.indexOf('|') > 0)
		{
			String[] types = type.split("\\|");
			int style = 0;
			for (int i = 0; i < types.length; i++)
				style |= parseFontStyle(types[i]);
			return style;
		}
		return parseFontStyle(type);
	}
	
	public void init(ViewFactory fontProvider)
	{
		this.fontProvider = fontProvider;
		this.fontSize = 14;
		this.fontStyle = 0;
	}
	
	public TextStyle createFont()
	{
		return this.fontProvider.textStyle(this.fontStyle, this.fontSize);
	}
	
	public boolean applyAttribute(short type, String value)
	{
		// Only types 26 (size) and 27 (style) are applied; any other type returns false and
		// changes nothing.
		switch(type)
		{
		case 26:
			this.fontSize = NumericUtils.parseLeadingInt(value);
			break;
		case 27:
			this.fontStyle = parseStyleFlags(value);
			break;
		default:
			return false;
		}
		return true;
	}
	
	public static int parseFontStyle(String style)
	{
		if(style.equals("italic"))
			return 2;
		if(style.equals("bold"))
			return 1;
		if(style.equals("plain"))
			return 0;
		AppLog.error("FontReader", "unknow font style %s", style);
		return 0;
	}
}
