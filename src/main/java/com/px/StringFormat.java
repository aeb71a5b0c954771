package com.px;

public class StringFormat
{
	private static final	String	TAG = "StringFormat";
	/**
	 * Parses the leading run of digits, '.' and '-' as a double, so "1.5kg" gives 1.5; text that
	 * doesn't parse, such as "-" or "1.2.3", gives 0.
	 */
	public	static	double atod(String num)
	{
		double ret = 0;
		if(num!=null&&num.length()>0)
		{
			int l = num.length();
			int i;
			for(i=0;i< l;i++)
			{
				char c = num.charAt(i);
				if('.'==c||'-'==c||(c>='0'&&c<='9'))
					continue;
				break;
			}
			if(i!=l)
			{
				num = num.substring(0,i);
			}
			try
			{
				ret = Double.parseDouble(num);
			}catch (Exception ignore)
			{
			}
		}
		return ret;
	}
	/**
	 * Works like atod for a long, but accepts '-' only as the first character: "-42px" gives -42,
	 * and values outside long range give 0.
	 */
	public	static	long atol(String num)
	{
		long ret = 0;
		if(num!=null&&num.length()>0)
		{
			int l = num.length();
			int i;
			for(i=0;i< l;i++)
			{
				char c = num.charAt(i);

				if((c>='0'&&c<='9')||(i==0&&c=='-'))
					continue;
				break;
			}
			if(i!=l)
				num = num.substring(0,i);
			try
			{
				ret = Long.parseLong(num);
			}catch (Exception ignore)
			{
			}
		}
		return ret;
	}

	/**
	 * Numbers are truncated through longValue, so 3.9 gives 3; other objects are parsed from their
	 * text, and null gives 0.
	 */
	private	static	long toLong(Object object)
	{
		if(object!=null)
			if(object instanceof Number)
				return ((Number)object).longValue();
			else
				return atol(object.toString());
		else
			return 0;
	}
	private	static	double toDouble(Object object)
	{
		if(object!=null)
			if(object instanceof Number)
				return ((Number)object).doubleValue();
			else
				return atod(object.toString());
		else
			return 0;
	}
	private	static	String toString(Object object)
	{
		return object!=null?object.toString():"";
	}
	/**
	 * An index past the end of args reads as 0, so surplus specifiers print 0.
	 */
	private	static	long toLong(Object[] args,int argOff)
	{
		return argOff< args.length? toLong(args[argOff]):0;
	}
	private	static	double toDouble(Object[] args,int argOff)
	{
		return argOff< args.length? toDouble(args[argOff]):0;
	}
	private	static	String toString(Object[] args,int argOff)
	{
		return argOff< args.length? toString(args[argOff]):"";
	}

	/**
	 * Returns format unchanged when it is null or empty or when there are no args, so "%d" with no
	 * args stays "%d".
	 */
	public static String format(String format, Object... args)
	{
		if(!StringTool.isNotEmpty(format)||args==null||args.length<=0) {
			return format;
		}else
		{
			StringBuilder sb = new StringBuilder(64);
			int argOff = 0;
			int len = format.length();
			char[] chars = new char[len];
			format.getChars(0,len,chars,0);
			for(int i = 0;i<len;i++)
			{
				char c = chars[i];
				switch(c)
				{
				default:
					sb.append(c);
					break;
				case '%':
					// Reading past the end yields '\0', which falls to the default case, so a
					// trailing "%" is printed as is.
					switch(++i<len?chars[i]:'\0')
					{
					case 's':
					case 'S':
						sb.append(toString(args,argOff++));
						break;
					case 'd':
					case 'i':
						sb.append(toLong(args,argOff++));
						break;
					case 'u':
						// Keeps the low 32 bits as unsigned: -1 prints 4294967295.
						sb.append(toLong(args,argOff++)& 0xFFFFFFFFL);
						break;
					case 'x':
					case 'p':
						sb.append(Long.toHexString(toLong(args,argOff++)));
						break;
					case 'X':
						sb.append(Long.toHexString(toLong(args,argOff++)).toUpperCase());
						break;
					case 'o':
						sb.append(Long.toOctalString(toLong(args,argOff++)));
						break;
					case 'f':
						// Both %f and %e print Double.toString of the value, for example 2.5 as
						// "2.5".
						sb.append(toDouble(args,argOff++));
						break;
					case 'e':
						sb.append(toDouble(args,argOff++));
						break;
					// Handles only a single precision digit, as in "%.2f". The f form trims
					// trailing zeros and a bare point, so 3.10 becomes "3.1" and 3.00 becomes "3";
					// the F form keeps "3.10".
					case '.':
						if(chars[i+2]=='f')
						{
							String s = "%."+chars[i+1] + "f";
							String s1 = String.format(s,toDouble(args,argOff++));
							int dotOff = s1.indexOf('.');
							if(dotOff>0)
							{
								int end = s1.length()-1;
								while(s1.charAt(end)=='0')end--;
								// end stops on the last nonzero digit and moves past it, or stays
								// on the point so the point is dropped; text with no '.' is
								// appended untrimmed.
								if(s1.charAt(end)!='.')end++;
								sb.append(s1,0,end);
							}else
							{
								sb.append(s1);
							}
							i+=2;
						}else if(chars[i+2]=='F')
						{
							String s = "%." + chars[i+1] + "f";
							String doubleStr = String.format(s,toDouble(args,argOff++));
							sb.append(doubleStr);
							i+=2;
						}
						break;
					// %ld and %lld read a long; any other letter after l is handled like an
					// unknown specifier.
					case 'l':
						if(chars[i+1]=='d')
						{
							sb.append(toLong(args,argOff++));
							i++;
						}else if(chars[i+1]=='l'&&chars[i+2]=='d')
						{
							sb.append(toLong(args,argOff++));
							i+=2;
						}else
						{
							sb.append('%');
							i--;
							break;
						}
						break;
					// For an unknown specifier the '%' is printed and i steps back, so the next
					// character goes through the outer loop: "%q" stays "%q", and "%%d" with 5
					// gives "%5".
					default:
						sb.append('%');
						i--;
						break;
					}
				}
			}
			format = sb.toString();
			return format;
		}
	}
}
