package app.core;

public class StringUtils {

    /**
     * True when the string is not null and not blank.
     */
    public static boolean isValidString(String s) {
        return s != null && s.trim().length() > 0;
    }
}
