package brivero.videoshowvideomakerwithmusic.utils;

/**
 * One image folder of the media store, with the path of one of its images.
 */
public class BRIVERO_Bucket {

    /**
     * Held as given and never changed after construction.
     */
    private final String id;
    private final String name;
    private final String path;

    public BRIVERO_Bucket(String id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
