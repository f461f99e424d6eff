package app.core;

import java.util.Locale;

/**
 * The index letter of a contact name.
 */
public class LetterUtils {

    /**
     * The first character upper-cased when it is a letter A to Z, else "#".
     */
    public static String getFirstLetter(String name) {
        String first = name.substring(0, 1).toUpperCase(Locale.US);
        return first.matches("[A-Z]") ? first : "#";
    }
}
