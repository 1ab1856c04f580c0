/*
 * Carries a single device-update flag assigned by the constructor.
 */
package com.seltarel.oa.bean.event;

public class UpdateDevice {
    public boolean isUpdateDevice;
    public UpdateDevice(boolean isUpdateDevice){
        this.isUpdateDevice=isUpdateDevice;
    }
}
