// Stand-in for the maker's AI SDK: one track that an AI service offers.
package com.jieli.jlAI.bean;

public class JL_Music {
    private long id;
    private String title;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "JL_Music{id=" + id + ", title='" + title + "', url='" + url + "'}";
    }
}
