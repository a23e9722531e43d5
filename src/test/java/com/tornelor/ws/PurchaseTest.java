/*
 * Robolectric tests of buying a course: the detail screen with its levels and cart button, the
 * cart with delete and checkout, the real-name form, the agreement, the payment screen with its
 * coupon, and the list of bought courses. Each test starts with login(), which registers a fresh
 * member, so that member's cart, real-name details and orders begin empty. Server state that
 * screens would otherwise create is arranged directly with post() and buy(), and server.markPaid()
 * marks an order paid so the bought state can be checked. A reply() call repoints ws.server at a
 * fixed answer for the rest of its test, which is how cases such as no levels or fractional prices
 * are fed in.
 */
package com.tornelor.ws;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tornelor.ws.Entity.AgreenonItem;
import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.Entity.PayBabyItem;
import com.tornelor.ws.activity.AddInformationctivity_;
import com.tornelor.ws.activity.AgreenOnActivity_;
import com.tornelor.ws.activity.CourseDetailActivity_;
import com.tornelor.ws.activity.CourseListActivity_;
import com.tornelor.ws.activity.MycarActivity_;
import com.tornelor.ws.activity.SurePayActivity_;
import com.tornelor.ws.demo.PayDemoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends AppTest {
    /**
     * Opens a course's detail with ftype 1 and returns once coursedetail_ll is visible; a course
     * without levels keeps it GONE, as the end of courseDetailLevelsCartAndBuy shows, so this
     * helper suits only courses that have levels.
     */
    static CourseDetailActivity_ detail(String idx) throws Exception {
        final CourseDetailActivity_ detail = start(CourseDetailActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity_.class).putExtra("idx", idx).putExtra("ftype", "1"));
        waitFor(() -> detail.findViewById(R.id.coursedetail_ll).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Fills all four fields of the real-name form so a submit gets past the incomplete-details
     * toast.
     */
    static void fillRealName(AddInformationctivity_ form) {
        type(form, R.id.name_et, "张三");
        type(form, R.id.phone_et, "13912345678");
        type(form, R.id.card_et, "110101199001011234");
        type(form, R.id.addr_et, "北京市");
    }

    @Test
    public void courseDetailLevelsCartAndBuy() throws Exception {
        login();
        CourseDetailActivity_ detail = detail("101");
        // The shared server's course 101 is expected to show 40 hours and 300 for its first level,
        // in the screen's own tab-padded formats.
        assertEquals("课程名:\t初级会计实务", text(detail, R.id.name));
        assertEquals("\t\t学时:\t40时", text(detail, R.id.time));
        assertEquals("\t300元", text(detail, R.id.money));
        ListView levels = detail.findViewById(R.id.listView);
        // The level row is clicked directly and the looper idled so its handler switches hours and
        // price to the second level's 68 and 680.
        levels.getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("\t\t学时:\t68时", text(detail, R.id.time));
        assertEquals("\t680元", text(detail, R.id.money));

        // The first add reports success; a second add of the same course reports that it is
        // already in the cart.
        click(detail, R.id.shoping_car);
        waitForToast("已加入购物车");
        click(detail, R.id.shoping_car);
        waitForToast("该课程已在购物车中");

        // without real-name details the purchase asks for them first, with the chosen level
        click(detail, R.id.button2);
        // peek does not consume the intent, so next() below can still take it.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        AddInformationctivity_ form = next(detail, AddInformationctivity_.class);
        // 12 is the id of the second level chosen above, handed to the form together with the
        // course.
        assertEquals("12", ((CurseItem) form.getIntent().getSerializableExtra("item")).getBuy_type_id());
        // Real-name details are saved straight on the server, so the same buy button now skips the
        // form and opens the agreement.
        post("member_info", "type", "add", "trname", "张三", "phone", "139", "idcard", "110", "addr", "北京");
        click(detail, R.id.button2);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        next(detail, AgreenOnActivity_.class);

        // a course without levels has no detail to show
        reply("{\"state\":\"1\",\"return_data\":{\"idx\":\"9\",\"namex\":\"n\",\"is_buy\":\"0\",\"remaining_time\":\"0,0,0\","
                + "\"end_time\":\"\",\"buy_type_name\":\"\",\"type\":[]}}");
        // Started without an ftype extra.
        CourseDetailActivity_ empty = start(CourseDetailActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity_.class).putExtra("idx", "9"));
        // A course with an empty type list leaves nothing to wait for, so the looper runs for a
        // fixed second.
        settle();
        assertEquals(View.GONE, empty.findViewById(R.id.coursedetail_ll).getVisibility());
    }

    @Test
    public void cartListsItemsDeletesAfterConfirmAndChecksOut() throws Exception {
        login();
        // Two courses are put in the cart through the server rather than through the detail
        // screen.
        post("cart", "type", "add", "idx", "301");
        post("cart", "type", "add", "idx", "201");
        final MycarActivity_ cart = start(MycarActivity_.class, new Intent());
        // rel_below turns visible once the cart has loaded.
        waitFor(() -> cart.findViewById(R.id.rel_below).getVisibility() == View.VISIBLE);
        ListView items = cart.findViewById(R.id.listView);
        assertEquals(2, items.getAdapter().getCount());
        // The two prices add up to 480.0; deleting the second row later leaves 220.0, so that row
        // costs 260.
        assertEquals("总金额:\t￥480.0", text(cart, R.id.money_tv));

        // The long-click listener is called directly for row 1, which opens the confirm dialog.
        items.getOnItemLongClickListener().onItemLongClick(items, items.getChildAt(1), 1, 1);
        // Answering no leaves both rows in place.
        answerDialog(false);
        assertEquals(2, items.getAdapter().getCount());
        items.getOnItemLongClickListener().onItemLongClick(items, items.getChildAt(1), 1, 1);
        answerDialog(true);
        waitFor(() -> text(cart, R.id.money_tv).equals("总金额:\t￥220.0"));
        assertEquals(1, items.getAdapter().getCount());
        // The server's own cart list also holds one item, so the delete reached the server and not
        // only the screen.
        assertEquals(1, post("cart", "type", "list").getJSONArray("return_data").length());

        // With no real-name details for this fresh member, checkout goes to the form, which
        // receives the remaining cart row inside an AgreenonItem.
        click(cart, R.id.next_button);
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        AddInformationctivity_ form = next(cart, AddInformationctivity_.class);
        assertEquals("计算机应用基础", ((AgreenonItem) form.getIntent().getSerializableExtra("agreenonItem")).getDatas().get(0).getNamex());

        // prices with a fraction add up after a delete too
        String row = "{\"idx\":\"%s\",\"namex\":\"n\",\"class_hour\":\"1\",\"buy_type_name\":\"b\",\"buy_type_id\":\"1\",\"buy_type_price\":\"%s\"}";
        reply("{\"state\":\"1\",\"return_data\":[" + String.format(row, "1", "45.5") + "," + String.format(row, "2", "300") + "]}");
        final MycarActivity_ fractions = start(MycarActivity_.class, new Intent());
        // 45.5 + 300 gives 345.5; deleting the 300 row at index 1 must leave 45.5.
        waitFor(() -> text(fractions, R.id.money_tv).equals("总金额:\t￥345.5"));
        items = fractions.findViewById(R.id.listView);
        items.getOnItemLongClickListener().onItemLongClick(items, items.getChildAt(1), 1, 1);
        answerDialog(true);
        waitFor(() -> text(fractions, R.id.money_tv).equals("总金额:\t￥45.5"));
    }

    @Test
    public void realNameDetailsThenAgreementWithItsServicePeriod() throws Exception {
        login();
        // A level item built by hand (course 102, level 21, price 200) and passed to the form as
        // the detail screen would pass it.
        CurseItem item = new CurseItem();
        item.setIdx("102");
        item.setNamex("财经法规与职业道德");
        item.setBuy_type_id("21");
        item.setBuy_type_price("200");
        AddInformationctivity_ form = start(AddInformationctivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), AddInformationctivity_.class).putExtra("item", item));
        // An empty submit shows the incomplete-details toast and keeps the form open.
        click(form, R.id.tiJiao_btn);
        waitForToast("请填写完整的真实信息");
        assertFalse(form.isFinishing());
        fillRealName(form);
        click(form, R.id.tiJiao_btn);
        // With all fields filled, the form finishes itself once the submit has gone through.
        waitFor(form::isFinishing);

        final AgreenOnActivity_ agreement = next(form, AgreenOnActivity_.class);
        waitFor(() -> agreement.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        // The second party's line shows the real name just submitted.
        assertEquals("乙方\t:\t张三", text(agreement, R.id.xieyi_tv1));
        ListView list = agreement.findViewById(R.id.listView);
        // The expected service period runs from today to the same day a year later, both as
        // yyyy-MM-dd and taken from the test's own clock.
        Calendar today = Calendar.getInstance();
        String from = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
        today.add(Calendar.YEAR, 1);
        assertEquals("服务时间:\t" + from + "~" + new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()),
                text(list.getChildAt(0), R.id.name_tv4));

        click(agreement, R.id.nextbutton);
        // The agreement's next button passes the same level, id 21, on to payment.
        SurePayActivity_ pay = next(agreement, SurePayActivity_.class);
        assertEquals("21", ((AgreenonItem) pay.getIntent().getSerializableExtra("agreenonItem")).getDatas().get(0).getBuy_type_id());
    }

    /**
     * Reads a TextView inside a list row, since the inherited text() takes an activity.
     */
    static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void paymentTakesACouponAndTheBillingStandInsAnswerUnpaid() throws Exception {
        login();
        CurseItem item = new CurseItem();
        item.setIdx("101");
        item.setNamex("初级会计实务");
        item.setBuy_type_id("12");
        item.setBuy_type_price("680");
        // The order holds the one level item, as the agreement would pass it on.
        AgreenonItem order = new AgreenonItem();
        order.setDatas(Collections.singletonList(item));
        final SurePayActivity_ pay = start(SurePayActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), SurePayActivity_.class).putExtra("agreenonItem", order));
        // An unknown code shows the invalid-coupon toast.
        type(pay, R.id.edittext, "NOPE");
        click(pay, R.id.button);
        waitForToast("优惠券无效");
        // The WS50 code takes 50 off: 680 - 50 = 630.
        type(pay, R.id.edittext, "WS50");
        click(pay, R.id.button);
        waitFor(() -> text(pay, R.id.price).equals("630"));

        // The method selected at start opens PayDemoActivity with the bill.
        click(pay, R.id.pay_tv);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        final PayDemoActivity alipay = next(pay, PayDemoActivity.class);
        PayBabyItem bill = (PayBabyItem) alipay.getIntent().getSerializableExtra("item");
        assertEquals("630", bill.getTotal_fee());
        waitFor(() -> text(alipay, R.id.text).contains("支付结果: 未支付"));

        // weixin_img switches the method; paying with it then shows the order-fetching toast.
        click(pay, R.id.weixin_img);
        click(pay, R.id.pay_tv);
        waitForToast("获取订单中...");

        // neither stand-in paid: the course is not bought until its order is
        assertEquals("0", post("course", "type", "info", "idx", "101").getJSONObject("return_data").getString("is_buy"));
        assertEquals("请先购买该课程", post("course", "type", "chapter", "idx", "101").getString("return_data"));
        // Marking the bill's out_trade_no paid is enough for the course to count as bought.
        server.markPaid(bill.getOut_trade_no());
        assertEquals("1", post("course", "type", "info", "idx", "101").getJSONObject("return_data").getString("is_buy"));

        // a price with a fraction takes the coupon as well
        item.setBuy_type_price("680.5");
        // Every reply is now "50", which the screen takes as the coupon discount whatever code is
        // typed, here none.
        reply("{\"state\":\"1\",\"return_data\":\"50\"}");
        final SurePayActivity_ fraction = start(SurePayActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), SurePayActivity_.class).putExtra("agreenonItem", order));
        click(fraction, R.id.button);
        // 680.5 - 50 = 630.5, so the fraction survives the subtraction.
        waitFor(() -> text(fraction, R.id.price).equals("630.5"));
    }

    @Test
    public void myCoursesListsTheBoughtOnes() throws Exception {
        login();
        // Course 301 at level 42 is ordered and marked paid through the server.
        buy("301", "42");
        final CourseListActivity_ mine = start(CourseListActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseListActivity_.class).putExtra("type", "my").putExtra("my", 1));
        assertEquals("我的课程", text(mine, R.id.title));
        final ListView courses = mine.findViewById(R.id.listView);
        waitFor(() -> courses.getAdapter() != null);
        assertEquals(1, courses.getAdapter().getCount());
        assertEquals("计算机应用基础", ((CurseItem) courses.getAdapter().getItem(0)).getNamex());

        CourseDetailActivity_ detail = detail("301");
        // For a bought course, button3 shows, the grade line names the bought level, and the buy
        // buttons in linearlayout_button are gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.button3).getVisibility());
        assertEquals("等级:\t冲刺班", text(detail, R.id.grade_tv));
        assertTrue(detail.findViewById(R.id.linearlayout_button).getVisibility() == View.GONE);
    }
}
