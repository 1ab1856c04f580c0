/*
 * Declares an empty callback interface nested in an otherwise empty class.
 */
package com.seltarel.oa.db;

public class GreenDaoCompatibleUpdateHelper {

    public interface GreenDaoCompatibleUpdateCallBack {
    }
}
