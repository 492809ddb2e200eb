/*
 * Data view of a received mail, public to other packages: envelope sender, recipients and raw
 * content, plus the BSON document and attachment bytes added by MIME parsing.
 */
package be.brivovel.mongomail.bizz;

import java.util.ArrayList;
import java.util.HashSet;

import org.bson.Document;

public interface IMailDto {
    Document getDocument();
    void setDocument(Document document);
    ArrayList<byte[]> getAttachments();
    void addAttachment(byte[] attachment);
    String getSenderEmail();
    void setSenderEmail(String sender_email);
    HashSet<String> getRecipientsEmail();
    /**
     * Returns whether the address was new; in Mail a repeated address is kept once and gives
     * false.
     */
    boolean addRecipient(String recipient_email);
    String getContent();
    void setContent(String content);
}
