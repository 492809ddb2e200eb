/*
 * Numeric SMTP reply codes; Reply.toString puts getCode in front of each reply's text, as in "250
 * OK".
 */
package be.brivovel.mongomail.bizz;

enum ReplyCode {
    SERVICE_READY(220),
    SERVICE_CLOSING(221),
    OK(250),
    START_MAIL_INPUT(354),
    UNKNOWN(500),
    SYNTAX_ERROR(501),
    NOT_IMPLEMENTED(502),
    BAD_SEQUENCE(503);

    private final int code;

    ReplyCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
