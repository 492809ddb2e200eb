/*
 * Handles MAIL FROM: the address after FROM is checked with Util.checkEmail. A rejected address
 * gets 501 and leaves the mail unchanged; an accepted one becomes the sender and is answered with
 * 250.
 */
package be.brivovel.mongomail.bizz;

class CommandMail extends Command {

    public CommandMail(IClient client) {
        super(client);
    }

    @Override
    public void execute(String client_line) {
        String sender_email = Util.retrieveEmail(client_line, "FROM");
        if (!Util.checkEmail(sender_email)) {
            super.getClient().sendReply(new Reply(ReplyCode.SYNTAX_ERROR, "Syntax: MAIL FROM:<address>"));
            return;
        }
        super.getClient().getMail().setSenderEmail(sender_email);
        respond();
    }

    private void respond() {
        super.getClient().sendReply(new Reply(ReplyCode.OK, "OK"));
    }
}
