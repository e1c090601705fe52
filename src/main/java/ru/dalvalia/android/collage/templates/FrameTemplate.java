/*
 * Converts alternating x,y integer pairs after the offset into floats divided by width and height
 * respectively.
 */
package ru.dalvalia.android.collage.templates;

public class FrameTemplate {

	public float[] mPoints;
	
	public void loadFromPoints(int[] buf, int off, float w, float h) {
		mPoints = new float[buf.length - off];
		for (int i = off; i < buf.length - 1; i++) {
			mPoints[i - off] = buf[i] / w; i++;
			mPoints[i - off] = buf[i] / h;
		}
	}
}
