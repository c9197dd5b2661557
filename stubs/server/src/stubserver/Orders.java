package stubserver;

/** The server's part for create order, product search and favourites, order status, SPA orders: its handlers, added to the tables of Feed and Api. */
final class Orders {
    private Orders() {
    }

    static void install(Db db, Feed feed, Api api) {
    }
}
