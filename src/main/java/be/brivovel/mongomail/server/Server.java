/*
 * Starts the SMTP service: main builds a MongoMailDao on the mongomail database and opens a
 * ServerSocket. listen then passes each accepted socket, together with that one DAO, to a new
 * Connection on its own thread. The DAO is therefore shared by all connection threads.
 */
package be.brivovel.mongomail.server;

import be.brivovel.mongomail.bizz.Connection;
import be.brivovel.mongomail.db.IMailDao;
import be.brivovel.mongomail.db.MongoMailDao;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import com.mongodb.client.MongoClients;

import org.apache.logging.log4j.LogManager;

/**
 * Accepts SMTP clients and runs each one's Connection on its own thread.
 * Arguments: [port, default 25] [MongoDB connection string, default mongodb://localhost:27017].
 */
public class Server {
    public static final String DATABASE = "mongomail";

    private final ServerSocket server_socket;
    private final IMailDao mail_dao;

    public Server(ServerSocket server_socket, IMailDao mail_dao) {
        this.server_socket = server_socket;
        this.mail_dao = mail_dao;
    }

    /**
     * Returns once the server socket is closed.
     */
    public void listen() {
        LogManager.getLogger(Server.class).info("Listening on port " + server_socket.getLocalPort());
        // An accept failure is only logged, so the loop keeps going until the socket is closed.
        // Closing it from another thread makes accept throw, and the next check then ends listen.
        while (!server_socket.isClosed()) {
            try {
                Socket socket = server_socket.accept();
                new Thread(new Connection(socket, mail_dao)).start();
            } catch (IOException exc) {
                LogManager.getLogger(Server.class).warn("Server socket: " + exc.getMessage());
            }
        }
    }

    public static void main(String[] args) throws IOException {
        // A non-numeric port argument throws NumberFormatException before the database client or
        // the socket is opened.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 25;
        String mongo_uri = args.length > 1 ? args[1] : "mongodb://localhost:27017";
        IMailDao mail_dao = new MongoMailDao(MongoClients.create(mongo_uri).getDatabase(DATABASE));
        new Server(new ServerSocket(port), mail_dao).listen();
    }
}
