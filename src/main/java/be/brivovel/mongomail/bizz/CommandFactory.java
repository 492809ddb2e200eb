/*
 * Maps each implemented command name to its handler class and builds a new handler, bound to the
 * given client, on each request, so no handler state carries over between commands.
 */
package be.brivovel.mongomail.bizz;

import be.brivovel.mongomail.server.Server;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;

/**
 * Each class needs exactly one public constructor that takes the client.
 */
class CommandFactory {
    private final HashMap<String, Class> commands;

    public CommandFactory() {
        commands = new HashMap<>();
        commands.put(CommandName.HELO, CommandHelo.class);
        commands.put(CommandName.MAIL, CommandMail.class);
        commands.put(CommandName.NOOP, CommandNoop.class);
        commands.put(CommandName.QUIT, CommandQuit.class);
        commands.put(CommandName.RCPT, CommandRcpt.class);
        commands.put(CommandName.RSET, CommandRset.class);
        commands.put(CommandName.DATA, CommandData.class);
    }

    /**
     * Callers must pass a name that has an entry here; SmtpProtocol screens out unknown and
     * not-implemented names before calling.
     */
    public Command getCommand(String command_name, Client client) {
        try {
            // Uses the first public constructor, which must be the one taking the client.
            return (Command)commands.get(command_name)
                                    .getConstructors()[0]
                                    .newInstance(client);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException exc) {
            LogManager.getLogger(Server.class).warn("Want to instanciate inexisting command. Normally never happen !");
        }
        // Reached only when reflection fails, for example when a handler constructor throws.
        return null;
    }
}
