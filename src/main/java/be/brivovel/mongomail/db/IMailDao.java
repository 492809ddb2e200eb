/*
 * Storage for received mails; MongoMailDao writes each one to a MongoDB collection.
 */
package be.brivovel.mongomail.db;

import be.brivovel.mongomail.bizz.IMailDto;

public interface IMailDao {
    void insertMime(IMailDto mail);
}
