/*
 * Base for SMTP command handlers: each subclass acts on one client line and replies through the
 * client it was built with.
 */
package be.brivovel.mongomail.bizz;

abstract class Command {
    private final IClient client;

    public Command(IClient client) {
        this.client = client;
    }

    public abstract void execute(String client_line);

    public IClient getClient() {
        return client;
    }

}
