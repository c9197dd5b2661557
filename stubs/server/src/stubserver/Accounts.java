package stubserver;

/** The server's part for sign up, terms and conditions, forgot password, sub-user management: its handlers, added to the tables of Feed and Api. */
final class Accounts {
    private Accounts() {
    }

    static void install(Db db, Feed feed, Api api) {
    }
}
