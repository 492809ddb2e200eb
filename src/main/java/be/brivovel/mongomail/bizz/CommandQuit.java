/*
 * Handles QUIT by sending the service-closing reply; Connection closes the socket after
 * SmtpProtocol reaches the QUIT state and leaves its loop.
 */
package be.brivovel.mongomail.bizz;

class CommandQuit extends Command {

    public CommandQuit(IClient client) {
        super(client);
    }

    @Override
    public void execute(String client_line) {
        respond();
    }

    private void respond() {
        super.getClient().sendReply(new Reply(ReplyCode.SERVICE_CLOSING, "Closing Connection"));
    }
}
