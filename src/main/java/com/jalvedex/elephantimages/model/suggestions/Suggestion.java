/*
 * Value object for one suggested app, holding its name, icon address and id; the constructor also
 * copies the app name into the inherited title.
 */
package com.jalvedex.elephantimages.model.suggestions;

public class Suggestion extends SuggestionBase
{
    public String appName;
    public String iconUrl;
    public String appId;

    public Suggestion(String appName, String iconUrl, String appId, String url)
    {
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.appId = appId;

        this.title = appName;
    }
}
