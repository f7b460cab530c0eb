package com.dradaria.mobility.core.interfaces;

/**
 * The ordinal of each entry is used as the OS channel id, so reordering or inserting entries
 * changes channel ids.
 */
public enum NotificationChannels {
    VerseOfTheDay,
    QuoteOfTheDay,
    Teaching,
    Thought,
    ImageQuoteOfTheDay
}
