/*
 * Drives SmtpProtocol over in-memory streams and checks the reply codes, then the Mail the
 * dialogue left behind; it also checks MimeParser on hand-made contents. Each talk call gives the
 * shared Client a new Mail and new streams, so the asserts after a call see only that dialogue's
 * mail.
 */
package be.brivovel.mongomail.bizz;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.Set;

import org.bson.Document;
import org.junit.jupiter.api.Test;

class SmtpProtocolTest {
    private final Client client = new Client();

    /** Runs the dialogue over the given client lines and returns the reply codes. */
    private List<String> talk(String... lines) {
        StringWriter out = new StringWriter();
        client.setMail(new Mail());
        // Joining with CRLF and adding a final one makes each client line a full line. Once they
        // run out, read returns null, which ends handleProtocol without a QUIT, as the second test
        // shows.
        client.setIn(new BufferedReader(new StringReader(String.join("\r\n", lines) + "\r\n")));
        client.setOut(new PrintWriter(out));
        new SmtpProtocol(client).handleProtocol();
        // Only the first three characters of each reply line, the numeric code, are kept.
        return out.toString().lines().map(line -> line.substring(0, 3)).toList();
    }

    @Test
    void rejectsUnknownUnimplementedAndOutOfSequenceCommands() {
        // Traced: FOO is unknown (500); VRFY and EHLO are not implemented (502); MAIL before HELO
        // is out of sequence (503); lower-case helo and noop are accepted (250); DATA with no MAIL
        // or RCPT is 503; QUIT gives 221.
        assertEquals(List.of("220", "500", "502", "502", "503", "250", "250", "503", "221"),
                talk("FOO", "VRFY x", "EHLO x", "MAIL FROM:<a@b.org>", "helo x.org", "noop", "DATA", "QUIT"));
    }

    @Test
    void answersSyntaxErrorsWithoutSettingTheMailOrTheState() {
        assertEquals(List.of("220", "501", "250"), talk("HELO", "HELO x.org"));
        // MAIL FROM:<bad> gets 501 and leaves the state at HELO, so the following RCPT is 503 and
        // no sender is set.
        assertEquals(List.of("220", "250", "501", "503"), talk("HELO x.org", "MAIL FROM:<bad>", "RCPT TO:<c@d.org>"));
        assertNull(client.getMail().getSenderEmail());
        // RCPT TO: without angle brackets is rejected with 501, so no recipient is kept and DATA
        // is refused with 503.
        assertEquals(List.of("220", "250", "250", "501", "503"),
                talk("HELO x.org", "MAIL FROM:<a@b.org>", "RCPT TO:c@d.org", "DATA"));
        assertEquals(Set.of(), client.getMail().getRecipientsEmail());
    }

    @Test
    void rsetClearsTheMailAndReturnsToHelo() {
        assertEquals(List.of("220", "250", "250", "250", "250", "250"),
                talk("HELO x.org", "MAIL FROM:<a@b.org>", "RCPT TO:<c@d.org>", "RSET", "MAIL FROM:<e@f.org>"));
        assertEquals("e@f.org", client.getMail().getSenderEmail());
        assertEquals(Set.of(), client.getMail().getRecipientsEmail());
    }

    @Test
    void dataKeepsRecipientsOnceAndUnstuffsDots() {
        // The repeated RCPT is answered 250 but kept only once. The line ..x is stored as .x, and
        // each line is ended by CRLF.
        assertEquals(List.of("220", "250", "250", "250", "250", "354", "250"),
                talk("HELO x.org", "MAIL FROM:<a@b.org>", "RCPT TO:<c@d.org>", "RCPT TO:<c@d.org>", "DATA",
                        "Subject: s", "", "..x", "."));
        assertEquals(Set.of("c@d.org"), client.getMail().getRecipientsEmail());
        assertEquals("Subject: s\r\n\r\n.x\r\n", client.getMail().getContent());
    }

    @Test
    void dataEndingBeforeTheDotLeavesNoContent() {
        talk("HELO x.org", "MAIL FROM:<a@b.org>", "RCPT TO:<c@d.org>", "DATA", "Subject: s");
        assertNull(client.getMail().getContent());
    }

    @Test
    void singlePartMailGivesOneBodyPart() {
        Mail mail = new Mail();
        mail.setContent("Subject: s\r\nCc: a@b.org, c@d.org\r\n\r\nhello\r\n");
        new MimeParser(mail).convertToDocument();
        assertEquals("s", mail.getDocument().get("SUBJECT"));
        assertEquals(List.of("a@b.org", "c@d.org"), mail.getDocument().get("CC"));
        assertEquals(List.of(new Document("CONTENT", "hello\r\n")), mail.getDocument().get(MimeParser.BODY));
    }

    @Test
    void partsNotReadAsTextGoToTheAttachments() {
        Mail mail = new Mail();
        mail.setContent("Content-Type: application/octet-stream\r\nContent-Transfer-Encoding: base64\r\n\r\nAAECAw==\r\n");
        new MimeParser(mail).convertToDocument();
        assertArrayEquals(new byte[] {0, 1, 2, 3}, mail.getAttachments().get(0));

        mail = new Mail();
        mail.setContent(String.join("\r\n", "Content-Type: multipart/mixed; boundary=XX", "", "--XX",
                "Content-Type: multipart/alternative; boundary=YY", "", "--YY", "", "hi", "--YY--",
                "--XX", "Content-Type: text/calendar", "", "BEGIN:VCALENDAR", "--XX--", ""));
        new MimeParser(mail).convertToDocument();
        assertEquals(2, mail.getDocument().getList(MimeParser.BODY, Document.class).size());
        assertEquals("BEGIN:VCALENDAR", new String(mail.getAttachments().get(1)));
    }
}
