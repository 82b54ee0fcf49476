package app.bean;

/**
 * Event-bus message: the channel and user filter of a customer list changed.
 */
public class ChooseChangeEvent {

    public String channelId;
    public String userId;
    public String marketUserId;

    public ChooseChangeEvent(String channelId, String userId) {
        this.channelId = channelId;
        this.userId = userId;
    }

    public ChooseChangeEvent(String channelId, String userId, String marketUserId) {
        this(channelId, userId);
        this.marketUserId = marketUserId;
    }
}
