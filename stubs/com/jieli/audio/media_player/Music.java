// Stand-in for the maker's media-player library: one track of the player's list.
package com.jieli.audio.media_player;

/**
 * local tells the source: 0 = the phone's music store, 1 = AI music, 2 = Turing music.
 * url is what the player opens (content://, file path or http(s)).
 */
public class Music {
    private long id;
    private String title;
    private String artist;
    private int duration;
    private String url;
    private int local;
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /** In ms. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
