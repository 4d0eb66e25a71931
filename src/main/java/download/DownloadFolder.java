package download;

import androidx.core.util.ObjectsCompat;

/**
 * The folder that "my downloads" groups a file under: the course it was downloaded from.
 */
public class DownloadFolder {

    private final String id;
    private final String name;

    public DownloadFolder(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadFolder && ObjectsCompat.equals(id, ((DownloadFolder) o).id);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hashCode(id);
    }
}
