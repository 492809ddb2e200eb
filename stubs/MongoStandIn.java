// Stand-in for a MongoDB server, which cannot be installed here: it serves mongo-java-server's
// in-memory backend on 127.0.0.1 and keeps running until killed. Data is lost when it stops.
// Argument: [port, default 27017].

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStandIn {
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
        new MongoServer(new MemoryBackend()).bind("127.0.0.1", port);
        System.out.println("MongoDB stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
