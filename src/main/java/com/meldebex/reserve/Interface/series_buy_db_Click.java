/*
 * Callback with two methods, each of which receives only an int position.
 */
package com.meldebex.reserve.Interface;

public interface series_buy_db_Click {
    public void addXunClick(int position);

    public void addDBClick(int position);

}
