package stubserver;

/** The server's part for SPA (special price) requests: list, create, edit, resubmit, submitted/approved/consumed/expired: its handlers, added to the tables of Feed and Api. */
final class Spa {
    private Spa() {
    }

    static void install(Db db, Feed feed, Api api) {
    }
}
