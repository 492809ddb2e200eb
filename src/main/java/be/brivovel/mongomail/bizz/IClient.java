/*
 * Contract through which commands reach a connection's client: sending replies, reading lines, the
 * mail being built, the two streams, and the domain given in HELO.
 */
package be.brivovel.mongomail.bizz;

import java.io.BufferedReader;
import java.io.PrintWriter;

interface IClient {
    void sendReply(Reply reply);
    String read();
    Mail getMail();
    void setMail(Mail mail);
    BufferedReader getIn();
    void setIn(BufferedReader in);
    PrintWriter getOut();
    void setOut(PrintWriter out);
    String getDomain();
    void setDomain(String domain);
}
