/*
 * Bundles a record id, an approve id, a company name and id, and a contract type so they can be
 * passed between Android components as a Parcelable.
 */
package com.seltarel.oa.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BankParams implements Parcelable {

    /**
     * 单据id
     */
    public String recordId;
    public String approveId;
    public String companyName;
    public String companyId;
    public int contractType;


    /**
     * Reads the fields in exactly the order writeToParcel writes them, which differs from the
     * declaration order; changing one order without the other mixes up the values.
     */
    public BankParams (Parcel in){
        companyName = in.readString();
        companyId = in.readString();
        contractType = in.readInt();
        approveId = in.readString();
        recordId = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }
     //将我们的对象序列化为一个Parcel对象，即：将我们对象传输过程的数据流向字节流
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyName);
        dest.writeString(companyId);
        dest.writeInt(contractType);
        dest.writeString(approveId);
        dest.writeString(recordId);
    }

    public BankParams(){

    }
    /**
     * Android uses this to rebuild instances from a Parcel through the reading constructor.
     */
    public static final Parcelable.Creator<BankParams> CREATOR = new Parcelable.Creator<BankParams>(){
        //将我们创建的Parcel对象反序列化为原来的对象
        @Override
        public BankParams createFromParcel(Parcel in) {
            return new BankParams(in);
        }
        //创建一个类型为T，长度为size的数组
        @Override
        public BankParams[] newArray(int size) {
            return new BankParams[size];
        }
    };
}
