/*
 * Holds a list of DepUserVos, storing the passed reference without copying it.
 */
package com.seltarel.oa.bean.event;

import com.seltarel.oa.bean.DepUserVos;

import java.util.List;

public class UserHait {
    public List<DepUserVos> depUserVos;

    public UserHait(List<DepUserVos> depUserVos) {
        this.depUserVos = depUserVos;
    }
}
