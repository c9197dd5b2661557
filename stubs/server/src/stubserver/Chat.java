package stubserver;

/** The server's part for chat with employees, push messages, notifications: its handlers, added to the tables of Feed and Api. */
final class Chat {
    private Chat() {
    }

    static void install(Db db, Feed feed, Api api) {
    }
}
