package be.brivovel.mongomail.bizz;

/**
 * One reply line, written to the client as "<code> <text>".
 */
class Reply {
    private final ReplyCode code;
    private final String text;

    public Reply(ReplyCode code, String text) {
        this.code = code;
        this.text = text;
    }

    public ReplyCode getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code.getCode() + " " + text;
    }
}
