/*
 * Callback that receives the layer chosen as the current selection.
 */
package ru.dalvalia.android.collage.layers;

public interface OnSelectLayerListener {

	public void onSelect(CustomLayer layer);

}
