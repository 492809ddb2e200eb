/*
 * State machine of the SMTP exchange. Each state lists the commands allowed next, and changeState
 * gives the state that follows a command. SmtpProtocol calls canExecute before running a command
 * and changeState after it, unless the command replied with a syntax error.
 */
package be.brivovel.mongomail.bizz;

import java.util.Arrays;
import java.util.HashSet;

enum ProtocolState {
    INIT(CommandName.HELO, CommandName.QUIT, CommandName.NOOP),
    HELO(CommandName.MAIL, CommandName.QUIT, CommandName.NOOP),
    MAIL(CommandName.RCPT, CommandName.RSET, CommandName.QUIT, CommandName.NOOP),
    RCPT(CommandName.RCPT, CommandName.DATA, CommandName.RSET, CommandName.QUIT, CommandName.NOOP),
    DATA(CommandName.RSET, CommandName.QUIT, CommandName.NOOP),
    /**
     * No command is allowed in QUIT; SmtpProtocol leaves its loop when this state is reached.
     */
    QUIT();

    private final HashSet<String> implemented_commands;

    ProtocolState(String... command_names) {
        implemented_commands = new HashSet<>(Arrays.asList(command_names));
    }

    public boolean canExecute(String command_name) {
        return implemented_commands.contains(command_name);
    }

    /**
     * The result depends only on the command except for NOOP, which keeps the current state; HELO,
     * MAIL, RCPT, RCPT leaves the exchange in RCPT.
     */
    public ProtocolState changeState(String command) {
        switch (command) {
            case CommandName.HELO:
                return HELO;
            case CommandName.MAIL:
                return MAIL;
            case CommandName.RCPT:
                return RCPT;
            case CommandName.DATA:
                return DATA;
            case CommandName.QUIT:
                return QUIT;
            case CommandName.NOOP:
                return this;
            case CommandName.RSET:
                // RSET goes back to HELO rather than INIT, so a new MAIL may follow without
                // another HELO.
                return HELO;
            default:
                // Reached for names with no transition, such as VRFY or EHLO, which SmtpProtocol
                // screens out earlier.
                throw new IllegalStateException();
        }
    }
}
