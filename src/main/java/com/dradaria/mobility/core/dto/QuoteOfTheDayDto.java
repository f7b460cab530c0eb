/*
 * Immutable wrapper around one quote string, set once by the constructor.
 */
package com.dradaria.mobility.core.dto;

public class QuoteOfTheDayDto {
    private final String quote;

    public QuoteOfTheDayDto(String quote) {
        this.quote = quote;
    }

    public String getQuote() {
        return quote;
    }
}
