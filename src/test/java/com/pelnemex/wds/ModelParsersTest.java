/*
 * Checks that each model parser, looked up by class name in SMTGetDataFactory and run through
 * PraseXMLModel, reads a reply of Result, Msg and Code followed by the model's own fields.
 * Single-object models fill their fields only when Result is true and keep Msg when it is false.
 * List models return empty lists on false. A truncated document gives null fields or empty lists
 * instead of an exception reaching the test.
 */
package com.pelnemex.wds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelnemex.wds.Model.EventTypeModel;
import com.pelnemex.wds.Model.LoginDataModel;
import com.pelnemex.wds.Model.MainInfoDataModel;
import com.pelnemex.wds.Model.PublicDataModel;
import com.pelnemex.wds.Model.UserEventModel;
import com.pelnemex.wds.Service.SMTGetDataFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The models read replies with Result true, false, and a broken document, as SMTGetDataService asks them. */
@RunWith(RobolectricTestRunner.class)
public class ModelParsersTest {
    /**
     * Msg is opened but never closed, so parsing fails partway; the assertions below expect even
     * the already-seen Result to come back null.
     */
    private static final String BROKEN = "<Reply><Result>true</Result><Msg>";

    /**
     * The factory is keyed on the fully qualified class name, and the result is an Object that
     * callers cast to the model or to a List.
     */
    private static Object parse(Class<?> model, String xml) {
        return SMTGetDataFactory.getInstance(model.getName()).PraseXMLModel(xml);
    }

    /**
     * For example, reply("false", "x", "") gives
     * <Reply><Result>false</Result><Msg>x</Msg><Code>7</Code></Reply>; Code is fixed at 7 and no
     * assertion reads it.
     */
    private static String reply(String result, String msg, String rest) {
        return "<Reply><Result>" + result + "</Result><Msg>" + msg + "</Msg><Code>7</Code>" + rest + "</Reply>";
    }

    @Test
    public void loginReadsTheUserOnlyWhenTrue() {
        LoginDataModel ok = (LoginDataModel) parse(LoginDataModel.class, reply("true", "登录成功", "<UserId>5</UserId>"
                + "<UserName>138</UserName><NickName/><FaceUrl/><LoginKey>k</LoginKey><UserType/><UserState/>"
                + "<Birthday_Lunar/><Birthday_Country>1990-05-20</Birthday_Country><IsLogin/>"));
        assertEquals("5", ok.getUserId());
        assertEquals("k", ok.getLoginKey());
        assertEquals("1990-05-20", ok.getBirthday_Country());

        LoginDataModel refused = (LoginDataModel) parse(LoginDataModel.class, reply("false", "用户名或密码错误", ""));
        assertEquals("用户名或密码错误", refused.getMsg());
        // Result is read as false here, so the user fields stay unset even though the document
        // itself parsed.
        assertNull(refused.getUserId());

        assertNull(((LoginDataModel) parse(LoginDataModel.class, BROKEN)).getResult());
        assertNull(((PublicDataModel) parse(PublicDataModel.class, BROKEN)).getMsg());
    }

    @Test
    public void todaysInfoKeepsTheDateAndReadsEventsAndTypes() {
        String info = "<CurrentDate>2026-12-16T00:00:00</CurrentDate><CurrentWeek>星期三</CurrentWeek>"
                + "<CurrentDate_Lunar>丙午年十一月初八</CurrentDate_Lunar><LuckValue>73</LuckValue>";
        MainInfoDataModel ok = (MainInfoDataModel) parse(MainInfoDataModel.class, reply("true", "", info
                + "<MUserEvent><Id>1</Id><Name>开会</Name><EventTimeType>3</EventTimeType><LuckValue>12</LuckValue></MUserEvent>"
                + "<MEventType><Id>2</Id><Name>生活</Name></MEventType>"));
        // CurrentDate "2026-12-16T00:00:00" comes back as "2026-12-16", with the time part
        // dropped.
        assertEquals("2026-12-16", ok.getCurDate());
        assertEquals("73", ok.getLuckValue());
        assertEquals("开会", ok.getMainEvent().get(0).getName());
        assertEquals("3", ok.getMainEvent().get(0).getEventTimeType());
        assertEquals("生活", ok.getMainEventType().get(0).getName());

        MainInfoDataModel refused = (MainInfoDataModel) parse(MainInfoDataModel.class,
                reply("false", "请先设置生日", "<CurrentDate/><CurrentWeek/><CurrentDate_Lunar/><LuckValue/>"));
        assertEquals("请先设置生日", refused.getMsg());
        // On a false reply the event list exists but is empty, while a broken document (next
        // check) leaves it null.
        assertEquals(0, refused.getMainEvent().size());

        assertNull(((MainInfoDataModel) parse(MainInfoDataModel.class, BROKEN)).getMainEvent());
    }

    @Test
    public void listsAreEmptyOnAFalseReplyOrABrokenDocument() {
        List<?> events = (List<?>) parse(UserEventModel.class, reply("true", "", "<MUserEvent><Id>3</Id>"
                + "<EventDate>2026-12-16 09:30</EventDate><IsRemind>true</IsRemind></MUserEvent>"));
        assertEquals("2026-12-16 09:30", ((UserEventModel) events.get(0)).getEventDate());
        // Comparing toString() with "[]" checks for an empty list without depending on the list's
        // class.
        assertEquals("[]", parse(UserEventModel.class, reply("false", "登录已失效,请重新登录", "")).toString());
        Class<?>[] lists = {EventTypeModel.class, UserEventModel.class, com.pelnemex.wds.Model.FriendDataModel.class,
                com.pelnemex.wds.Model.NewsDataModel.class};
        // Every list model must survive the broken document and return an empty list.
        for (Class<?> model : lists) {
            assertEquals("[]", parse(model, BROKEN).toString());
        }
    }
}
