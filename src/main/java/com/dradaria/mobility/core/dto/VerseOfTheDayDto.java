/*
 * Immutable holder for a verse text with the chapter and verse where it starts and where it ends,
 * all fixed by the constructor.
 */
package com.dradaria.mobility.core.dto;

public class VerseOfTheDayDto {
    private final String verse;
    private final int chapter_start;
    private final int verse_start;
    private final int chapter_end;
    private final int verse_end;

    /**
     * Arguments are stored as given; nothing checks that the end comes after the start.
     */
    public VerseOfTheDayDto(String verse, int chapter_start, int verse_start, int chapter_end, int verse_end) {
        this.verse = verse;
        this.chapter_start = chapter_start;
        this.verse_start = verse_start;
        this.chapter_end = chapter_end;
        this.verse_end = verse_end;
    }

    public String getVerse() {
        return verse;
    }

    public int getChapter_start() {
        return chapter_start;
    }

    public int getVerse_start() {
        return verse_start;
    }

    public int getChapter_end() {
        return chapter_end;
    }

    public int getVerse_end() {
        return verse_end;
    }
}
