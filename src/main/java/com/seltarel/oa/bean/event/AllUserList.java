/*
 * Wraps a list of user items in one public field, storing the reference exactly as the constructor
 * receives it.
 */
package com.seltarel.oa.bean.event;

import com.seltarel.oa.bean.UsersModelListItem;

import java.util.List;

/**
 * 全部用户列表
 */
public class AllUserList {

    public List<UsersModelListItem> allUserList;

    public AllUserList(List<UsersModelListItem> allUserList) {
        this.allUserList = allUserList;
    }
}
