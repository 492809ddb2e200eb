/*
 * Names of the SMTP commands the server recognises, and the sets SmtpProtocol uses to screen each
 * incoming command name.
 */
package be.brivovel.mongomail.bizz;

import java.util.Arrays;
import java.util.HashSet;

interface CommandName {
    String HELO = "HELO";
    String EHLO = "EHLO";
    String MAIL = "MAIL";
    String RCPT = "RCPT";
    String QUIT = "QUIT";
    String RSET = "RSET";
    String NOOP = "NOOP";
    String DATA = "DATA";
    String VRFY = "VRFY";

    /**
     * These names are answered with a not-implemented reply before any state check.
     */
    HashSet<String> NOT_IMPLEMENTED_COMMANDS = new HashSet<>(Arrays.asList(VRFY, EHLO));
    /**
     * A first word outside this set gets an unrecognized-command reply.
     */
    HashSet<String> ALL_COMMANDS = new HashSet<>(Arrays.asList(HELO, MAIL, RCPT, QUIT, RSET, NOOP, DATA, VRFY, EHLO));
}
