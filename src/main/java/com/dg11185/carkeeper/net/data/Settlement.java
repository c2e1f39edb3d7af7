/*
 * Holds one settlement record that is mapped from JSON and passed between screens as a Parcelable.
 * checkState folds the online and offline states into one of the three STATE constants, and
 * getStateDesc turns that result into display text. Both therefore depend only on onlineState and
 * belowState and never read the state field. writeToParcel and the Parcel constructor handle all
 * nineteen fields in the same order and with the same types.
 */
package com.dg11185.carkeeper.net.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 结算记录
 */

public class Settlement implements Parcelable {

    /**
     * These are the three values that checkState can return, and that the state fields are
     * compared against.
     */
    public static final int STATE_NO_SETTLE = -1; // 无需结算
    public static final int STATE_IN_PROGRESS = 0; // 结算中
    public static final int STATE_FINISHED = 1; // 完成结算

    public String ids;
    public String merchantId;
    public String launchTime; // 发起结算时间
    public String payTime; // 支付时间
    public String belowTime; // 线下结算时间
    public String startTime; // 开始时间
    public String endTime; // 结束时间
    public float totalAmount; // 结算总金额
    public float onlineAmount; // 线上结算金额
    public float belowAmount; // 线下结算金额
    public int totalNumber; // 结算总单数
    public int onlineNumber; // 线上结算单数
    public int belowNumber; // 线下结算单数
    public int settleType;
    public int state; // 结算状态
    public int onlineState; // 线上结算状态
    public int belowState; // 线下结算状态
    public String accountType; // 银行类型
    public String accountNo; // 账号

    /**
     * Lets an instance be created without a Parcel; every field keeps its Java default, null for
     * strings and 0 for numbers.
     */
    public Settlement() {

    }

    /**
     * If both parts need no settlement, the result is STATE_NO_SETTLE, and if both are finished,
     * it is STATE_FINISHED. Every other mix counts as in progress: online 1 with offline -1
     * returns 0, and so does any value outside the three constants.
     */
    public int checkState() {
        int result;
        if (onlineState == STATE_NO_SETTLE && belowState == STATE_NO_SETTLE) {
            result = STATE_NO_SETTLE;
        } else if (onlineState == STATE_FINISHED && belowState == STATE_FINISHED) {
            result = STATE_FINISHED;
        } else {
            result = STATE_IN_PROGRESS;
        }
        return result;
    }

    /**
     * Since checkState yields only -1, 0 or 1, this maps 1 to 完成, -1 to 无需结算, and 0 to 结算中.
     */
    public String getStateDesc() {
        String stateDesc;

        int checkState = checkState();
        if (checkState == STATE_FINISHED) {
            stateDesc = "完成";
        } else if (checkState == STATE_NO_SETTLE) {
            stateDesc = "无需结算";
        } else {
            stateDesc = "结算中";
        }

        return stateDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence is the Parcel format: the Parcel constructor reads the same sequence, so
     * adding, removing or reordering a field here must be mirrored there.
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
        dest.writeFloat(totalAmount);
        dest.writeFloat(onlineAmount);
        dest.writeFloat(belowAmount);
        dest.writeInt(totalNumber);
        dest.writeInt(onlineNumber);
        dest.writeInt(belowNumber);
        dest.writeInt(settleType);
        dest.writeInt(state);
        dest.writeInt(onlineState);
        dest.writeInt(belowState);
        dest.writeString(accountType);
        dest.writeString(accountNo);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; a single mismatch
     * shifts every later value.
     */
    protected Settlement(Parcel in) {
        ids = in.readString();
        merchantId = in.readString();
        launchTime = in.readString();
        payTime = in.readString();
        belowTime = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        totalAmount = in.readFloat();
        onlineAmount = in.readFloat();
        belowAmount = in.readFloat();
        totalNumber = in.readInt();
        onlineNumber = in.readInt();
        belowNumber = in.readInt();
        settleType = in.readInt();
        state = in.readInt();
        onlineState = in.readInt();
        belowState = in.readInt();
        accountType = in.readString();
        accountNo = in.readString();
    }

    /**
     * Android uses this to rebuild Settlement objects and typed arrays of them from a Parcel.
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
}
