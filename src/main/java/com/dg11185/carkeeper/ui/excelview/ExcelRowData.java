/*
 * Supplies one table row as strings, expected in header order.
 */
package com.dg11185.carkeeper.ui.excelview;

/**
 * One row of an ExcelAdapter table: its cell texts, one for each header.
 */
public interface ExcelRowData {

    String[] getRowData();
}
