/*
 * Holds the base figures of a settlement period, mapped from JSON with the dates taken from start
 * and end, and carried between components as a Parcelable. writeToParcel and the Parcel
 * constructor must stay in step. totalNumber travels as an int, while the offline and online
 * counts travel as floats, and each read uses the same type as its write.
 */
package com.dg11185.carkeeper.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SettlementBase implements Parcelable {
    @SerializedName("start") public String startDate; // 结算开始日期
    @SerializedName("end") public String endDate; // 结算终止日期
    public float minAmount; // 最低结算金额
    public float totalAmount; // 总结算金额
    public int totalNumber; // 总结算次数
    public float belowAmount;
    public float belowNumber;
    public float onlineAmount;
    public float onlineNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeFloat(minAmount);
        dest.writeFloat(totalAmount);
        dest.writeInt(totalNumber);
        dest.writeFloat(belowAmount);
        dest.writeFloat(belowNumber);
        dest.writeFloat(onlineAmount);
        dest.writeFloat(onlineNumber);
    }

    /**
     * Lets an instance be built without a Parcel; the numbers start at 0 and the dates at null.
     */
    public SettlementBase() {
    }

    protected SettlementBase(Parcel in) {
        startDate = in.readString();
        endDate = in.readString();
        minAmount = in.readFloat();
        totalAmount = in.readFloat();
        totalNumber = in.readInt();
        belowAmount = in.readFloat();
        belowNumber = in.readFloat();
        onlineAmount = in.readFloat();
        onlineNumber = in.readFloat();
    }

    /**
     * Android calls createFromParcel, which delegates to the Parcel constructor, to rebuild the
     * object.
     */
    public static final Creator<SettlementBase> CREATOR = new Creator<SettlementBase>() {
        @Override
        public SettlementBase createFromParcel(Parcel in) {
            return new SettlementBase(in);
        }

        @Override
        public SettlementBase[] newArray(int size) {
            return new SettlementBase[size];
        }
    };
}
