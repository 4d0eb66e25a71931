package hx;

/**
 * A music file to play: its id, path and whether it loops.
 */
public class MusicPlayInfo {
    public int id;
    public String path;
    public boolean loop;

}
