package stubserver;

/** The server's part for the dashboard cards, the sales chart, generic server forms and reports, my details: its handlers, added to the tables of Feed and Api. */
final class Dash {
    private Dash() {
    }

    static void install(Db db, Feed feed, Api api) {
    }
}
