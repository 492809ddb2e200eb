/*
 * Drives one SMTP exchange. It greets the client, then reads lines until the stream ends or QUIT
 * is reached. Each command name is checked against the known, not-implemented and state-allowed
 * sets before its handler is built through CommandFactory and run. The current ProtocolState lives
 * here and advances after each command that was not refused.
 */
package be.brivovel.mongomail.bizz;

class SmtpProtocol {
    private final Client client;
    private final CommandFactory command_factory;
    private ProtocolState state;

    public SmtpProtocol(Client client) {
        this.client = client;
        command_factory = new CommandFactory();
        state = ProtocolState.INIT;
    }

    public void handleProtocol() {
        client.sendReply(new Reply(ReplyCode.SERVICE_READY, "ERM_SMTP_Server ready"));
        String command_line;
        // A null line means the client closed its side, and the loop then ends without a QUIT.
        while((command_line = client.read()) != null) {
            final String command_name = parseCommand(command_line).toUpperCase();
            if (!CommandName.ALL_COMMANDS.contains(command_name)) {
                client.sendReply(new Reply(ReplyCode.UNKNOWN, "unrecognized command"));
                continue;
            }
            if(CommandName.NOT_IMPLEMENTED_COMMANDS.contains(command_name)) {
                client.sendReply(new Reply(ReplyCode.NOT_IMPLEMENTED, "not implemented"));
                continue;
            }
            // Checked only after the name filters, so unknown and not-implemented names get their
            // own reply in any state; for example, DATA in the HELO state gets a bad-sequence
            // reply.
            if (!state.canExecute(command_name)) {
                client.sendReply(new Reply(ReplyCode.BAD_SEQUENCE, "bad command sequence"));
                continue;
            }
            command_factory.getCommand(command_name, client).execute(command_line);
            // The state advances only when the command did not reply with a syntax error, so a
            // refused HELO, MAIL or RCPT may be sent again.
            if (client.getLastReply().getCode() != ReplyCode.SYNTAX_ERROR) {
                state = state.changeState(command_name);
            }
            // QUIT ends the loop right after its reply, so no later lines are read.
            if (state.equals(ProtocolState.QUIT)) {
                break;
            }
        }
    }
    /**
     * Splits on a single space only: for "NOOP\tx" the tab stays attached, so the name is
     * unrecognized.
     */
    private String parseCommand(String command) {
        return command.split(" ")[0];
    }
}
