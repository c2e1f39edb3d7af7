/*
 * Unit checks of the reply models and of NetClient.deliver, with no server involved. JSON is
 * parsed with a plain Gson, Parcelable models are written to a Parcel and read back through
 * roundTrip, and display helpers are checked against fixed inputs. deliver is driven with a
 * callback that records what it receives.
 */
package com.dg11185.carkeeper.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import com.dg11185.carkeeper.net.data.AlipayAppResult;
import com.dg11185.carkeeper.net.data.Order;
import com.dg11185.carkeeper.net.data.SaleDataResult;
import com.dg11185.carkeeper.net.data.Settlement;
import com.dg11185.carkeeper.net.data.SettlementBase;
import com.dg11185.carkeeper.net.data.SettlementInfo;
import com.dg11185.carkeeper.net.result.SettlePageResult;
import com.dg11185.carkeeper.user.TestOrders;
import com.fenrorio.lib.base.net.callback.DataCallback;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    private final Gson gson = new Gson();

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end and reading starts at the current position, so
        // the parcel is rewound before the creator reads it.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void gsonReadsTheServersNamesAndTheirAlternates() {
        SaleDataResult sales = gson.fromJson("{\"totalSales\":12.5,\"pageInfo\":{\"curPage\":2,\"totalRows\":14,"
                + "\"totalPages\":2,\"rowsPerPage\":10,\"beginNum\":10},\"details\":[{\"productName\":\"洗车\","
                + "\"verifyDate\":\"2026-11-02\",\"productAmount\":\"35.00\"}]}", SaleDataResult.class);
        // These asserts pin the key mapping: totalRows becomes the item total, rowsPerPage the
        // page capacity and beginNum the current item, while curPage and totalPages keep their
        // names.
        assertEquals(2, sales.pageInfo.getCurPage());
        assertEquals(14, sales.pageInfo.getTotalItems());
        assertEquals(2, sales.pageInfo.getTotalPages());
        assertEquals(10, sales.pageInfo.getPageCapacity());
        assertEquals(10, sales.pageInfo.getCurItem());
        // verifyDate and productAmount fill date and amount, and a row with no count shows --.
        assertEquals("2026-11-02 35.00 --", sales.details.get(0).date + " " + sales.details.get(0).amount
                + " " + sales.details.get(0).count);
        // payParams, start and end are accepted as other names for alipayApp, startDate and
        // endDate.
        assertEquals("pay", gson.fromJson("{\"payParams\":\"pay\"}", AlipayAppResult.class).alipayApp);
        SettlementBase base = gson.fromJson("{\"start\":\"2026-11-02\",\"end\":\"2026-12-14\"}", SettlementBase.class);
        assertEquals("2026-11-02 2026-12-14", base.startDate + " " + base.endDate);
    }

    @Test
    public void aPageResultWithoutPageInfoCountsItsList() {
        SettlePageResult<Settlement> result = new SettlePageResult<>();
        // With no page info the page is derived from the list: no list counts as 0 items, and
        // three settlements count as 3.
        assertEquals(0, result.getPage().getTotalItems());
        result.list = new ArrayList<>(Arrays.asList(new Settlement(), new Settlement(), new Settlement()));
        assertEquals(3, result.getPage().getTotalItems());
    }

    @Test
    public void parcelsGiveBackEveryField() {
        Order order = roundTrip(TestOrders.order("O7", 100, 80, 1), Order.CREATOR);
        // Built with amounts 100 and 80 and flag 1, the row shows 80 as ¥80.00, 80 of 100 as
        // 80.00% and flag 1 as 线上, with an empty first column.
        assertEquals(Arrays.asList("", "O7", "¥80.00", "80.00%", "¥12.5", "¥0.1", "2026-11-03 10:00:00", "线上"),
                Arrays.asList(order.getRowData()));
        // productNo is not one of the row columns, so it is checked separately to show it survives
        // the parcel.
        assertEquals("PO7", order.productNo);

        Settlement settlement = gson.fromJson("{\"ids\":\"S1\",\"totalAmount\":9.5,\"belowNumber\":3,"
                + "\"belowState\":1,\"accountNo\":\"6217\"}", Settlement.class);
        Settlement back = roundTrip(settlement, Settlement.CREATOR);
        assertEquals("S1 9.5 3 1 6217", back.ids + " " + back.totalAmount + " " + back.belowNumber + " "
                + back.belowState + " " + back.accountNo);

        SettlementBase base = roundTrip(gson.fromJson("{\"end\":\"2026-12-14\",\"minAmount\":300,\"totalNumber\":6,"
                + "\"onlineNumber\":4}", SettlementBase.class), SettlementBase.CREATOR);
        // The integers 300 and 4 come back as 300.0 and 4.0 while totalNumber stays 6, so the
        // parcel keeps each field's own type.
        assertEquals("2026-12-14 300.0 6 4.0", base.endDate + " " + base.minAmount + " " + base.totalNumber
                + " " + base.onlineNumber);

        SettlementInfo.Settlement info = roundTrip(gson.fromJson("{\"settlement\":{\"totalAmount\":\"327.00\","
                + "\"belowState\":-1,\"accountType\":\"建行\"}}", SettlementInfo.class).settlement,
                SettlementInfo.Settlement.CREATOR);
        // totalAmount stays the string 327.00, and the negative belowState survives.
        assertEquals("327.00 -1 建行", info.totalAmount + " " + info.belowState + " " + info.accountType);
    }

    @Test
    public void rowDataAndStateFollowTheirRules() {
        // Equal amounts read 全额, a zero first amount reads 0%, and flag 0 reads 线下.
        assertEquals("全额", TestOrders.order("a", 35, 35, 2).getRowData()[3]);
        assertEquals("0%", TestOrders.order("a", 0, 35, 2).getRowData()[3]);
        assertEquals("线下", TestOrders.order("a", 35, 35, 0).getRowData()[7]);

        Settlement settlement = new Settlement();
        String[] expected = {"无需结算", "结算中", "结算中", "结算中", "完成"};
        // Each pair is online state, then below state. Two -1s give 无需结算, two 1s give 完成, and
        // every mix listed here, including a 0 on either side, gives 结算中.
        int[][] states = {{-1, -1}, {1, -1}, {0, 1}, {-1, 0}, {1, 1}};
        for (int i = 0; i < states.length; i++) {
            settlement.onlineState = states[i][0];
            settlement.belowState = states[i][1];
            assertEquals(expected[i], settlement.getStateDesc());
        }
    }

    @Test
    public void repliesWithAnErrorCodeOrBrokenJsonFail() {
        final StringBuilder got = new StringBuilder();
        DataCallback<SettlementInfo> callback = new DataCallback<SettlementInfo>() {
            public void onSuccess(SettlementInfo result) {
                got.append("ok ").append(result.settlement.ids);
            }

            public void onFailure(String code, String message, JSONObject raw) {
                // Records the code, the message and the raw reply's own code, or null when no raw
                // JSON was passed, so one string shows all three arguments.
                got.append(code).append(' ').append(message).append(' ').append(raw == null ? null : raw.optString("code"));
            }
        };
        NetClient.deliver("{\"code\":\"2001\",\"msg\":\"没有可结算订单\"}", SettlementInfo.class, callback);
        // A non-zero code fails with the server's code and message plus the parsed reply. deliver
        // calls back before it returns, so the assert can follow at once.
        assertEquals("2001 没有可结算订单 2001", got.toString());
        got.setLength(0);
        NetClient.deliver("<html>", SettlementInfo.class, callback);
        // Text that is not JSON fails with code -1, a fixed message and no raw reply.
        assertEquals("-1 服务器返回数据有误 null", got.toString());
        got.setLength(0);
        NetClient.deliver("{\"code\":\"0\",\"settlement\":{\"ids\":\"S9\"}}", SettlementInfo.class, callback);
        // Code 0 counts as success, and the rest of the object becomes the result.
        assertEquals("ok S9", got.toString());
        // A reply without the nested object leaves settlement null rather than an empty instance.
        assertNull(gson.fromJson("{}", SettlementInfo.class).settlement);
    }
}
