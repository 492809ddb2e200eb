/*
 * Handles HELO by taking the second word of the line as the client's domain, storing it on the
 * client and greeting it, or by replying with a syntax error when that word is missing.
 */
package be.brivovel.mongomail.bizz;

class CommandHelo extends Command {
    private String client_domain;

    public CommandHelo(IClient client) {
        super(client);
    }

    @Override
    public void execute(String client_line) {
        if (!retrieveDomain(client_line)) {
            super.getClient().sendReply(new Reply(ReplyCode.SYNTAX_ERROR, "Syntax: HELO clientdomain"));
            return;
        }
        respond();
    }

    private boolean retrieveDomain(String client_line) {
        // The line splits on runs of whitespace: "HELO mail.example.org" gives two items, while a
        // bare "HELO" gives one and is refused.
        String[] args = client_line.split(Util.SPACE_REGEX);
        if (args.length < 2) {
            return false;
        }
        client_domain = args[1];
        super.getClient().setDomain(client_domain);
        return true;
    }

    private void respond() {
        super.getClient().sendReply(new Reply(ReplyCode.OK, "Hello " + client_domain));
    }
}
