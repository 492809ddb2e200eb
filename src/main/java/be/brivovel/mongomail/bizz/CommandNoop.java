/*
 * Handles NOOP by replying OK; it ignores the line and changes nothing, and ProtocolState keeps
 * the current state for it.
 */
package be.brivovel.mongomail.bizz;

class CommandNoop extends Command {

    public CommandNoop(IClient client) {
        super(client);
    }

    @Override
    public void execute(String client_line) {
        respond();
    }

    private void respond() {
        super.getClient().sendReply(new Reply(ReplyCode.OK, "OK"));
    }
}
