/*
 * Exercises the news list and detail screens, the feedback form and the raw SOAP helper against
 * the in-process service from ServiceTestBase, with user 900 signed in before each test. Screens
 * are built with Robolectric, and results posted from background calls are awaited through
 * TestSupport.waitFor. A started activity is caught as an intent and then built by hand from that
 * intent. The SOAP test also runs a second small HttpServer whose reply envelope carries no
 * result.
 */
package com.pelnemex.wds;

import static com.pelnemex.wds.TestSupport.checkInTurn;
import static com.pelnemex.wds.TestSupport.click;
import static com.pelnemex.wds.TestSupport.rowView;
import static com.pelnemex.wds.TestSupport.rows;
import static com.pelnemex.wds.TestSupport.signIn;
import static com.pelnemex.wds.TestSupport.text;
import static com.pelnemex.wds.TestSupport.type;
import static com.pelnemex.wds.TestSupport.waitFor;
import static com.pelnemex.wds.TestSupport.waitForStart;
import static com.pelnemex.wds.TestSupport.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnemex.wds.Activity.FeedbakActivity;
import com.pelnemex.wds.Activity.NewsDetailActivity;
import com.pelnemex.wds.Activity.NewsListActivity;
import com.pelnemex.wds.Helper.WebSiteHelper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.HashMap;

/** News, feedback and the SOAP call. */
public class NewsFeedbackSoapTest extends ServiceTestBase {

    @Before
    public void setUp() throws Exception {
        // Registers user 900 in the service and puts the user's id and key into DataManager, so
        // requests carry a key the service accepts.
        signIn(service, LocalDate.of(1990, 5, 20));
    }

    @Test
    public void newsListOpensTheTappedNewsInDetail() throws Exception {
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        ListView list = (ListView) news.findViewById(R.id.listView2);
        // News loads asynchronously, so the test waits until the list holds the two rows it
        // expects.
        waitFor(() -> rows(list).size() == 2);
        // rowView adds the header count and subtracts the first visible position to turn model row
        // 1 into a child index.
        TextView date = (TextView) rowView(list, 1).findViewById(R.id.n_time);
        assertEquals("2026-12-10", date.getText().toString());

        // The position passed to performItemClick counts header rows, so with one header, model
        // row 1 is position 2.
        list.performItemClick(rowView(list, 1), 1 + list.getHeaderViewsCount(), 1);
        // waitForStart asserts that the next started activity is NewsDetailActivity and returns
        // its intent, whose extras the detail page reads.
        Intent detail = waitForStart(NewsDetailActivity.class);
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        assertEquals("2026-12-10", text(page, R.id.nd_date));
        assertEquals("怎样安排好一周的事项", text(page, R.id.nd_title));
        WebView content = (WebView) page.findViewById(R.id.nd_webview);
        // The body goes in through loadDataWithBaseURL, and the shadow keeps the last data string
        // it was given.
        assertEquals("<p>把重要的事项写下来，并打开提醒。</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
        // The picture arrives later, so the test waits until the ImageView has a drawable.
        waitFor(() -> ((ImageView) page.findViewById(R.id.nd_img)).getDrawable() != null);
    }

    @Test
    public void feedbackChecksNamePhoneContentInTurnThenSends() throws Exception {
        FeedbakActivity feedback = Robolectric.buildActivity(FeedbakActivity.class).setup().get();
        // Step 0 types nothing and expects the name prompt. Step 1 fills the name, and step 2 a
        // phone number starting with 2, and both are refused as a bad phone. Step 3 fixes the
        // phone, so only the empty content is left to complain about. Typed values stay in place
        // for the steps that follow.
        checkInTurn(feedback, R.id.f_ok, new int[] {0, R.id.f_name, R.id.f_phone, R.id.f_phone},
                new String[] {null, "小王", "23800000000", "13800000000"},
                new String[] {"请输入姓名", "请输入正确的手机号码", "请输入正确的手机号码", "请输入内容"});
        type(feedback, R.id.f_content, "很好用");
        click(feedback, R.id.f_ok);
        waitForToast("感谢您的反馈");
        // The service records each feedback as user id, name, phone and content, in that order.
        assertArrayEquals(new String[] {"900", "小王", "13800000000", "很好用"}, service.feedback.get(0));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void soapCallReturnsTheMethodsResult() throws Exception {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("phonenum", "13900000009");
        // The helper takes the endpoint URL, the method name and its parameters. The service keeps
        // the code it generated under the phone number, and the test expects that code to be 4
        // characters long.
        Object result = WebSiteHelper.GetWebSerrviceRespone(service.url() + "UserWebService.asmx", "SendCode", properties);
        assertTrue(result.toString().contains("<Result>true</Result>"));
        assertEquals(4, service.codes.get("13900000009").length());

        // An unknown method name makes the helper return null.
        assertNull(WebSiteHelper.GetWebSerrviceRespone(service.url() + "UserWebService.asmx", "NoSuchMethod", properties));

        // a method's response with no result in it
        final byte[] reply = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<SendCodeResponse xmlns=\"http://tempuri.org/\"/></soap:Body></soap:Envelope>").getBytes("UTF-8");
        // Port 0 lets the system pick a free port, bound to loopback only.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            // The exact byte length is sent so the body is read as fixed-length.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        empty.start();
        try {
            // A response element with no result child inside it also yields null.
            assertNull(WebSiteHelper.GetWebSerrviceRespone("http://127.0.0.1:" + empty.getAddress().getPort() + "/", "SendCode", properties));
        } finally {
            // stop(0) runs in finally, so the port is released even when the assertion fails.
            empty.stop(0);
        }
    }
}
