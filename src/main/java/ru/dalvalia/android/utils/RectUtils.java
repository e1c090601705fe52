/*
 * Computes rectangles of a given aspect ratio centred on an input rectangle, writing into a
 * caller-supplied output. The crop variants return the largest rectangle of that aspect inside the
 * input, trimming the longer dimension. The fit variant flips the comparison and returns the
 * smallest rectangle of that aspect that contains the input, so it extends past the input's edges.
 * When either aspect value isn't positive, each method leaves the output as a plain copy of the
 * input.
 */
package ru.dalvalia.android.utils;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtils {
	
	/**
	 * Integer version of the crop: offsets and sizes are rounded; for example, 0,0,400,300 at 16:9
	 * keeps the full width and gets a height of 225 with top round(37.5) = 38, giving
	 * 0,38,400,263.
	 */
	public static void cropRectToAspect(Rect rInput, Rect rOutput, float pAspectWidth, float pAspectHeight) {
    	rOutput.set(rInput);
    	float inputWidth = rInput.width(); 
    	float inputHeight = rInput.height();
    	if (pAspectWidth > 0 && pAspectHeight > 0) {
    		// A target wider than the input keeps the full width and trims height equally top and
    		// bottom; otherwise it keeps the full height and trims width equally.
    		if (pAspectWidth / pAspectHeight > inputWidth / inputHeight) {
    			float aspectRatio = pAspectWidth / pAspectHeight;
    			rOutput.left = rInput.left;
    			rOutput.top = rInput.top + Math.round((inputHeight - inputWidth / aspectRatio) / 2);
    			rOutput.right = rOutput.left + Math.round(inputWidth);
    			rOutput.bottom = rOutput.top + Math.round(inputWidth / aspectRatio);
    		} else {
    			float inverseAspectRatio = pAspectHeight / pAspectWidth;
    			rOutput.left = rInput.left + Math.round((inputWidth - inputHeight / inverseAspectRatio) / 2);
    			rOutput.top = rInput.top;
    			rOutput.right = rOutput.left + Math.round(inputHeight / inverseAspectRatio);
    			rOutput.bottom = rOutput.top + Math.round(inputHeight);
    		}
    	}
	}
	
	/**
	 * Float version of cropRectToAspect without rounding, so 400x300 at 16:9 gives top exactly
	 * 37.5.
	 */
	public static void cropRectFToAspect(RectF rInput, RectF rOutput, float pAspectWidth, float pAspectHeight) {
    	rOutput.set(rInput);
    	float inputWidth = rInput.width(); 
    	float inputHeight = rInput.height();
    	if (pAspectWidth > 0 && pAspectHeight > 0) {
    		if (pAspectWidth / pAspectHeight > inputWidth / inputHeight) {
    			float aspectRatio = pAspectWidth / pAspectHeight;
    			rOutput.left = rInput.left;
    			rOutput.top = rInput.top + (inputHeight - inputWidth / aspectRatio) / 2f;
    			rOutput.right = rOutput.left + inputWidth;
    			rOutput.bottom = rOutput.top + inputWidth / aspectRatio;
    		} else {
    			float inverseAspectRatio = pAspectHeight / pAspectWidth;
    			rOutput.left = rInput.left + (inputWidth - inputHeight / inverseAspectRatio) / 2f;
    			rOutput.top = rInput.top;
    			rOutput.right = rOutput.left + inputHeight / inverseAspectRatio;
    			rOutput.bottom = rOutput.top + inputHeight;
    		}
    	}
	}
	
	/**
	 * The comparison is reversed from the crop: 400x300 at 1:1 keeps the width and grows the
	 * height to 400 with top -50, so the output reaches past the input.
	 */
	public static void fitRectFToAspect(RectF rInput, RectF rOutput, float pAspectWidth, float pAspectHeight) {
		rOutput.set(rInput);
    	float inputWidth = rInput.width(); 
    	float inputHeight = rInput.height();
    	if (pAspectWidth > 0 && pAspectHeight > 0) {
    		if (pAspectWidth / pAspectHeight < inputWidth / inputHeight) {
    			float aspectRatio = pAspectWidth / pAspectHeight;
    			rOutput.left = rInput.left;
    			rOutput.top = rInput.top + (inputHeight - inputWidth / aspectRatio) / 2f;
    			rOutput.right = rOutput.left + inputWidth;
    			rOutput.bottom = rOutput.top + inputWidth / aspectRatio;
    		} else {
    			float inverseAspectRatio = pAspectHeight / pAspectWidth;
    			rOutput.left = rInput.left + (inputWidth - inputHeight / inverseAspectRatio) / 2f;
    			rOutput.top = rInput.top;
    			rOutput.right = rOutput.left + inputHeight / inverseAspectRatio;
    			rOutput.bottom = rOutput.top + inputHeight;
    		}
    	}
	}
	
}
