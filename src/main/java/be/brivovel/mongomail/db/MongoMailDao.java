package be.brivovel.mongomail.db;

import be.brivovel.mongomail.bizz.IMailDto;

import java.util.ArrayList;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import org.bson.Document;

/**
 * Stores each mail as one document: the MimeParser document plus the envelope and the attachment
 * bytes, in the order of their parts.
 */
public class MongoMailDao implements IMailDao {
    public static final String COLLECTION = "mails";
    public static final String SENDER = "SENDER";
    public static final String RECIPIENTS = "RECIPIENTS";
    public static final String ATTACHMENTS = "ATTACHMENTS";

    private final MongoCollection<Document> mails;

    public MongoMailDao(MongoDatabase database) {
        mails = database.getCollection(COLLECTION);
    }

    @Override
    public void insertMime(IMailDto mail) {
        mails.insertOne(new Document(mail.getDocument())
                .append(SENDER, mail.getSenderEmail())
                .append(RECIPIENTS, new ArrayList<>(mail.getRecipientsEmail()))
                .append(ATTACHMENTS, mail.getAttachments()));
    }
}
