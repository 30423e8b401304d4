/*
 * Callback that reports a grid click as a grid view id plus a product position.
 */
package com.meldebex.reserve.Interface;

public interface OnSellerGridviewItemClick {
	public void OnGridviewItemClick(int gridViewID, int PrdPos);

}
