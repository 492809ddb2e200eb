package be.brivovel.mongomail.bizz;

class CommandData extends Command {

    public CommandData(IClient client) {
        super(client);
    }

    @Override
    public void execute(String client_line) {
        super.getClient().sendReply(new Reply(ReplyCode.START_MAIL_INPUT, "End data with <CR><LF>.<CR><LF>"));
        if (readContent()) {
            respond();
        }
    }

    /**
     * Reads lines up to one holding only ".", dropping the dot that a client adds in front of a
     * line starting with a dot (RFC 5321 4.5.2). Input that ends before "." leaves the content
     * unset.
     */
    private boolean readContent() {
        StringBuilder content = new StringBuilder();
        String line;
        while ((line = super.getClient().read()) != null) {
            if (line.equals(".")) {
                super.getClient().getMail().setContent(content.toString());
                return true;
            }
            content.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
        }
        return false;
    }

    private void respond() {
        super.getClient().sendReply(new Reply(ReplyCode.OK, "OK"));
    }
}
