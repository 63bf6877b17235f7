package com.jalvedex.elephantimages.model.suggestions;

/**
 * A titled entry carrying its icon's drawable resource id instead of app details.
 */
public class SuggestionWithCount extends SuggestionBase
{
    public int iconId;

    public SuggestionWithCount(String title, int iconId)
    {
        this.title = title;
        this.iconId = iconId;

    }
}
