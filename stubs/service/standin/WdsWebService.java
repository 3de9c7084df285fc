/*
 * serve is synchronized, so requests run one at a time. It sends /images/ paths from classpath
 * resources and reads a POST as a SOAP call whose Body's first element names the method and holds
 * the parameters. For any other request it takes the method from the last path segment and the
 * parameters from the query. call picks the handler by service file and method; its Reply document
 * goes back as is, or escaped inside the method's Result element for SOAP. Handlers that need a
 * user match userId and loginKey against the key issued at that user's latest register or login.
 * Users, events and friends share one id counter.
 */
package standin;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.ULocale;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app's .asmx web service, which cannot be had: an HTTP server on 127.0.0.1 that
 * keeps users, codes, birthdays, events, friends and feedback in memory and answers every method
 * the app calls with the XML tags its models read (Result, Msg, Code, then the model's own tags),
 * by GET with query parameters or by SOAP 1.1 POST. Paths are compared case-insensitively, as IIS
 * does. Lunar dates come from ICU's Chinese calendar. Start: {@code main(port)}, or
 * {@code new WdsWebService(0).start()} in tests.
 */
public class WdsWebService {
    private static final DateTimeFormatter EVENT_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String HOURS = "子丑寅卯辰巳午未申酉戌亥";
    /** The refusal of a userId and loginKey that don't match the user's current login. */
    private static final String EXPIRED = "登录已失效,请重新登录";

    public static class User {
        public String id, phone, pwd, sex, loginKey;
        public LocalDate birthday;
        public int timeType;
    }

    /** An event or a friend, kept for one user. */
    public static class Owned {
        public String id, userId;
    }

    public static class Event extends Owned {
        public String name, typeId;
        public LocalDateTime date;
        public boolean remind;
    }

    public static class Friend extends Owned {
        public String name, sex;
        public LocalDate birthday;
        public int timeType;
    }

    public static class EventType {
        public final String id, name, color;

        EventType(String id, String name, String color) {
            this.id = id;
            this.name = name;
            this.color = color;
        }
    }

    /** Users by phone, the codes last sent to each phone, and the rest in the order they came. */
    public final Map<String, User> users = new ConcurrentHashMap<String, User>();
    public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    public final List<Event> events = new CopyOnWriteArrayList<Event>();
    public final List<Friend> friends = new CopyOnWriteArrayList<Friend>();
    public final List<String[]> feedback = new CopyOnWriteArrayList<String[]>();
    public final List<EventType> types = new ArrayList<EventType>();

    private final HttpServer server;
    private final Random random = new Random();
    private int nextId = 1;

    public WdsWebService(int port) throws IOException {
        types.add(new EventType("1", "工作", "E53935"));
        types.add(new EventType("2", "生活", "43A047"));
        types.add(new EventType("3", "健康", "1E88E5"));
        types.add(new EventType("4", "娱乐", "8E24AA"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static void main(String[] args) throws IOException {
        WdsWebService service = new WdsWebService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        service.start();
        System.out.println("Stand-in web service at " + service.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        int status = 200;
        byte[] body;
        String contentType = "text/xml; charset=utf-8";
        if (path.startsWith("/images/")) {
            body = readAll(WdsWebService.class.getResourceAsStream(path));
            contentType = "image/png";
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> params = new HashMap<String, String>();
            String method = readSoapCall(readAll(exchange.getRequestBody()), params);
            String reply = method == null ? null : call(path, method, params, base);
            StringBuilder soap = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                    + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
            if (reply == null) {
                status = 500;
                soap.append("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>")
                        .append(escape("No such method: " + method)).append("</faultstring></soap:Fault>");
            } else {
                soap.append('<').append(method).append("Response xmlns=\"http://tempuri.org/\"><").append(method)
                        .append("Result>").append(escape(reply)).append("</").append(method).append("Result></")
                        .append(method).append("Response>");
            }
            body = soap.append("</soap:Body></soap:Envelope>").toString().getBytes(StandardCharsets.UTF_8);
        } else {
            String reply = call(path.substring(0, path.lastIndexOf('/')), path.substring(path.lastIndexOf('/') + 1),
                    query(exchange.getRequestURI().getRawQuery()), base);
            status = reply == null ? 404 : 200;
            body = (reply == null ? "No such method" : reply).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The reply's XML, or null for a method this service lacks; servicePath ends in the .asmx. */
    private String call(String servicePath, String method, Map<String, String> p, String base) {
        String service = servicePath.substring(servicePath.lastIndexOf('/') + 1);
        switch ((service + "/" + method).toLowerCase(Locale.ROOT)) {
        case "userwebservice.asmx/sendcode":
            return sendCode(p);
        case "userwebservice.asmx/register":
            return register(p);
        case "userwebservice.asmx/login":
            return login(p);
        case "userwebservice.asmx/setuserbirthday":
            return setUserBirthday(p);
        case "userwebservice.asmx/gettodayuserluckinfo":
            return getToDayUserLuckInfo(p, base);
        case "userwebservice.asmx/userfeedback":
            return userFeedBack(p);
        case "userwebservice.asmx/getwdsnews":
            return getWDSNews(base);
        case "usereventwebservice.asmx/getalleventtypes":
            return getAllEventTypes(base);
        case "usereventwebservice.asmx/adduserevent":
            return saveUserEvent(p, new Event());
        case "usereventwebservice.asmx/modifyuserevent":
            return modifyUserEvent(p);
        case "usereventwebservice.asmx/getuserevent":
            return getUserEvent(p, base);
        case "usereventwebservice.asmx/deleteuserevent":
            return deleteUserEvent(p);
        case "userfriendwebservice.asmx/getuserfriend":
            return getUserFriend(p);
        case "userfriendwebservice.asmx/adduserfriend":
            return addUserFriend(p);
        case "userfriendwebservice.asmx/deleteuserfriend":
            return deleteUserFriend(p);
        default:
            return null;
        }
    }

    // ---------- UserWebService ----------

    private String sendCode(Map<String, String> p) {
        String phone = p.get("phonenum");
        if (empty(phone)) {
            return fail("请输入手机号码");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        // in place of the text message
        System.out.println("SendCode " + phone + ": " + code);
        return new Reply("true", "验证码已发送", "").end();
    }

    private String register(Map<String, String> p) {
        String phone = p.get("username");
        if (empty(phone) || empty(p.get("pwd"))) {
            return fail("请输入手机号码和密码");
        }
        if (!codes.containsKey(phone) || !codes.get(phone).equals(p.get("code"))) {
            return fail("验证码错误");
        }
        if (users.containsKey(phone)) {
            return fail("该手机号已注册");
        }
        User user = new User();
        user.id = String.valueOf(nextId++);
        user.phone = phone;
        user.pwd = p.get("pwd");
        user.sex = "1".equals(p.get("sex")) ? "1" : "0";
        users.put(phone, user);
        codes.remove(phone);
        return userReply(user, "注册成功");
    }

    private String login(Map<String, String> p) {
        User user = users.get(String.valueOf(p.get("username")));
        if (user == null || !user.pwd.equals(p.get("pwd"))) {
            return fail("用户名或密码错误");
        }
        return userReply(user, "登录成功");
    }

    /** The user's fields, with a new login key. */
    private String userReply(User user, String msg) {
        user.loginKey = UUID.randomUUID().toString();
        return new Reply("true", msg, "").add("UserId", user.id).add("UserName", user.phone).add("NickName", user.phone)
                .add("FaceUrl", "").add("LoginKey", user.loginKey).add("UserType", "0").add("UserState", "1")
                .add("Birthday_Lunar", user.birthday == null ? "" : lunar("U年MMMd", user.birthday))
                .add("Birthday_Country", user.birthday == null ? "" : user.birthday.toString())
                .add("IsLogin", "true").end();
    }

    private String setUserBirthday(Map<String, String> p) {
        User user = auth(p);
        if (user == null) {
            return fail(EXPIRED);
        }
        LocalDate birthday = date(p.get("birthday"));
        Integer timeType = timeType(p.get("timeType"));
        if (birthday == null || timeType == null) {
            return fail("生日格式错误");
        }
        user.birthday = birthday;
        user.timeType = timeType;
        return new Reply("true", "设置成功", "").end();
    }

    private String getToDayUserLuckInfo(Map<String, String> p, String base) {
        User user = auth(p);
        String refusal = user == null ? EXPIRED : user.birthday == null ? "请先设置生日" : null;
        if (refusal != null) {
            // the reply object is sent whole, its fields empty
            return new Reply("false", refusal, "").add("CurrentDate", "").add("CurrentWeek", "")
                    .add("CurrentDate_Lunar", "").add("LuckValue", "").end();
        }
        LocalDate today = LocalDate.now();
        Reply reply = new Reply("true", "", "").add("CurrentDate", today + "T00:00:00")
                .add("CurrentWeek", week(today)).add("CurrentDate_Lunar", lunar("U年MMMd", today))
                .add("LuckValue", String.valueOf(luck(user.birthday, user.timeType, today)));
        for (Event event : eventsOf(user)) {
            if (event.date.toLocalDate().equals(today)) {
                EventType type = type(event.typeId);
                reply.open("MUserEvent").add("Id", event.id).add("Name", event.name).add("EventTypeName", type.name)
                        .add("EventColor", type.color).add("EventTypeId", type.id).add("EventDate", event.date.format(EVENT_DATE))
                        .add("LuckValue", String.valueOf(luck(user.birthday, user.timeType, today)))
                        .add("IsRemind", String.valueOf(event.remind)).close("MUserEvent");
            }
        }
        return addTypes(reply, base).end();
    }

    private String userFeedBack(Map<String, String> p) {
        User user = auth(p);
        if (user == null) {
            return fail(EXPIRED);
        }
        if (empty(p.get("name")) || empty(p.get("phone")) || empty(p.get("content"))) {
            return fail("请填写完整");
        }
        feedback.add(new String[] {user.id, p.get("name"), p.get("phone"), p.get("content")});
        System.out.println("UserFeedBack from " + p.get("name") + " " + p.get("phone") + ": " + p.get("content"));
        return new Reply("true", "感谢您的反馈", "").end();
    }

    /** Each line of news.tsv: id, date, author, title, picture, HTML content. */
    private String getWDSNews(String base) {
        Reply reply = new Reply("true", "", "");
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                WdsWebService.class.getResourceAsStream("/news.tsv"), StandardCharsets.UTF_8));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] f = line.split("\t");
                reply.open("TNews").add("FSysId", f[0]).add("FPublisherDate", f[1]).add("FAuthor", f[2])
                        .add("FTitle", f[3]).add("FLogoUrl", base + "/images/" + f[4]).add("FContent", f[5])
                        .close("TNews");
            }
            reader.close();
        } catch (IOException e) {
            return fail(e.toString());
        }
        return reply.end();
    }

    // ---------- userEventWebService ----------

    private String getAllEventTypes(String base) {
        return addTypes(new Reply("true", "", ""), base).end();
    }

    private Reply addTypes(Reply reply, String base) {
        for (EventType type : types) {
            reply.open("MEventType").add("Id", type.id).add("Name", type.name).add("Color", type.color)
                    .add("Icon", icon(base, type)).close("MEventType");
        }
        return reply;
    }

    /** Fills a new or an existing event from the request and keeps it. */
    private String saveUserEvent(Map<String, String> p, Event event) {
        User user = auth(p);
        if (user == null) {
            return fail(EXPIRED);
        }
        if (empty(p.get("eventname"))) {
            return fail("请输入事项名称");
        }
        if (type(p.get("eventtypeid")) == null) {
            return fail("没有这个事项类型");
        }
        LocalDateTime date;
        try {
            date = LocalDateTime.parse(String.valueOf(p.get("eventDate")), EVENT_DATE);
        } catch (DateTimeParseException e) {
            return fail("事项时间格式错误");
        }
        boolean added = event.id == null;
        if (added) {
            event.id = String.valueOf(nextId++);
            event.userId = user.id;
            events.add(event);
        }
        event.name = p.get("eventname");
        event.typeId = p.get("eventtypeid");
        event.date = date;
        event.remind = "1".equals(p.get("isRemind"));
        return new Reply("true", added ? "添加成功" : "修改成功", event.id).end();
    }

    private String modifyUserEvent(Map<String, String> p) {
        Event event = find(events, p.get("eventid"), auth(p));
        return event == null ? fail("没有这个事项") : saveUserEvent(p, event);
    }

    /** The events of the given month of this year. */
    private String getUserEvent(Map<String, String> p, String base) {
        User user = auth(p);
        if (user == null) {
            return fail(EXPIRED);
        }
        int month = Integer.parseInt(p.get("mouth"));
        int year = LocalDate.now().getYear();
        Reply reply = new Reply("true", "", "");
        for (Event event : eventsOf(user)) {
            LocalDate day = event.date.toLocalDate();
            if (day.getYear() == year && day.getMonthValue() == month) {
                EventType type = type(event.typeId);
                reply.open("MUserEvent").add("Id", event.id).add("Name", event.name).add("EventTypeName", type.name)
                        .add("EventImgUrl", icon(base, type)).add("EventColor", type.color).add("EventTypeId", type.id)
                        .add("EventChineseDay", lunar("d", day)).add("EventDate", event.date.format(EVENT_DATE))
                        .add("EventWeek", week(day))
                        .add("LuckValue", user.birthday == null ? "" : String.valueOf(luck(user.birthday, user.timeType, day)))
                        .add("IsRemind", String.valueOf(event.remind)).close("MUserEvent");
            }
        }
        return reply.end();
    }

    private String deleteUserEvent(Map<String, String> p) {
        Event event = find(events, p.get("userEventId"), auth(p));
        if (event == null) {
            return fail("没有这个事项");
        }
        events.remove(event);
        return new Reply("true", "删除成功", "").end();
    }

    // ---------- userFriendWebService ----------

    /** orderby: 0 as added, 1 boys first, 2 girls first, 3 luck high to low, 4 luck low to high. */
    private String getUserFriend(Map<String, String> p) {
        User user = auth(p);
        if (user == null) {
            return fail(EXPIRED);
        }
        final LocalDate today = LocalDate.now();
        List<Friend> list = new ArrayList<Friend>();
        for (Friend friend : friends) {
            if (friend.userId.equals(user.id)) {
                list.add(friend);
            }
        }
        Comparator<Friend> bySex = new Comparator<Friend>() {
            @Override
            public int compare(Friend a, Friend b) {
                return a.sex.compareTo(b.sex);
            }
        };
        Comparator<Friend> byLuck = new Comparator<Friend>() {
            @Override
            public int compare(Friend a, Friend b) {
                return luck(a.birthday, a.timeType, today) - luck(b.birthday, b.timeType, today);
            }
        };
        String order = String.valueOf(p.get("orderby"));
        if (order.equals("1") || order.equals("2")) {
            list.sort(order.equals("1") ? bySex : bySex.reversed());
        } else if (order.equals("3") || order.equals("4")) {
            list.sort(order.equals("4") ? byLuck : byLuck.reversed());
        }
        Reply reply = new Reply("true", "", "");
        for (Friend friend : list) {
            reply.open("MUserFriend").add("Id", friend.id).add("Name", friend.name).add("Sex", friend.sex)
                    .add("TimeType", String.valueOf(friend.timeType)).add("TimeTypeStr", hourName(friend.timeType))
                    .add("Birthday", friend.birthday + "T00:00:00")
                    .add("LuckValue", String.valueOf(luck(friend.birthday, friend.timeType, today))).close("MUserFriend");
        }
        return reply.end();
    }

    private String addUserFriend(Map<String, String> p) {
        User user = auth(p);
        if (user == null) {
            return fail(EXPIRED);
        }
        LocalDate birthday = date(p.get("birthday"));
        Integer timeType = timeType(p.get("timeType"));
        if (empty(p.get("name")) || birthday == null || timeType == null) {
            return fail("请填写正确的姓名和生日");
        }
        Friend friend = new Friend();
        friend.id = String.valueOf(nextId++);
        friend.userId = user.id;
        friend.name = p.get("name");
        friend.sex = "1".equals(p.get("sex")) ? "1" : "0";
        friend.birthday = birthday;
        friend.timeType = timeType;
        friends.add(friend);
        return new Reply("true", "添加成功", friend.id).end();
    }

    private String deleteUserFriend(Map<String, String> p) {
        Friend friend = find(friends, p.get("userFriendId"), auth(p));
        if (friend == null) {
            return fail("没有这个好友");
        }
        friends.remove(friend);
        return new Reply("true", "删除成功", "").end();
    }

    // ---------- rules ----------

    /** A person's luck on a day, 0 to 99: the same for the same birthday, birth hour and day. */
    public static int luck(LocalDate birthday, int timeType, LocalDate day) {
        long h = birthday.toEpochDay() * 1000003L + timeType * 7919L + day.toEpochDay() * 2654435761L;
        h ^= h >>> 17;
        h *= 0x9E3779B97F4A7C15L;
        h ^= h >>> 29;
        return (int) Math.floorMod(h, 100L);
    }

    private static String hourName(int timeType) {
        return timeType == 0 ? "未知" : HOURS.charAt(timeType % 12) + "时";
    }

    private static String week(LocalDate day) {
        return day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA);
    }

    private static String lunar(String pattern, LocalDate day) {
        return new SimpleDateFormat(pattern, new ULocale("zh_CN@calendar=chinese;numbers=hanidays"))
                .format(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    private static String icon(String base, EventType type) {
        return base + "/images/type" + type.id + ".png";
    }

    private User auth(Map<String, String> p) {
        for (User user : users.values()) {
            if (user.id.equals(p.get("userId")) && user.loginKey != null && user.loginKey.equals(p.get("loginKey"))) {
                return user;
            }
        }
        return null;
    }

    private List<Event> eventsOf(User user) {
        List<Event> list = new ArrayList<Event>();
        for (Event event : events) {
            if (event.userId.equals(user.id)) {
                list.add(event);
            }
        }
        list.sort(new Comparator<Event>() {
            @Override
            public int compare(Event a, Event b) {
                return a.date.compareTo(b.date);
            }
        });
        return list;
    }

    private EventType type(String id) {
        for (EventType type : types) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }

    /** The signed-in user's own event or friend with that id. */
    private static <T extends Owned> T find(List<T> list, String id, User user) {
        for (T item : list) {
            if (user != null && item.id.equals(id) && item.userId.equals(user.id)) {
                return item;
            }
        }
        return null;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(String.valueOf(text));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static Integer timeType(String text) {
        try {
            int value = Integer.parseInt(String.valueOf(text));
            return value >= 0 && value <= 12 ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String fail(String msg) {
        return new Reply("false", msg, "").end();
    }

    // ---------- HTTP and XML ----------

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException | IllegalArgumentException e) {
                    // a malformed pair is left out
                }
            }
        }
        return params;
    }

    /** The method named by the SOAP Body's first element, whose children are the parameters. */
    private static String readSoapCall(byte[] body, Map<String, String> params) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(body)).getDocumentElement();
            Element call = firstElement(envelope.getElementsByTagNameNS("*", "Body").item(0));
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
            return call.getLocalName();
        } catch (Exception e) {
            return null;
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A reply document: Result, Msg and Code first, then the method's own tags. */
    private static class Reply {
        private final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Reply>");

        Reply(String result, String msg, String code) {
            add("Result", result).add("Msg", msg).add("Code", code);
        }

        Reply add(String tag, String value) {
            xml.append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append('>');
            return this;
        }

        Reply open(String tag) {
            xml.append('<').append(tag).append('>');
            return this;
        }

        Reply close(String tag) {
            xml.append("</").append(tag).append('>');
            return this;
        }

        String end() {
            return xml.append("</Reply>").toString();
        }
    }
}
