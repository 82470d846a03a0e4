package com.eltalia.android;

/**
 * One photo attached to an image marker. Read and written as JSON ({"url": ...}).
 */
public class ImageAnnoUrl
{
    private String url;

    public ImageAnnoUrl()
    {
    }

    public ImageAnnoUrl(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
