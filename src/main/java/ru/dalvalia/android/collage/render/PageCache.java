package ru.dalvalia.android.collage.render;

import android.content.Context;

/**
 * What the page builds once for a context and a page size: the "add photo" caption of empty
 * cells. A new context (a new view) or a new page size empties it, and the next draw builds it
 * again.
 */
public class PageCache
{
    protected CollagePage page;

    public PageCache(CollagePage page)
    {
        this.page = page;
    }

    public void setContext(Context context)
    {
        page.owner.context = context;
        page.topText = null;
    }
}
