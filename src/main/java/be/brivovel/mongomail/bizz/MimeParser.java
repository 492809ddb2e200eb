package be.brivovel.mongomail.bizz;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.bson.Document;

/**
 * Turns raw mail content into a BSON document. Upper-cased header names become keys, and BODY
 * holds a list with one document per MIME part. Bytes of parts not read as text go to the mail's
 * attachments.
 */
class MimeParser {
    public static final String BODY = "BODY";
    public static final String FILENAME = "FILENAME";

    private static final String TO = "TO";
    private static final String CC = "CC";
    private static final String BCC = "BCC";
    private static final String CONTENT = "CONTENT";
    private static final String REPLY_TO = "REPLY-TO";
    private static final String RESENT_TO = "RESENT-TO";
    private static final String RESENT_CC = "RESENT-CC";
    private static final String RESENT_BCC = "RESENT-BCC";

    private MimeMessage mime;
    private Document mime_json;
    private IMailDto mail;


    public MimeParser(IMailDto mail) {
        mime_json = new Document();
        this.mail = mail;
        try {
            // getBytes() uses the platform default charset, and the whole content is parsed in
            // memory.
            mime = new MimeMessage(Session.getInstance(System.getProperties(), null),
                    new ByteArrayInputStream(mail.getContent().getBytes()));
        } catch (MessagingException exc) {
            throw new MailParsingException("Mail data cannot be converted into mime. Bad mail content.", exc);
        }
    }

    public void convertToDocument() {
        try {
            parseHeaders(mime.getAllHeaders(), mime_json);
            parseBody();
        } catch (IOException | MessagingException exc) {
            throw new MailParsingException("Mail data cannot be parsed into document", exc);
        }
        // The document is set only when both headers and body parsed; on failure the mail keeps
        // its previous document.
        mail.setDocument(mime_json);
    }

    private void parseBody() throws IOException, MessagingException {
        try {
            MimeMultipart multipart = (MimeMultipart) mime.getContent();
            handleMultipartMime(multipart);
        } catch (ClassCastException exc) {
            // content is not multipart: treat it as a single body
            handleSimpleMime();
        }
    }

    private void handleMultipartMime(MimeMultipart multipart) throws MessagingException, IOException {
        ArrayList<Document> body = new ArrayList<>();
        BodyPart bodypart;
        InputStream inputstream;
        byte[] data;
        int bytes_read;
        ByteArrayOutputStream buffer;
        int multipart_count = multipart.getCount();
        for (int i=0; i<multipart_count; i++) {
            bodypart = multipart.getBodyPart(i);
            Document bodypart_document = new Document();
            parseHeaders(bodypart.getAllHeaders(), bodypart_document);
            // Any part that is not read as a string (a non-text type, text/calendar, a nested
            // multipart) is read as raw bytes into the attachments list.
            if(bodypart.getContent() instanceof String content){
                bodypart_document.put(CONTENT, content);
            } else {
                inputstream = bodypart.getInputStream();
                // The buffer is at least 4096 bytes. available() can only enlarge it and does not
                // limit how much is read.
                data = new byte[Math.max(inputstream.available(), 4096)];
                buffer = new ByteArrayOutputStream();
                while ((bytes_read = inputstream.read(data, 0, data.length)) != -1) {
                    buffer.write(data, 0, bytes_read);
                }
                // Attachments are appended in part order; the part document keeps only the file
                // name, not the bytes.
                mail.addAttachment(buffer.toByteArray());
                bodypart_document.put(FILENAME, parseFilename(bodypart.getFileName()));
            }
            body.add(bodypart_document);
        }
        mime_json.put(BODY, body);
    }

    private void handleSimpleMime() throws MessagingException, IOException {
        ArrayList<Document> body = new ArrayList<>();
        Document bodypart_document = new Document();
        if (mime.getContent() instanceof String content) {
            bodypart_document.put(CONTENT, content);
        } else {
            // As for a non-text part of a multipart mail, the bytes go to the attachments.
            mail.addAttachment(mime.getInputStream().readAllBytes());
            bodypart_document.put(FILENAME, parseFilename(mime.getFileName()));
        }
        body.add(bodypart_document);
        mime_json.put(BODY, body);
    }

    private void parseHeaders(Enumeration<Header> header_enum, Document document) throws MessagingException {
        while (header_enum.hasMoreElements()) {
            Header h = header_enum.nextElement();
            // Header names are upper-cased, so "Subject" and "SUBJECT" share one key, and a later
            // header with the same key replaces the earlier value.
            switch(h.getName().toUpperCase()) {
                case TO:
                case CC:
                case BCC:
                case REPLY_TO:
                case RESENT_TO:
                case RESENT_CC:
                case RESENT_BCC:
                    // Address headers are stored as lists instead of plain strings.
                    parseComposedHeader(h.getName().toUpperCase(), h.getValue(), document);
                    break;
                default:
                    document.put(h.getName().toUpperCase(),h.getValue());
                    break;
            }
        }
    }

    private void parseComposedHeader(String header, String value, Document document) {
        final String[] values = value.split(", ");
        ArrayList<String> composed_header = new ArrayList<>();
        for (int i=0; i < values.length; i++) {
            composed_header.add(values[i]);
        }
        document.put(header, composed_header);
    }

    /**
     * Keeps the text after the last slash, so "docs/report.pdf" becomes "report.pdf". A part
     * without a file name, such as a nested multipart, gives null.
     */
    private String parseFilename(String filename) {
        if (filename == null) {
            return null;
        }
        String[] files = filename.split("/");
        return files[files.length - 1];
    }
}
