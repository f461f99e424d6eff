package com.galnera.bean;

/**
 * A catalogue entry, filled by Gson from the catalogue JSON.
 */
public class SkyeTones {
    private String sid;
    private String sname;
    private String photo_url;
    private String voideo_url;
    private int sort_score;
    private boolean sound;
    private boolean local;

    /**
     * Makes the catalogue's relative media paths absolute under the media server's base URL.
     */
    public void resolveUrls(String baseUrl) {
        photo_url = baseUrl + photo_url;
        voideo_url = baseUrl + voideo_url;
    }

    public String getSid() {
        return sid;
    }

    public String getSname() {
        return sname;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getVoideo_url() {
        return voideo_url;
    }

    public int getSort_score() {
        return sort_score;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isLocal() {
        return local;
    }
}
