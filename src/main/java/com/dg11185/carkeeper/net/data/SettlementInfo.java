/*
 * Wraps a settlement record whose amounts stay as strings. It is kept as a nested class, separate
 * from the top-level Settlement type, which stores amounts as floats and also carries order
 * counts. The nested class is static, so it can be created and unparceled without an enclosing
 * SettlementInfo.
 */
package com.dg11185.carkeeper.net.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SettlementInfo {
    public Settlement settlement; // 结算单信息

    /**
     * Mirrors the top-level Settlement without its three count fields; totalAmount, onlineAmount
     * and belowAmount keep the response text unparsed.
     */
    public static class Settlement implements Parcelable {
        public String ids;
        public String merchantId;
        public String launchTime; // 结算发起时间
        public String payTime;
        public String belowTime;
        public String startTime; // 开始时间
        public String endTime; // 结束时间
        public String totalAmount; // 结算总金额
        public String onlineAmount; // 线上结算面额
        public String belowAmount; // 线下结算面额
        public int settleType;
        public int state;
        public int onlineState; // 线上结算状态
        public int belowState; // 线下结算状态
        public String accountType; // 银行类型
        public String accountNo; // 账号

        /**
         * Reads sixteen fields in the order writeToParcel writes them, with the three amounts read
         * as strings to match their writes.
         */
        protected Settlement(Parcel in) {
            ids = in.readString();
            merchantId = in.readString();
            launchTime = in.readString();
            payTime = in.readString();
            belowTime = in.readString();
            startTime = in.readString();
            endTime = in.readString();
            totalAmount = in.readString();
            onlineAmount = in.readString();
            belowAmount = in.readString();
            settleType = in.readInt();
            state = in.readInt();
            onlineState = in.readInt();
            belowState = in.readInt();
            accountType = in.readString();
            accountNo = in.readString();
        }

        /**
         * Lets Android rebuild the nested Settlement, and arrays of it, from a Parcel.
         */
        public static final Creator<Settlement> CREATOR = new Creator<Settlement>() {
            @Override
            public Settlement createFromParcel(Parcel in) {
                return new Settlement(in);
            }

            @Override
            public Settlement[] newArray(int size) {
                return new Settlement[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the same sixteen fields, in the same order and types, that the Parcel constructor
         * reads; both must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ids);
            dest.writeString(merchantId);
            dest.writeString(launchTime);
            dest.writeString(payTime);
            dest.writeString(belowTime);
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(totalAmount);
            dest.writeString(onlineAmount);
            dest.writeString(belowAmount);
            dest.writeInt(settleType);
            dest.writeInt(state);
            dest.writeInt(onlineState);
            dest.writeInt(belowState);
            dest.writeString(accountType);
            dest.writeString(accountNo);
        }
    }
}
