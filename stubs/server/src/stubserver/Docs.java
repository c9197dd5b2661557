package stubserver;

/** The server's part for reports and documents: orders, dispatch, invoices, payments, credit notes, price lists, schemes, policies, test certificates, sales comparisons: its handlers, added to the tables of Feed and Api. */
final class Docs {
    private Docs() {
    }

    static void install(Db db, Feed feed, Api api) {
    }
}
