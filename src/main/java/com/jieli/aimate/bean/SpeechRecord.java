package com.jieli.aimate.bean;

import com.jieli.audio.media_player.Music;

import org.litepal.crud.LitePalSupport;

import java.util.List;

/**
 * One line of the speech record, stored through LitePal. type: 0 = what the user said, 1 = what
 * the robot said, 2 = a music list. The music list is not stored, so records read back from the
 * database have none.
 */
public class SpeechRecord extends LitePalSupport {
    private long id;
    private int type;
    private String userName;
    private String text;
    private long time;
    private boolean showLogo = true;
    private transient List<Music> musicList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
    }
}
