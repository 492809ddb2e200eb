/*
 * Runs the whole server against mongo-java-server's in-memory MongoDB. listen runs on its own
 * thread on a free port, two SMTP dialogues go over real sockets, and the stored document is then
 * checked. The first dialogue has no RCPT, and the later count of exactly one document shows it
 * stored nothing. The second dialogue sends a two-part mail.
 */
package be.brivovel.mongomail.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import be.brivovel.mongomail.db.MongoMailDao;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import org.bson.Document;
import org.bson.types.Binary;
import org.junit.jupiter.api.Test;

class ServerTest {

    /** Sends each request, reads one reply after each, then checks that the server closes. */
    private static List<String> talk(int port, String... requests) throws Exception {
        try (Socket socket = new Socket("localhost", port);
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
             PrintWriter out = new PrintWriter(socket.getOutputStream())) {
            // The ten-second read timeout makes a missing reply fail the test with an exception
            // instead of hanging it.
            socket.setSoTimeout(10000);
            List<String> replies = new ArrayList<>();
            replies.add(in.readLine());
            for (String request : requests) {
                out.print(request + "\r\n");
                out.flush();
                replies.add(in.readLine());
            }
            // After QUIT's reply the server must close the socket, which readLine sees as null.
            assertNull(in.readLine());
            return replies;
        }
    }

    @Test
    void storesAReceivedMultipartMailInMongo() throws Exception {
        MongoServer mongo_server = new MongoServer(new MemoryBackend());
        InetSocketAddress mongo_address = mongo_server.bind();
        try (MongoClient mongo = MongoClients.create("mongodb://localhost:" + mongo_address.getPort());
             ServerSocket server_socket = new ServerSocket(0)) {
            MongoCollection<Document> mails = mongo.getDatabase(Server.DATABASE).getCollection(MongoMailDao.COLLECTION);
            // listen keeps looping while the socket is open; closing server_socket at the end of
            // the try lets it return.
            new Thread(new Server(server_socket, new MongoMailDao(mongo.getDatabase(Server.DATABASE)))::listen).start();
            int port = server_socket.getLocalPort();

            // No recipient: the dialogue ends, but nothing is stored.
            assertEquals(List.of("220 ERM_SMTP_Server ready", "250 Hello x.org", "250 OK", "221 Closing Connection"),
                    talk(port, "HELO x.org", "MAIL FROM:<a@b.org>", "QUIT"));
            // The whole mail, up to the lone dot, goes as one request, so the reply read after it
            // is the final 250 OK; the 354 answers DATA itself.
            assertEquals(List.of("220 ERM_SMTP_Server ready", "250 Hello x.org", "250 OK", "250 OK", "250 OK",
                            "354 End data with <CR><LF>.<CR><LF>", "250 OK", "221 Closing Connection"),
                    talk(port, "HELO x.org", "MAIL FROM:<a@b.org>", "RCPT TO:<c@d.org>", "RCPT TO:<e@f.org>", "DATA",
                            String.join("\r\n", "Subject: hi", "To: c@d.org, e@f.org",
                                    "Content-Type: multipart/mixed; boundary=XX", "",
                                    "--XX", "Content-Type: text/plain", "", "hello",
                                    "--XX", "Content-Type: application/octet-stream", "Content-Transfer-Encoding: base64",
                                    "Content-Disposition: attachment; filename=\"dir/a.bin\"", "", "AAECAw==",
                                    "--XX--", "."),
                            "QUIT"));

            // Storing happens on the connection's thread, not this one, so the count is polled
            // every 50 ms for up to 100 tries, five seconds.
            for (int i = 0; i < 100 && mails.countDocuments() == 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(1, mails.countDocuments());
            Document mail = mails.find().first();
            assertEquals("hi", mail.get("SUBJECT"));
            assertEquals(List.of("c@d.org", "e@f.org"), mail.get("TO"));
            List<Document> body = mail.getList("BODY", Document.class);
            assertEquals("hello", body.get(0).get("CONTENT"));
            // The filename parameter dir/a.bin is stored as a.bin, without its directory.
            assertEquals("a.bin", body.get(1).get("FILENAME"));
            assertEquals("a@b.org", mail.get("SENDER"));
            // The recipients are sorted first because the mail holds them as a set, so their
            // stored order is not fixed.
            assertEquals(List.of("c@d.org", "e@f.org"), mail.getList("RECIPIENTS", String.class).stream().sorted().toList());
            // The base64 part AAECAw== decodes to the bytes 0 to 3 and comes back from MongoDB as
            // a BSON Binary.
            assertArrayEquals(new byte[] {0, 1, 2, 3}, mail.getList("ATTACHMENTS", Binary.class).get(0).getData());
        } finally {
            mongo_server.shutdownNow();
        }
    }
}
