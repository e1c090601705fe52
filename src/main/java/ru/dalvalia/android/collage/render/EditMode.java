package ru.dalvalia.android.collage.render;

/**
 * What a touch may do to the selected item. Every mode selects the topmost item under the finger.
 */
public enum EditMode
{
    MOVE_ROTATE,
    ONLY_MOVE,
    NO_MOVE_ROTATE
}
