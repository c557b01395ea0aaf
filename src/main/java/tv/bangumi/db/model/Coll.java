/*
 * Holds the user's collection record for one subject: status id, type and name, a rating, a
 * comment, tags, an episode status count and a last-touch value. statusType, statusName, epStatus
 * and lastTouch have setters only, so they cannot be read back through this class.
 */
package tv.bangumi.db.model;

import java.util.ArrayList;

/**
 * The user's collection entry of one subject (/collection/{sid}): status, rating, comment, tags.
 */
public class Coll {
    private int statusId;
    private String statusType;
    private String statusName;
    private int rating;
    private String comment;
    /**
     * getTag returns this same list, so changes made through it change this Coll; it stays null
     * until setTag is called.
     */
    private ArrayList<String> tag;
    private int epStatus;
    private int lastTouch;

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ArrayList<String> getTag() {
        return tag;
    }

    public void setTag(ArrayList<String> tag) {
        this.tag = tag;
    }

    public void setEpStatus(int epStatus) {
        this.epStatus = epStatus;
    }

    public void setLastTouch(int lastTouch) {
        this.lastTouch = lastTouch;
    }

}
