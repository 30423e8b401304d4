/*
 * Single-method callback that hands a loc_VO to whoever implements addrChange.
 */
package com.meldebex.reserve.Interface;

import com.meldebex.reserve.VO.loc_VO;

public interface onAddrChange {
    public void addrChange(loc_VO loc);

}
