package be.brivovel.mongomail.bizz;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    public static final String EMPTY_STRING_REGEX = "^\\s*$";
    public static final String EMAIL_REGEX = "^(\\w\\.?)+@\\w+(\\.\\w+)+$";
    public static final String SPACE_REGEX = "\\s+";
    public static final String PATH_REGEX = ":<([^>]*)>";

    private Util() {
    }

    public static boolean checkObject(Object obj) {
        return obj != null;
    }

    public static boolean checkString(String str) {
        // Rejects null, the empty string and strings made only of whitespace.
        return checkObject(str) && !str.matches(EMPTY_STRING_REGEX);
    }

    public static boolean checkEmail(String email) {
        return checkString(email) && email.matches(EMAIL_REGEX);
    }

    /**
     * Returns the address in a line such as "MAIL FROM:<address>", where keyword is the word
     * before the colon, or null when the line has no such path.
     */
    public static String retrieveEmail(String client_line, String keyword) {
        Matcher matcher = Pattern.compile("^\\w+\\s+" + keyword + PATH_REGEX, Pattern.CASE_INSENSITIVE)
                                 .matcher(client_line);
        return matcher.find() ? matcher.group(1) : null;
    }
}
