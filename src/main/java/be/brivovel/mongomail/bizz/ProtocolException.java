/*
 * Unchecked error that carries a message and a cause for a failed SMTP exchange; Connection
 * catches it and logs its message with the client's address.
 */
package be.brivovel.mongomail.bizz;

class ProtocolException extends RuntimeException {

    public ProtocolException(String error_message, Throwable err) {
        super(error_message, err);
    }

}
