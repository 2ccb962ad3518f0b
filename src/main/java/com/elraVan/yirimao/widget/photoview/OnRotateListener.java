/*
 * A package-private callback interface with one method that takes three floats.
 */
package com.elraVan.yirimao.widget.photoview;

interface OnRotateListener {
	public void onRotate(float d, float x, float y);
}
