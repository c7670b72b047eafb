package com.galrodor.app.utils;

import java.util.Locale;

/**
 * Display casing of status words and names.
 */
public class StringResolver {

    /**
     * First letter upper case, the rest lower case: "online" becomes "Online".
     */
    public static String format(String text) {
        if (text == null || text.isEmpty())
            return text;
        return Character.toUpperCase(text.charAt(0)) + text.substring(1).toLowerCase(Locale.ROOT);
    }

    /**
     * Each part of a name that follows the start, a space, a hyphen or an apostrophe starts upper
     * case and the rest is lower case: "aNNE-marie o'neil" becomes "Anne-Marie O'Neil".
     */
    public static String formatName(String name) {
        if (name == null)
            return null;
        StringBuilder out = new StringBuilder(name.length());
        boolean partStart = true;
        for (char c : name.toCharArray()) {
            out.append(partStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            partStart = c == ' ' || c == '-' || c == '\'';
        }
        return out.toString();
    }
}
