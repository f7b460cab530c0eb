/*
 * Immutable holder for one article: id, Joda-Time timestamp, title, intro text and thumbnail URI,
 * set once in the constructor and only read through getters.
 */
package com.dradaria.mobility.core.dto;

import org.joda.time.DateTime;

public class ArticleDto {
    private final Long id;
    private final DateTime dateTime;
    private final String title;
    private final String introText;
    private final String thumbnailUri;

    /**
     * Stores each argument as given with no checks; id is a boxed Long and so may be null.
     */
    public ArticleDto(Long id, DateTime dateTime, String title, String introText, String thumbnailUri) {
        this.id = id;
        this.dateTime = dateTime;
        this.title = title;
        this.introText = introText;
        this.thumbnailUri = thumbnailUri;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroText() {
        return introText;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public DateTime getDateTime() {
        return dateTime;
    }
}
