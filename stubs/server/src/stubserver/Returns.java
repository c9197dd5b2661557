package stubserver;

/** The server's part for return material, proof of delivery, feedback, customer survey, balance confirmation, store inventory: its handlers, added to the tables of Feed and Api. */
final class Returns {
    private Returns() {
    }

    static void install(Db db, Feed feed, Api api) {
    }
}
