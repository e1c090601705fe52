/*
 * An empty public final class; it declares no fields or methods.
 */
package ru.dalvalia.android.utils;

final public class DrawableIds
{
}
