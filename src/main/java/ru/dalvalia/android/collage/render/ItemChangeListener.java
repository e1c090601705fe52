package ru.dalvalia.android.collage.render;

/**
 * Receives the item a touch selected; null when the touch hit no item.
 */
public interface ItemChangeListener
{
    public void onItemChanged(CollageItem item);
}
