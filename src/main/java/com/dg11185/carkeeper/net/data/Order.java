/*
 * Holds one settled order that is mapped from JSON, passed between Android components as a
 * Parcelable, and turned into one display row for the excel-style view. The Parcel constructor
 * reads the ten fields in exactly the order and types that writeToParcel writes them, so the two
 * lists must change together.
 */
package com.dg11185.carkeeper.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dg11185.carkeeper.ui.excelview.ExcelRowData;

public class Order implements Parcelable, ExcelRowData {

    public String orderNo; // 订单编号
    public String productNo; // 产品编号
    public int quantity; // 数量（次数）
    public float payPrice; // 实付金额
    public float payFee; // 交易费用
    public String finishTime; // 完成时间
    public float price; // 单价
    public float settlementPrice; // 结算金额
    public int memberType; // 结算模式
    public int settlementType; // 结算方式

    /**
     * Each read must match the position and type of its write in writeToParcel, or every later
     * field is read from the wrong bytes.
     */
    protected Order(Parcel in) {
        orderNo = in.readString();
        productNo = in.readString();
        quantity = in.readInt();
        payPrice = in.readFloat();
        payFee = in.readFloat();
        finishTime = in.readString();
        price = in.readFloat();
        settlementPrice = in.readFloat();
        memberType = in.readInt();
        settlementType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(productNo);
        dest.writeInt(quantity);
        dest.writeFloat(payPrice);
        dest.writeFloat(payFee);
        dest.writeString(finishTime);
        dest.writeFloat(price);
        dest.writeFloat(settlementPrice);
        dest.writeInt(memberType);
        dest.writeInt(settlementType);
    }

    /**
     * Android calls createFromParcel to rebuild an Order through the Parcel constructor, and
     * newArray to get a typed array.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * Returns eight columns: an empty first cell, the order number, the settlement amount, the
     * ratio, the paid amount, the fee, the finish time and the mode. A settlementType of 1 reads
     * 线上 and any other value reads 线下.
     */
    @Override
    public String[] getRowData() {
        String priceRatio;

        // 计算结算金额与单价的比值
        if (price == 0) {
            priceRatio = "0%";
        } else {
            // A zero price gives 0% before this division can run. Otherwise, a price of 100 with a
            // settlementPrice of 85 gives 0.85, shown as 85.00%, and equal values give exactly 1,
            // shown as 全额.
            float ratio = settlementPrice / price;
            if (ratio == 1) {
                priceRatio = "全额";
            } else {
                priceRatio = String.format("%.2f%%", ratio * 100);
            }
        }

        // The settlement amount is always padded to two decimals, but payPrice and payFee are
        // concatenated as is, so 12.5 shows as ¥12.5.
        return new String[]{"", orderNo, "¥" + String.format("%.2f", settlementPrice), priceRatio, "¥" + payPrice, "¥" + payFee, finishTime, settlementType == 1 ? "线上" : "线下"};
    }
}
