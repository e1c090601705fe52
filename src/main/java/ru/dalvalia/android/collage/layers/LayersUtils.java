/*
 * Helpers that turn a touch point relative to a layer centre into a rotation angle or a scale
 * ratio.
 */
package ru.dalvalia.android.collage.layers;

public final class LayersUtils {

	public static int getAngle(float cx, float cy, float px, float py)
	  {
	    // угол между центром и точкой касания
	    double distance = Math.sqrt( (px - cx) * (px - cx) + (py - cy) * (py - cy) );
	    // acos yields 0 to 180 degrees; when the point equals the centre it is NaN, and Math.round
	    // then gives 0.
	    double angle = Math.round( Math.toDegrees(Math.acos((px - cx) / distance)) );
	
	    int angleInt = (int) angle;
	    
	    // привязка к углам, кратным 45 градусам
	    int angleBig = angleInt / 45 * 45;
	    if(Math.abs(angleBig - angleInt) <= 8) {
	    	angleInt = angleBig;
	    }
	
	    if(cy < py) {
	       angleInt = 360 - angleInt;
	    }
	
	    return -angleInt;
	  }

	  public static float getScale(float cx, float cy, float px_old, float py_old, float px, float py) {
	
		float scale = 1;
	
	    double fingerToCenter = Math.sqrt( (px - cx) * (px - cx) + (py - cy) * (py - cy) );
	    double fingerToCenterOld = Math.sqrt( (px_old - cx) * (px_old - cx) + (py_old - cy) * (py_old - cy) );
	    // Ratio of the new to the old finger distance, e.g. 150 over 100 gives 1.5.
	    scale = (float) (fingerToCenter/fingerToCenterOld);
	
	    return scale;
	} 

}
