/*
 * Carries one DepUserVos value in a public field set by the constructor.
 */
package com.seltarel.oa.bean.event;

import com.seltarel.oa.bean.DepUserVos;

public class UserAddOtherDetails {
    public DepUserVos depUserVos;

    public UserAddOtherDetails(DepUserVos depUserVos) {
        this.depUserVos = depUserVos;
    }
}
