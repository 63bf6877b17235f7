package com.jalvedex.elephantimages.model.suggestions;

/**
 * A titled entry carrying a count instead of app details.
 */
public class SuggestionWithCount extends SuggestionBase
{
    public int count;

    public SuggestionWithCount(String title, int count)
    {
        this.title = title;
        this.count = count;

    }
}
