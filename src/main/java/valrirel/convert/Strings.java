package valrirel.convert;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;

import java.util.regex.Pattern;

import valrirel.Copyright;
import valrirel.collections.ArrayUtils;
import valrirel.value.MutableBoolean;

/**
 * Defines basic utilities relating to the String class.
 */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public final class Strings {
    public static final String EMPTY = "";

    /**
     * Splits a string at line breaks.
     *
     * @param input text to split
     * @return Iterable of line components broken by \n, \r\n or \n\r
     */
    private static Iterable splitLines(String input) {
        // Alternatives are tried left to right, so \r\n and \n\r each count as one break before a
        // lone \n is tried; a lone \r is not a break.
        Pattern pat = Pattern.compile("(?:\r\n)|(?:\n\r)|\n");
        Preconditions.checkNotNull(pat);
        // A pattern that matches the empty string would split between every character, so it is
        // rejected.
        boolean nonEmpty = !pat.matcher("").matches();
        if (!nonEmpty) {
            throw new IllegalArgumentException(com.google.common.base.Strings.lenientFormat("The pattern may not match the empty string: %s", pat));
        }
        Splitter splitter = Splitter.on(pat);
        Preconditions.checkNotNull(input);
        return splitter.split(input);
    }

    /**
     * Converts a long value to a string of 1's and 0's, with a comma between groups of 8.
     */
    private static String toBinary(long bits) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        while (true) {
            // Bits go out lowest first and are inserted at the front, so the text reads most
            // significant first: 5 gives 101, 256 gives 1,00000000, 0 gives 0.
            char c = ((bits & 1) == 0) ? '0' : '1';
            sb.insert(0, c);
            // The unsigned shift makes negative values end after 64 bits instead of looping
            // forever.
            if ((bits >>>= 1) == 0) {
                return sb.toString();
            }
            if (++count >= 8) {
                sb.insert(0, ',');
                count = 0;
            }
        }
    }

    /**
     * Removes the given suffix from the value, if possible.
     * 
     * @param text Original value
     * @param suffix Value to remove
     * @return new string with the suffix removed if found
     */
    public static String removeSuffix(String text, String suffix) {
        // A null text or suffix throws NullPointerException; an empty suffix leaves text
        // unchanged.
        if (text.endsWith(suffix)) {
            return text.substring(0, text.length() - suffix.length());
        }
        return text;
    }

    /** Removes the given suffix if present, recording in the flag whether it was found. */
    private static String removeSuffixRecording(String text, String suffix, MutableBoolean outFlag) {
        boolean found = text.endsWith(suffix);
        if (outFlag != null) {
            // The flag is written whether or not the suffix was found; a null flag is skipped.
            outFlag.setValue(Boolean.valueOf(found));
        }
        return found ? text.substring(0, text.length() - suffix.length()) : text;
    }

    /**
     * Performs a sequential replacement string running all pairs.
     *
     * @param text Text to process
     * @param pairs paired values, from/to, regex replaceAll pairs
     * @return replacement results
     */
    private static String replaceAllPairs(String text, String... pairs) {
        for (int i = 0; i < pairs.length;) {
            // Pairs run in order, each on the previous result, as regexes with $ and \ special in
            // the replacement. An odd count throws ArrayIndexOutOfBoundsException on the last one.
            text = text.replaceAll(pairs[i++], pairs[i++]);
        }
        return text;
    }

    /**
     * Converts the given variable arguments list to a comma-separated list
     * between parentheses.
     *
     * @param args Input values
     * @return text of the form "(a, b, c)", or "null" for a null array
     */
    public static String toArgString(Object... args) {
        if (args == null) {
            return "null";
        } else if (args.length == 0) {
            return "()";
        }
        // Capacity guesses 8 chars per argument; the builder grows as needed.
        StringBuilder sb = new StringBuilder(args.length * 8);
        sb.append('(');
        boolean comma = false;
        for (int i = 0; i < args.length; i++) {
            if (comma) {
                sb.append(", ");
            }
            comma = true;
            // append(Object) writes null elements as "null", e.g. (1, null, x).
            sb.append(args[i]);
        }
        sb.append(')');
        return sb.toString();
    }

    /**
     * Removes all characters from the given sequence which do not match one
     * of the provided set of characters.
     * 
     * @param text original values
     * @param allowed character codes to keep, compared against the low byte of each character
     * @return new builder containing only allowed chars, or null if text is null
     */
    private static StringBuilder filterChars(CharSequence text, int... allowed) {
        StringBuilder sb = null;
        if (text != null) {
            int size = text.length();
            sb = new StringBuilder(size);
            for (int i = 0; i < size; i++) {
                char chr = text.charAt(i);
                // Only the low byte is compared, so a char above 0xFF can match: 0x0141 matches an
                // allowed 0x41.
                if (ArrayUtils.indexOfInt(chr & 0xFF, allowed) >= 0) {
                    sb.append(chr);
                }
            }
        }
        return sb;
    }

    /**
     * Determines whether a string representation of the argument has some non-space length.
     *
     * @param obj Instance to test
     * @return true if String form of the argument contains at least one character
     * other than a space, otherwise false
     */
    public static boolean isNotBlank(Object obj) {
        // trim() removes every char up to U+0020, so tabs and line breaks count as blank too.
        String s = (obj == null) ? null : obj.toString().trim();
        return s != null && s.length() > 0;
    }

    /**
     * Converts the argument to String, and trims the result. If either the
     * argument or its String result are null, null is returned.
     *
     * @param obj Original
     * @return String form of the argument, trimmed, or null
     */
    public static String trimToNull(Object obj) {
        String s = null;
        if (obj != null) {
            // toString may itself return null, which passes through unchanged.
            s = obj.toString();
        }
        if (s != null) {
            // Blank input yields "", not null; only a null object or a null toString gives null.
            s = s.trim();
        }
        return s;
    }

    /**
     * Removes the given prefix from the value, if possible.
     * 
     * @param text Original value
     * @param prefix Value to remove
     * @return new string with the prefix removed if found
     */
    private static String removePrefix(String text, String prefix) {
        // A null text or prefix throws NullPointerException; an empty prefix returns text
        // unchanged.
        if (text.startsWith(prefix)) {
            return text.substring(prefix.length());
        }
        return text;
    }

    /**
     * Removes the given prefix from the value, if possible.
     * 
     * @param text Original value
     * @param prefix Value to remove
     * @return new string with the prefix removed if found
     */
    private static String stripPrefix(String text, String prefix) {
        // Same behavior as removePrefix, including the null and empty-prefix cases.
        if (text.startsWith(prefix)) {
            return text.substring(prefix.length());
        }
        return text;
    }
}
