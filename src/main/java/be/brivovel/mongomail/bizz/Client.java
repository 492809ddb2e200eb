/*
 * Holds one SMTP client's session state: the reader and writer set from outside, the mail being
 * built, the domain and the last reply sent. Commands read lines through read and answer through
 * sendReply, which writes each reply, flushes it at once and records it for getLastReply.
 */
package be.brivovel.mongomail.bizz;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

class Client implements IClient {
    private BufferedReader in;
    private PrintWriter out;
    private Mail mail;
    private String domain;
    private Reply last_reply;

    @Override
    public void sendReply(Reply reply) {
        // SMTP ends each reply line with CRLF on any platform, so the ending is written explicitly
        // rather than with println's platform separator.
        out.print(reply + "\r\n");
        out.flush();
        last_reply = reply;
    }

    public Reply getLastReply() {
        return last_reply;
    }

    /**
     * Returns the next line, or null at the end of input.
     */
    @Override
    public String read() {
        try {
            return in.readLine();
        } catch (IOException exc) {
            throw new ProtocolException("Error while reading from client.", exc);
        }
    }

    @Override
    public Mail getMail() {
        return mail;
    }

    @Override
    public void setMail(Mail mail) {
        this.mail = mail;
    }

    @Override
    public BufferedReader getIn() {
        return in;
    }

    @Override
    public void setIn(BufferedReader in) {
        this.in = in;
    }

    @Override
    public PrintWriter getOut() {
        return out;
    }

    @Override
    public void setOut(PrintWriter out) {
        this.out = out;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public void setDomain(String domain) {
        this.domain = domain;
    }
}
