/*
 * Holds one contact's identity, name index and chosen video, as stored by ContactDatabase and
 * ordered for an alphabetical list. Equality and hashing use cid alone, so objects with different
 * names or videos but the same cid are one entry in sets and maps. Sorting puts every "#" contact
 * after all lettered ones, then orders by firstLetter and then by name, ignoring case.
 */
package com.galnera.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * A device contact with the video stored for it. Contacts are equal by cid and ordered by first
 * letter ("#" after the letters), then by name.
 */
public class Contact implements Serializable, Comparable<Contact> {
    private String cid;
    private String cname;
    private String firstLetter;
    private String videoPath;
    private String videoName;
    private String vid;
    /**
     * A selection flag that ContactDatabase neither stores nor reads, so it is false on every
     * loaded contact.
     */
    private boolean check;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public boolean equals(Object o) {
        // Two contacts whose cids are both null are equal, through Objects.equals.
        return o instanceof Contact && Objects.equals(cid, ((Contact) o).cid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(cid);
    }

    @Override
    public int compareTo(Contact o) {
        // Example: "#" against "B" returns 1, so "#" sorts last; "A" against "B" falls through to
        // String order and gives a negative value.
        boolean other = "#".equals(firstLetter);
        if (other != "#".equals(o.firstLetter)) {
            return other ? 1 : -1;
        }
        // Reached only when neither letter is "#", and this contact's firstLetter must then be
        // non-null. Letters compare case-sensitively, unlike names.
        int byLetter = firstLetter.compareTo(o.firstLetter);
        // A contact without a name is filed under "#" and compares as an empty name.
        String name = cname == null ? "" : cname;
        // Contacts with the same letter and names that differ only in case compare as 0, yet
        // equals is false when their cids differ.
        return byLetter != 0 ? byLetter : name.compareToIgnoreCase(o.cname == null ? "" : o.cname);
    }
}
