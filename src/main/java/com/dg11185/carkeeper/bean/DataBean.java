/*
 * Plain data holder with public fields and no behaviour.
 */
package com.dg11185.carkeeper.bean;

/**
 * One row of DataAdapter: a date and its count.
 */
public class DataBean {
    public String date; // 日期
    public int times; // 次数
}
