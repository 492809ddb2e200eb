/*
 * Holds one mail as it is built during an SMTP exchange. Commands set the sender, recipients and
 * raw content, then MimeParser adds the parsed document and attachment bytes.
 * validateMailAfterProtocol decides whether the result is parsed at all.
 */
package be.brivovel.mongomail.bizz;

import java.util.ArrayList;
import java.util.HashSet;

import org.bson.Document;

class Mail implements IMailDto {
    private String sender_email;
    /**
     * A set, so duplicate recipients collapse. It is not final because resetMail puts in a new
     * set, so a set taken from getRecipientsEmail before a reset no longer tracks the mail.
     */
    private HashSet<String> recipients_emails;
    private String content;
    private final ArrayList<byte[]> attachments;
    private Document document;

    public Mail() {
        recipients_emails = new HashSet<>();
        attachments = new ArrayList<>();
    }

    public boolean validateMailAfterProtocol() {
        return Util.checkEmail(sender_email) &&
                Util.checkString(content) &&
                !recipients_emails.isEmpty();
    }

    @Override
    public String getSenderEmail() {
        return sender_email;
    }

    @Override
    public void setSenderEmail(String sender_email) {
        this.sender_email = sender_email;
    }

    @Override
    public HashSet<String> getRecipientsEmail() {
        return recipients_emails;
    }

    @Override
    public boolean addRecipient(String recipient_email) {
        return recipients_emails.add(recipient_email);
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    public void resetMail() {
        // Clears only the sender, recipients and content; attachments and the document stay as
        // they are.
        content = null;
        sender_email = null;
        recipients_emails = new HashSet<>();
    }

    @Override
    public void addAttachment(byte[] attachment) {
        attachments.add(attachment);
    }

    @Override
    public ArrayList<byte[]> getAttachments() {
        return attachments;
    }

    @Override
    public Document getDocument() {
        return document;
    }

    @Override
    public void setDocument(Document document) {
        this.document = document;
    }
}
