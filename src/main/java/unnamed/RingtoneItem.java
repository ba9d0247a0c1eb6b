package unnamed;

/** A ringtone, or a ringtone category when url is null. */
public class RingtoneItem {
    public String id;
    public String name;
    public String fileName;
    public String duration;
    public String url;
    public boolean isPlaying = false;

    public RingtoneItem(String id, String name, String fileName, String duration, String url) {
        this.id = id;
        this.name = name;
        this.fileName = fileName;
        this.duration = duration;
        this.url = url;
    }
}
