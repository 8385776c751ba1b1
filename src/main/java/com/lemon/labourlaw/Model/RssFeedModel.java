package com.lemon.labourlaw.Model;

import java.util.Date;

/**
 * One news item of an RSS feed; ordered by its date, so Collections.reverseOrder() puts the
 * newest first.
 */
public class RssFeedModel implements Comparable<RssFeedModel> {
    public String description;
    public String title;
    public String url;
    public String datePublished;
    public String link;
    public String Category;
    public Date date;

    public RssFeedModel(String description, String title, String url, String datePublished, String link, Date date) {
        this.description = description;
        this.title = title;
        this.url = url;
        this.datePublished = datePublished;
        this.link = link;
        this.date = date;
    }

    @Override
    public int compareTo(RssFeedModel other) {
        return date.compareTo(other.date);
    }
}
