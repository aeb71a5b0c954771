/*
 * String helpers that accept null: blank and empty tests, character-set membership checks that
 * treat a high surrogate followed by its low surrogate in the search set as one code point,
 * case-sensitive content comparison, tokenizing splits on whitespace or separator sets, and
 * bounded literal replacement. Each method answers null input with a fixed result instead of
 * throwing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class StringUtils{

	/**
	 * True for null, for an empty sequence, or when every char passes Character.isWhitespace.
	 * Example: " \t" gives true and " a" gives false.
	 */
	public static boolean isBlank(final CharSequence cs){
		int strLen;
		if(cs == null || (strLen = cs.length()) == 0){
			return true;
		}
		for(int i = 0; i < strLen; i++){
			if(!Character.isWhitespace(cs.charAt(i))){
				return false;
			}
		}
		return true;
	}

	public static boolean isEmpty(final CharSequence cs){
		return cs == null || cs.length() == 0;
	}

	public static boolean isNotBlank(CharSequence CS){
		return !isBlank(CS);
	}

	public static boolean isNotEmpty(CharSequence CS){
		return !isEmpty(CS);
	}

	/**
	 * A null sequence or a null set counts as containing none. A high surrogate in the set matches
	 * only when the next set char equals the next char of the sequence, or when it is the last
	 * char of the set.
	 */
	public static boolean containsNone(CharSequence cs, char... searchChars){
		if(cs == null || searchChars == null){
			return true;
		}
		final int csLen = cs.length();
		final int csLast = csLen - 1;
		final int searchLen = searchChars.length;
		final int searchLast = searchLen - 1;
		outer:
			for(int i = 0; i < csLen; i++){
				final char ch = cs.charAt(i);
				for(int j = 0; j < searchLen; j++){
					if(searchChars[j] == ch){
						if(Character.isHighSurrogate(ch)){
							if(j == searchLast){
								return false;
							}
							if(i < csLast && searchChars[j + 1] == cs.charAt(i + 1)){
								return false;
							}
						}else{
							return false;
						}
					}
				}
			}
		return true;
	}

	public static String safeTrim(String str){
		return str == null ? null : str.trim();
	}

	/**
	 * <p>比较两个CharSequence，返回是否内容相等。
	 *
	 * 大小写敏感；null值处理。</p>
	 *
	 * <pre>
	 * StringUtils.equals(null, null)   = true
	 * StringUtils.equals(null, "abc")  = false
	 * StringUtils.equals("abc", null)  = false
	 * StringUtils.equals("abc", "abc") = true
	 * StringUtils.equals("abc", "ABC") = false
	 * </pre>
	 *
	 * @param cs1  第一个CharSequence，可以为null
	 * @param cs2  第二个CharSequence，可以为null
	 * @return {@code true} 如果cs1和cs2内容相等或都为null
	 * @see Object#equals(Object)
	 */
	public static boolean contentEquals(final CharSequence cs1, final CharSequence cs2){
		// Identity covers the case of both values being null. The length check then rejects most
		// mismatches cheaply before a char-by-char region match.
		if(cs1 == cs2){
			return true;
		}
		if(cs1 == null || cs2 == null) {
			return false;
		}
		if(cs1.length() != cs2.length()){
			return false;
		}
		if(cs1 instanceof String && cs2 instanceof String){
			return cs1.equals(cs2);
		}
		return TextRegions.regionMatches(cs1, false, 0, cs2, 0, cs1.length());
	}

	/**
	 * Mirrors containsNone with the same surrogate handling, but empty or null input gives false.
	 */
	public static boolean containsAny(final CharSequence cs, final char... searchChars){
		if(isEmpty(cs) || ArrayUtils2.isEmptyChars(searchChars)){
			return false;
		}
		final int csLength = cs.length();
		final int searchLength = searchChars.length;
		final int csLast = csLength - 1;
		final int searchLast = searchLength - 1;
		outer:
			for(int i = 0; i < csLength; i++){
				final char ch = cs.charAt(i);
				for(int j = 0; j < searchLength; j++){
					if(searchChars[j] == ch){
						if(Character.isHighSurrogate(ch)){
							if(j == searchLast){
								return true;
							}
							if(i < csLast && searchChars[j + 1] == cs.charAt(i + 1)){
								return true;
							}
						}else{
							return true;
						}
					}
				}
			}
		return false;
	}

	/**
	 * No token limit, and empty tokens are dropped. Example: split("a,,b", ",") gives [a, b].
	 */
	public static String[] split(String str, String separatorChars){
		return splitWithLimit(str, separatorChars, -1, false);
	}

	/**
	 * A null separator set splits on whitespace, a single-char set uses a direct char compare, and
	 * longer sets match any listed char. sizePlus1 is one more than the tokens emitted, so when it
	 * reaches max the remaining text becomes the last token. Example: "a,b,c" with separator ","
	 * and max 2 gives [a, "b,c"]. A max of 0 or below never matches, so there is no limit. With
	 * preserveAllTokens, adjacent separators produce empty tokens: "a,,b" gives [a, "", b].
	 */
	public static String[] splitWithLimit(final String str, final String separatorChars, final int max, final boolean preserveAllTokens){
		if(str == null){
			return null;
		}
		final int len = str.length();
		if(len == 0){
			return ArrayUtils2.EMPTY_STRINGS;
		}
		final List<String> list = new ArrayList<String>();
		int sizePlus1 = 1;
		int i = 0, start = 0;
		boolean match = false;
		boolean lastMatch = false;
		if(separatorChars == null){
			// 以空白字符分隔
			while(i < len){
				if(Character.isWhitespace(str.charAt(i))){
					if(match || preserveAllTokens){
						lastMatch = true;
						// 计数
						if(sizePlus1++ == max){
							i = len;
							lastMatch = false;
						}
						list.add(str.substring(start, i));
						match = false;
					}
					start = ++i;
					continue;
				}
				lastMatch = false;
				match = true;
				i++;
			}
		}else if(separatorChars.length() == 1){
			// 快速识别常见字符
			final char sep = separatorChars.charAt(0);
			while(i < len){
				if(str.charAt(i) == sep){
					if(match || preserveAllTokens){
						lastMatch = true;
						// 计数
						if(sizePlus1++ == max){
							i = len;
							lastMatch = false;
						}
						list.add(str.substring(start, i));
						match = false;
					}
					start = ++i;
					continue;
				}
				lastMatch = false;
				match = true;
				i++;
			}
		}else{
			// 常规情况
			while(i < len){
				if(separatorChars.indexOf(str.charAt(i)) >= 0){
					if(match || preserveAllTokens){
						lastMatch = true;
						// 计数
						if(sizePlus1++ == max){
							i = len;
							lastMatch = false;
						}
						list.add(str.substring(start, i));
						match = false;
					}
					start = ++i;
					continue;
				}
				lastMatch = false;
				match = true;
				i++;
			}
		}
		// With preserveAllTokens, a trailing separator adds a final empty token: "a," gives [a,
		// ""].
		if(match || (preserveAllTokens && lastMatch)){
			list.add(str.substring(start, i));
		}
		return list.toArray(new String[list.size()]);
	}

	public static String replace(final String text, final String searchString, final String replacement){
		return replace(text, searchString, replacement, -1);
	}

	public static String replace(final String text, final String searchString, final String replacement, final int max){
		return replaceIgnoreCase(text, searchString, replacement, max, false);
	}

	/**
	 * Text is returned unchanged when it or the search string is empty, when the replacement is
	 * null, when max is 0, or when nothing matches. With ignoreCase, matching runs on lower-cased
	 * copies, but pieces are copied from the original text.
	 */
	public static String replaceIgnoreCase(final String text, String searchString, final String replacement, int max, final boolean ignoreCase){
		if(isEmpty(text) || isEmpty(searchString) || replacement == null || max == 0){
			return text;
		}
		String searchText = text;
		if(ignoreCase){
			searchText = text.toLowerCase();
			searchString = searchString.toLowerCase();
		}
		int start = 0;
		int end = searchText.indexOf(searchString, start);
		if(end == -1){
			return text;
		}
		final int replLength = searchString.length();
		int increase = replacement.length() - replLength;
		final int s = increase < 0 ? 0 : increase;
		// Presizes the buffer for up to n grown replacements: unlimited max assumes 16 and larger
		// values are capped at 64. Example: 10 chars of text, "a" replaced by "xyz" with max -1
		// gives a capacity of 10 + 2×16 = 42.
		int n = max < 0 ? 16 : max > 64 ? 64 : max;
		final StringBuilder buf = new StringBuilder(text.length() + s * n);
		while(end != -1){
			buf.append(text.substring(start, end));
			buf.append(replacement);
			start = end + replLength;
			// A positive max stops after that many replacements, and a negative max never reaches
			// 0. Example: replace("aaa", "a", "b", 2) gives "bba".
			if(--max == 0){
				break;
			}
			end = searchText.indexOf(searchString, start);
		}
		buf.append(text.substring(start));
		return buf.toString();
	}
}
