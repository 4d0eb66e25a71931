package event;

/**
 * Asks "my downloads" to show the page at path (see util.FragmentFactory).
 */
public class SwitchEvent {

    private final String path;

    public SwitchEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
