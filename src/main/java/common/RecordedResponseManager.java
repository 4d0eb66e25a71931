package common;

/**
 * Settings JS gives for recorded-course playback: the id of the event the player answers to.
 * While one is set, the recorded video plays again from the start when it ends.
 */
public class RecordedResponseManager {

    private static final RecordedResponseManager INSTANCE = new RecordedResponseManager();

    private volatile int eventId;

    public static RecordedResponseManager getInstance() {
        return INSTANCE;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public boolean isLoopPlay() {
        return eventId > 0;
    }
}
