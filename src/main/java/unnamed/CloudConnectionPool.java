package unnamed;

public class CloudConnectionPool extends ObjectPool2<CardService> {
    public CloudConnectionPool() {
        super("云端通信连接", true, new CardService[8]);
    }

    @Override
    public CardService createItem() {
        CardService connection = NetworkHolder.createService(true);
        connection.setLoginDone(false);
        connection.setEnabled(false);
        return connection;
    }
}
