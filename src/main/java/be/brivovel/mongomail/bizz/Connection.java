/*
 * Serves one accepted socket. It runs the SMTP exchange through SmtpProtocol over the socket
 * streams, closes the socket, and then, if the exchange left a usable mail, parses it as MIME and
 * stores it through the DAO. The Client and its Mail are created per connection and shared with
 * the protocol and the commands, which fill the mail as lines arrive. Parsing and storage run
 * after the socket is closed, so the client gets no reply about them.
 */
package be.brivovel.mongomail.bizz;

import be.brivovel.mongomail.db.IMailDao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.logging.log4j.LogManager;

public class Connection implements Runnable {
    private final Socket client_socket;
    private final IMailDao mail_dao;
    private final Client client;
    private final SmtpProtocol protocol;

    public Connection(Socket socket, IMailDao mail_dao) {
        this.client_socket = socket;
        this.mail_dao = mail_dao;
        client = new Client();
        // The mail must be set before any command runs, since RSET and the check in run use it
        // directly.
        client.setMail(new Mail());
        protocol = new SmtpProtocol(client);
    }

    @Override
    public void run() {
        try (PrintWriter out = new PrintWriter(client_socket.getOutputStream());
             BufferedReader in = new BufferedReader(new InputStreamReader(client_socket.getInputStream()))) {
            out.flush();
            // Both streams are handed to the client before the protocol starts, because every read
            // and reply goes through them; they are closed when the try block ends.
            client.setIn(in);
            client.setOut(out);
            protocol.handleProtocol();
            LogManager.getLogger(Connection.class).info("client " + client_socket.getInetAddress().getHostAddress() + " - Mail correcty received by the protocol");
        } catch (IOException exc) {
            LogManager.getLogger(Connection.class).warn("client " + client_socket.getInetAddress().getHostAddress() + " - IOException with socket.");
        } catch (ProtocolException exc) {
            LogManager.getLogger(Connection.class).warn("client " + client_socket.getInetAddress().getHostAddress() + " - " + exc.getMessage());
        } finally {
            // Runs whether the exchange ended normally or with an exception.
            closeSocket();
        }
        // Also reached after an IOException or ProtocolException, so a mail completed before the
        // failure can still be stored. It passes only with a well-formed sender, non-blank content
        // and at least one recipient.
        if (client.getMail().validateMailAfterProtocol()) {
            parseAndRegisterMail();
        }
    }

    private void parseAndRegisterMail() {
        try {
            MimeParser mime_parser = new MimeParser(client.getMail());
            mime_parser.convertToDocument();
            // convertToDocument sets the mail's document before insertMime receives the mail, so
            // these calls must keep this order.
            mail_dao.insertMime(client.getMail());
            LogManager.getLogger(Connection.class).info("client " + client_socket.getInetAddress().getHostAddress() + " - Mail correctly parsed and stored.");
        } catch (MailParsingException exc) {
            LogManager.getLogger(Connection.class).warn("client " + client_socket.getInetAddress().getHostAddress() + " - " + exc.getMessage());
        }
    }

    private void closeSocket() {
        try {
            client_socket.close();
        } catch (IOException exc) {
            // A close failure is only logged, so the mail can still be parsed and stored
            // afterwards.
            LogManager.getLogger(Connection.class).warn("client " + client_socket.getInetAddress().getHostAddress() + " - Error while closing socket.");
        }
    }
}
