/*
 * Handles RSET by clearing the sender, recipients and content of the client's mail and replying
 * OK. ProtocolState then returns to HELO, so the domain given in HELO is kept.
 */
package be.brivovel.mongomail.bizz;

class CommandRset extends Command {

    public CommandRset(IClient client) {
        super(client);
    }

    @Override
    public void execute(String client_line) {
        resetMail();
        respond();
    }

    private void resetMail() {
        super.getClient().getMail().resetMail();
    }

    private void respond() {
        super.getClient().sendReply(new Reply(ReplyCode.OK, "OK"));
    }
}
