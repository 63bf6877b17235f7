/*
 * Common parent for suggestion entries, holding only the title that subclasses fill in.
 */
package com.jalvedex.elephantimages.model.suggestions;

public class SuggestionBase
{
    public String title;

    public SuggestionBase()
    {

    }

}
