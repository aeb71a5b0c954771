/*
 * Replaces parts of a character sequence using a lookup table of key and replacement pairs. The
 * constructor records each key's first character, the map from key to replacement, and the
 * shortest and longest key lengths. translate uses the first-character set as a quick filter, then
 * tries substrings from the longest length that fits down to the shortest key.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 按查找表替换字符序列，优先匹配最长的键
 */
public class StringReplacer extends CharSequenceTranslator {
    public final int maxLength;
    public final int minLength;
    public final HashSet<Character> startChars = new HashSet<Character>();
    public final HashMap<String, String> replacements = new HashMap<String, String>();

    /**
     * Element 0 of each pair is the key and element 1 the replacement. A repeated key keeps its
     * last replacement, and an empty key throws at charAt(0). With null input the set stays empty,
     * so translate always returns 0.
     */
    public StringReplacer(final CharSequence[]... replacementPairs) {
        int max = 0;
        int min = Integer.MAX_VALUE;
        if(replacementPairs != null) {
            for (final CharSequence[] replacementPair : replacementPairs) {
                replacements.put(replacementPair[0].toString(), replacementPair[1].toString());
                startChars.add(replacementPair[0].charAt(0));
                final int length = replacementPair[0].length();
                if(length < min) {
                    min = length;
                }
                if(length > max) {
                    max = length;
                }
            }
        }
        this.maxLength = max;
        this.minLength = min;
    }

    @Override
    public int translate(final CharSequence input, final int index, final Writer out) throws IOException {
        if(startChars.contains(input.charAt(index))) {
            int max = this.maxLength;
            // Caps the length to what remains of the input so subSequence stays in range; for
            // example, with length 7, index 5 and maxLength 5, max becomes 2.
            if(index + this.maxLength > input.length()) {
                max = input.length() - index;
            }
            // Longest key first. With keys "&" and "&amp;" at the start of "&amp;x", max is 5, so
            // "&amp;" matches before "&". The return value is the number of chars consumed, and 0
            // means no key matched here.
            for (int i = max; i >= this.minLength; i--) {
                final CharSequence subSeq = input.subSequence(index, index + i);
                final String result = replacements.get(subSeq.toString());
                if (result != null) {
                    out.write(result);
                    return i;
                }
            }
        }
        return 0;
    }

}
