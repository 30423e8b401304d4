/*
 * Callback that passes two ints, pos and prdPos, to addPrdClick implementers.
 */
package com.meldebex.reserve.Interface;

public interface select_resultAddClick {
    public void addPrdClick(int pos, int prdPos);

}
