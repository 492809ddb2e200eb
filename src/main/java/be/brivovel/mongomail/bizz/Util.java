package be.brivovel.mongomail.bizz;

public class Util {
    public static final String EMPTY_STRING_REGEX = "^\\s+$";
    public static final String EMAIL_REGEX = "^(\\w\\.?)+@\\w+(\\.\\w+)+$";
    public static final String SPACE_REGEX = "\\s+";

    private Util() {
    }

    public static boolean checkObject(Object obj) {
        return obj != null;
    }

    public static boolean checkString(String str) {
        // Rejects null and strings made only of whitespace.
        return checkObject(str) && !str.matches(EMPTY_STRING_REGEX);
    }

    public static boolean checkEmail(String email) {
        return checkString(email) && email.matches(EMAIL_REGEX);
    }
}
