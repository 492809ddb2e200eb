/*
 * Handles RCPT TO: the address after TO is checked with Util.checkEmail. A rejected address gets
 * 501 and adds nothing; an accepted one is added to the mail's recipients and answered with 250.
 */
package be.brivovel.mongomail.bizz;

class CommandRcpt extends Command {

    public CommandRcpt(IClient client) {
        super(client);
    }

    @Override
    public void execute(String client_line) {
        String recipient_email = Util.retrieveEmail(client_line, "TO");
        if (!Util.checkEmail(recipient_email)) {
            super.getClient().sendReply(new Reply(ReplyCode.SYNTAX_ERROR, "Syntax: RCPT TO:<address>"));
            return;
        }
        super.getClient().getMail().addRecipient(recipient_email);
        respond();
    }

    private void respond() {
        super.getClient().sendReply(new Reply(ReplyCode.OK, "OK"));
    }
}
