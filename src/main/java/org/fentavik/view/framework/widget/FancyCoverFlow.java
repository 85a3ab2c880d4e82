/*
 * Shrinks and fades each Gallery item by its distance from the centre of the inner width. The
 * constructor turns on static transformations, and getChildStaticTransformation then computes one
 * scale and one alpha from that distance on every draw.
 */
package org.fentavik.view.framework.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that keeps the selected item in the centre at full size and draws the items beside it
 * smaller and fainter: an item one item width or more away from the centre gets UNSELECTED_SCALE
 * and UNSELECTED_ALPHA, nearer ones in between.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	private static final float UNSELECTED_SCALE = 0.7f;
	private static final float UNSELECTED_ALPHA = 0.5f;

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getChildStaticTransformation is asked for every child on every draw, so the scale
		// follows the items while they scroll.
		setStaticTransformationsEnabled(true);
	}

	/**
	 * Items are drawn without a reflection; the carousel asks for none.
	 */
	public void setReflectionEnabled(boolean reflectionEnabled) {
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childCenter = child.getLeft() + width / 2;
		// 0 for the centred item, 1 from one item width away on.
		float effect = width == 0 ? 1f : Math.min(1f, Math.abs(childCenter - center) / (float) width);
		// Worked example: an item 200 px wide whose centre is 100 px off gets effect 0.5, so scale
		// 0.85 and alpha 0.75. A child not yet measured, with width 0, takes the full effect.
		float scale = 1f - (1f - UNSELECTED_SCALE) * effect;

		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - (1f - UNSELECTED_ALPHA) * effect);
		Matrix matrix = t.getMatrix();
		// The pivot is the child's own centre, so the item shrinks in place instead of toward its
		// top-left corner.
		matrix.setScale(scale, scale, width / 2f, child.getHeight() / 2f);
		// true makes the Gallery apply t when it draws this child.
		return true;
	}

	/**
	 * Layout parameters of an item view.
	 */
	public static class LayoutParams extends Gallery.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
