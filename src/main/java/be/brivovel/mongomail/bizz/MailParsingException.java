/*
 * Unchecked error for mail content that cannot be read or parsed as MIME; Connection catches it
 * and logs its message with the client's address.
 */
package be.brivovel.mongomail.bizz;

class MailParsingException extends RuntimeException {

    public MailParsingException(String error_message, Throwable err) {
        super(error_message, err);
    }
}
