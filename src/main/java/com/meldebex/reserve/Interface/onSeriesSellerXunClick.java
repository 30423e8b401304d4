/*
 * Single-method callback that passes one int position to addXunClick implementers.
 */
package com.meldebex.reserve.Interface;

public interface onSeriesSellerXunClick {
    public void addXunClick(int position);
}
