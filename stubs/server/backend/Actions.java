// Stand-in for the app's real backend server, which cannot be had: the in-memory data and the work behind each action.
package backend;

import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Users, toothbrushes, records, plans, achievements, families, join requests, captchas, feedback,
 * watches and teacher items, all in memory. Each envelope action is one entry of {@link #table};
 * {@link #call} runs it under this object's lock and builds the answer envelope.
 */
final class Actions {

	/** Refuses an action: status and msg go back in the envelope. */
	static final class Fail extends Exception {
		private static final long serialVersionUID = 1L;
		final String status;
		Fail(String status, String msg) { super(msg); this.status = status; }
		Fail(String msg) { this("2", msg); }
	}

	/** One request: its params, the envelope's deviceID, and the success msg (an action may change it). */
	static final class Req {
		final Map<String, String> p;
		final String deviceId;
		String msg = "ok";
		Req(Map<String, String> p, String deviceId) { this.p = p; this.deviceId = deviceId == null ? "" : deviceId; }
		String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
		String need(String k) throws Fail {
			String v = get(k);
			if (v.isEmpty()) throw new Fail("missing " + k);
			return v;
		}
	}

	interface Action { Object run(Req r) throws Fail; }

	// ---- data ---------------------------------------------------------------------------------

	static final class User {
		String id, phone = "", password = "", nickName = "", headImage = "", birthday = "", area = "", thirdId = "";
		String lastDeviceId = "", loginTime = "";
		int sex;
		boolean online;
	}

	static final class Record { String id; LocalDateTime time; int length; }

	static final class Brush {
		String id, ownerId, groupId, nickName, headImage = "", sex = "1";
		String openAm, openPm;
		int openDuration, gameDuration, dirty, limitButton;
		final List<Record> records = new ArrayList<Record>();
		LocalDateTime resetAt;                                          // brush head last replaced
		final Map<Integer, LocalDate> earned = new TreeMap<Integer, LocalDate>(); // threshold -> day
		int teacherTurn;                                                // rotation of teacher items

		/** The number of distinct days with records from since on (totalNum, and the head's days of use). */
		int days(LocalDateTime since) {
			Set<LocalDate> days = new LinkedHashSet<LocalDate>();
			for (Record rec : records) if (!rec.time.isBefore(since)) days.add(rec.time.toLocalDate());
			return days.size();
		}
	}

	static final class Member { String id, userId, relationName = ""; int relation; }

	static final class Group {
		String id, name, adminId;
		final List<Member> members = new ArrayList<Member>();
		final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();
	}

	static final class JoinRequest { String id, groupId, userId, relationName; }

	static final class Watch {
		String id, ownerId, groupId;
		final Map<String, String> info = new LinkedHashMap<String, String>();
		final List<Map<String, Object>> numbers = new ArrayList<Map<String, Object>>();
	}

	static final class Captcha { String code; LocalDateTime expires; }

	/** Achievement thresholds (total brushings), in the order of the app's twelve achievement pictures. */
	static final int[] THRESHOLDS = {1, 3, 5, 10, 20, 30, 60, 90, 100, 200, 300, 500};
	static final String[] ACHIEVEMENTS = {"Little Sprout", "Bright Smile", "Bubble Buddy", "Tooth Guard",
			"Shiny Star", "Brush Knight", "Foam Captain", "Smile Keeper", "Century Brusher", "Enamel Hero",
			"Sparkle Master", "Tooth Legend"};
	/** Teacher items: the word, and the files Media makes for it. */
	static final String[] TEACHER = {"apple", "banana", "grape", "orange", "pear", "strawberry", "watermelon"};
	/** A brush head counts as worn out after this many brushings. */
	static final int WEAR_LIMIT = 180;

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("H:mm");

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Brush> brushes = new LinkedHashMap<String, Brush>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final Map<String, JoinRequest> requests = new LinkedHashMap<String, JoinRequest>();
	final Map<String, Watch> watches = new LinkedHashMap<String, Watch>();
	final Map<String, Captcha> captchas = new HashMap<String, Captcha>();  // phone|type -> code
	final Map<String, String> smsLog = new HashMap<String, String>();      // phone -> last code
	final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	final Map<String, Action> table = new LinkedHashMap<String, Action>();

	private final String base;
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1000, nextGroup = 100001;
	Clock clock = Clock.systemDefaultZone();
	String appVersion = System.getProperty("server.appver", "2.4");

	Actions(String baseUrl) {
		base = baseUrl;
		register();
	}

	/** Runs one action and returns the answer envelope {status, msg[, result]}. */
	synchronized Map<String, Object> call(String action, Map<String, String> params, String deviceId) {
		Action a = table.get(action);
		if (a == null) return fail("1", "unknown action: " + action);
		Req r = new Req(params, deviceId);
		try {
			Object result = a.run(r);
			Map<String, Object> env = obj("status", "0", "msg", r.msg);
			env.put("result", result == null ? obj() : result);
			return env;
		} catch (Fail f) {
			return fail(f.status, f.getMessage());
		}
	}

	static Map<String, Object> fail(String status, String msg) { return obj("status", status, "msg", msg); }

	/** A JSON object from key, value pairs (kept in order). */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	synchronized String lastCaptcha(String phone) { return smsLog.get(phone); }

	LocalDateTime now() { return LocalDateTime.now(clock); }
	String id() { return String.valueOf(nextId++); }

	// ---- lookups ------------------------------------------------------------------------------

	User user(String id) throws Fail {
		User u = users.get(id);
		if (u == null) throw new Fail("no such user");
		return u;
	}

	User byPhone(String phone) {
		for (User u : users.values()) if (u.phone.equals(phone)) return u;
		return null;
	}

	Brush brush(String id) throws Fail {
		Brush b = brushes.get(id);
		if (b == null) throw new Fail("no such toothbrush");
		return b;
	}

	Group group(String id) throws Fail {
		Group g = groups.get(id);
		if (g == null) throw new Fail("no such family");
		return g;
	}

	static Member member(Group g, String userId) {
		for (Member m : g.members) if (m.userId.equals(userId)) return m;
		return null;
	}

	static Member memberById(Group g, String memberId) throws Fail {
		for (Member m : g.members) if (m.id.equals(memberId)) return m;
		throw new Fail("no such member");
	}

	void requireAdmin(Group g, String userId) throws Fail {
		if (!g.adminId.equals(userId)) throw new Fail("only the family administrator may do this");
	}

	Member addMember(Group g, String userId, int relation, String relationName) {
		Member m = member(g, userId);
		if (m == null) {
			m = new Member();
			m.id = id();
			m.userId = userId;
			g.members.add(m);
		}
		m.relation = relation;
		m.relationName = relationName == null ? "" : relationName;
		return m;
	}

	/** The family the user administers, made on first need. */
	Group ownGroup(User u) {
		for (Group g : groups.values()) if (g.adminId.equals(u.id)) return g;
		Group g = new Group();
		g.id = String.valueOf(nextGroup++);
		g.adminId = u.id;
		g.name = "Family of " + display(u);
		groups.put(g.id, g);
		addMember(g, u.id, 0, "Parent");
		return g;
	}

	static String display(User u) { return u.nickName.isEmpty() ? u.phone : u.nickName; }

	static String hash(String md5) throws Fail {
		if (!md5.matches("[0-9a-f]{32}")) throw new Fail("password must be a lowercase hex MD5 digest");
		return md5;
	}

	void checkCaptcha(String phone, String type, String code) throws Fail {
		Captcha c = captchas.get(phone + "|" + type);
		if (c == null || now().isAfter(c.expires) || !c.code.equals(code)) throw new Fail("wrong captcha");
		captchas.remove(phone + "|" + type);
	}

	void login(User u, Req r) {
		u.lastDeviceId = r.deviceId;
		u.loginTime = now().format(STAMP);
		u.online = true;
	}

	// ---- JSON shapes --------------------------------------------------------------------------

	Map<String, Object> userInfo(User u) {
		Member own = null;
		for (Group g : groups.values()) if (g.adminId.equals(u.id)) own = member(g, u.id);
		return obj("user_id", u.id, "userName", u.phone, "password", u.password, "qrCode", "tooth_user_" + u.id,
				"nickName", u.nickName, "headImage", u.headImage, "havePhone", u.phone.isEmpty() ? "1" : "0",
				"birthday", u.birthday, "mobile", u.phone, "area", u.area,
				"relationName", own == null ? "" : own.relationName, "loginTime", u.loginTime,
				"sex", u.sex, "relation", own == null ? 0 : own.relation);
	}

	Map<String, Object> memberJson(Group g, Member m) {
		User u = users.get(m.userId);
		return obj("headImageUrl", u.headImage, "memberID", m.id, "user_id", u.id, "relationName", m.relationName,
				"nickName", display(u), "userLevel", g.adminId.equals(u.id) ? "0" : "1", "relation", m.relation,
				"mobile", u.phone);
	}

	Map<String, Object> groupJson(Group g) {
		List<Object> list = new ArrayList<Object>();
		for (Member m : g.members) list.add(memberJson(g, m));
		return obj("groupName", g.name, "groupID", g.id, "memberData", list);
	}

	Map<String, Object> plan(Brush b) {
		return obj("bannerUrl", base + "/files/banner.png", "openAm", b.openAm, "openPm", b.openPm,
				"gameDuration", b.gameDuration, "dirty", b.dirty, "limitButton", b.limitButton,
				"openDuration", b.openDuration);
	}

	void defaultPlan(Brush b) {
		b.openAm = "07:00#09:00";
		b.openPm = "19:00#21:00";
		b.openDuration = 30;
		b.gameDuration = 120;
		b.dirty = 0;
		b.limitButton = 0;
	}

	/** Brush-head use since the last reset: distinct days, wear in percent, and the period. */
	Map<String, Object> wear(Brush b) {
		int count = 0;
		for (Record rec : b.records) {
			if (!rec.time.isBefore(b.resetAt)) count++;
		}
		int rate = Math.min(100, count * 100 / WEAR_LIMIT);
		return obj("usedDay", String.valueOf(b.days(b.resetAt)), "wearRate", rate + "%",
				"range", b.resetAt.toLocalDate().format(DAY) + "~" + now().toLocalDate().format(DAY));
	}

	/** True when the clock is inside "HH:mm#HH:mm". */
	boolean inside(String window, LocalTime t) {
		String[] se = window.split("#");
		LocalTime s = LocalTime.parse(se[0], HM), e = LocalTime.parse(se[1], HM);
		return !t.isBefore(s) && !t.isAfter(e);
	}

	static String window(String v) throws Fail {
		String[] se = v.split("#");
		try {
			if (se.length != 2) throw new IllegalArgumentException();
			LocalTime s = LocalTime.parse(se[0].trim(), HM), e = LocalTime.parse(se[1].trim(), HM);
			if (e.isBefore(s)) throw new Fail("the window ends before it starts");
			return s.format(DateTimeFormatter.ofPattern("HH:mm")) + "#" + e.format(DateTimeFormatter.ofPattern("HH:mm"));
		} catch (RuntimeException x) {
			throw new Fail("time window must be HH:mm#HH:mm");
		}
	}

	static int number(String v, String what) throws Fail {
		try { return Integer.parseInt(v); } catch (NumberFormatException e) { throw new Fail(what + " must be a number"); }
	}

	/** Compares dotted versions numerically ("2.10" > "2.9"); non-numbers count as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? digits(x[i]) : 0, q = i < y.length ? digits(y[i]) : 0;
			if (p != q) return p < q ? -1 : 1;
		}
		return 0;
	}

	static int digits(String s) {
		String d = s.replaceAll("\\D.*$", "");
		try { return d.isEmpty() ? 0 : Integer.parseInt(d); } catch (NumberFormatException e) { return 0; }
	}

	/** Group named by an explicit groupID, or else the family of the watch or brush named by deviceID. */
	Group targetGroup(Req r) throws Fail {
		String gid = r.get("groupID").isEmpty() ? r.get("groupId") : r.get("groupID");
		if (groups.containsKey(gid)) return groups.get(gid);
		String dev = r.get("deviceID");
		if (watches.containsKey(dev)) return group(watches.get(dev).groupId);
		if (brushes.containsKey(dev)) return group(brushes.get(dev).groupId);
		throw new Fail("no such family");
	}

	Watch watch(String id) throws Fail {
		Watch w = watches.get(id);
		if (w == null) throw new Fail("no such device");
		return w;
	}

	Map<String, Object> numbers(Watch w) { return obj("familys", w.numbers); }

	/** Stores an uploaded image's URL on a user (type 1), watch (2) or brush (3); false if the id is unknown. */
	synchronized boolean setImage(String type, String id, String url) {
		if ("1".equals(type) && users.containsKey(id)) users.get(id).headImage = url;
		else if ("2".equals(type) && watches.containsKey(id)) watches.get(id).info.put("headImage", url);
		else if ("3".equals(type) && brushes.containsKey(id)) brushes.get(id).headImage = url;
		else return false;
		return true;
	}

	// ---- the actions --------------------------------------------------------------------------

	private void register() {
		// --- account
		table.put("user_requestCaptcha", r -> {
			String phone = r.need("userPhone"), type = r.get("captchaType").isEmpty() ? "0" : r.get("captchaType");
			if (!phone.matches("\\+?\\d{5,15}")) throw new Fail("invalid phone number");
			boolean used = byPhone(phone) != null;
			if (type.equals("0") || type.equals("4")) { if (used) throw new Fail("phone already registered"); }
			else if (type.equals("2")) { if (!used) throw new Fail("phone not registered"); }
			else throw new Fail("unknown captchaType");
			Captcha c = new Captcha();
			c.code = String.format("%06d", random.nextInt(1000000));
			c.expires = now().plusMinutes(10);
			captchas.put(phone + "|" + type, c);
			smsLog.put(phone, c.code);
			System.out.println("[sms] to " + phone + ": " + c.code);
			return obj("userPhone", phone, "captchaType", type);
		});
		table.put("user_register", r -> {
			String phone = r.need("userName"), pw = hash(r.need("password"));
			if (byPhone(phone) != null) throw new Fail("phone already registered");
			checkCaptcha(phone, "0", r.need("captcha"));
			User u = new User();
			u.id = id();
			u.phone = phone;
			u.password = pw;
			u.area = r.get("area");
			users.put(u.id, u);
			login(u, r); // signing up on a phone counts as logging in there
			return obj("user_id", u.id, "userName", u.phone, "password", pw, "qrCode", "tooth_user_" + u.id);
		});
		table.put("user_login", r -> {
			User u = byPhone(r.need("userName"));
			if (u == null) throw new Fail("user not registered");
			if (!u.password.equals(r.get("password"))) throw new Fail("wrong password");
			login(u, r);
			return userInfo(u);
		});
		table.put("user_login_before", r -> obj("deviceId", user(r.need("userId")).lastDeviceId));
		table.put("user_thirdLogin", r -> {
			String key = r.get("thirdType") + ":" + r.need("userThirdID");
			User u = null;
			for (User x : users.values()) if (x.thirdId.equals(key)) u = x;
			if (u == null) {
				u = new User();
				u.id = id();
				u.thirdId = key;
				u.nickName = r.get("nickName");
				users.put(u.id, u);
			}
			login(u, r);
			return userInfo(u);
		});
		table.put("user_findPassword", r -> {
			String phone = r.need("userName"), pw = hash(r.need("newPassword"));
			User u = byPhone(phone);
			if (u == null) throw new Fail("user not registered");
			checkCaptcha(phone, "2", r.need("captcha"));
			u.password = pw;
			login(u, r);
			return userInfo(u);
		});
		table.put("user_updateInfo", r -> {
			User u = user(r.need("user_id"));
			String type = r.need("type");
			if (type.equals("0")) {
				u.nickName = r.need("nickName");
				for (Group g : groups.values()) if (g.adminId.equals(u.id) && g.name.startsWith("Family of ")) g.name = "Family of " + u.nickName;
			} else if (type.equals("3")) {
				if (!u.password.equals(r.get("oldPassword"))) throw new Fail("wrong old password");
				u.password = hash(r.need("newPassword"));
			} else if (type.equals("4")) {
				String phone = r.need("phone");
				if (byPhone(phone) != null) throw new Fail("phone already registered");
				checkCaptcha(phone, "4", r.need("captcha"));
				u.phone = phone;
				if (!r.get("area").isEmpty()) u.area = r.get("area");
			} else throw new Fail("unknown type");
			return userInfo(u);
		});
		table.put("user_logout", r -> { user(r.need("user_id")).online = false; return obj(); });
		table.put("user_selectUserInfo", r -> {
			User u = user(r.need("user_id"));
			return obj("nickName", u.nickName, "headImage", u.headImage);
		});
		table.put("user_addFeedback", r -> {
			Map<String, Object> f = obj("user_id", r.get("user_id"), "feedback", r.need("feedback"),
					"mobile", r.get("mobile"), "description", r.get("description"), "time", now().format(STAMP));
			feedback.add(f);
			System.out.println("[feedback] " + f);
			return obj("count", feedback.size());
		});
		table.put("app_Upgrade", r -> {
			boolean newer = compareVersions(r.get("appVer"), appVersion) < 0;
			int size = Media.apk().length;
			return obj("flag", newer ? "1" : "0",
					"description", "Version " + appVersion + ";Smoother brushing games;Bug fixes",
					"appVer", appVersion, "packageSize", String.format("%.2fKB", size / 1024.0),
					"downloadUrl", base + "/files/app-update.apk");
		});

		// --- toothbrushes
		table.put("tooth_select_user_tooth", r -> {
			User u = user(r.need("user_id"));
			List<Object> list = new ArrayList<Object>();
			for (Brush b : brushes.values()) {
				Group g = groups.get(b.groupId);
				if (g != null && member(g, u.id) != null)
					list.add(obj("toothId", b.id, "nickName", b.nickName, "headImage", b.headImage, "sex", b.sex,
							"groupID", b.groupId, "totalNum", String.valueOf(b.days(LocalDateTime.MIN))));
			}
			return obj("deviceList", list);
		});
		table.put("tooth_bind", r -> {
			User u = users.get(r.get("user_id"));
			if (u == null) return obj("ret", -3);
			int owned = 0;
			for (Brush b : brushes.values()) if (b.ownerId.equals(u.id)) owned++;
			if (owned >= 2) return obj("ret", -2);
			Brush b = new Brush();
			b.id = id();
			b.ownerId = u.id;
			b.groupId = ownGroup(u).id;
			b.nickName = "Baby " + (owned + 1);
			b.resetAt = now();
			defaultPlan(b);
			brushes.put(b.id, b);
			Map<String, Object> res = obj("ret", 0, "toothId", b.id);
			res.putAll(plan(b));
			res.put("gameDuration", String.valueOf(b.gameDuration)); // BindToothEntity has these as text
			res.put("dirty", String.valueOf(b.dirty));
			return res;
		});
		table.put("tooth_delete", r -> {
			User u = user(r.need("user_id"));
			Brush b = brush(r.need("toothId"));
			Group g = groups.get(b.groupId);
			if (!b.ownerId.equals(u.id) && (g == null || !g.adminId.equals(u.id)))
				throw new Fail("only the owner may delete this toothbrush");
			brushes.remove(b.id);
			return obj("toothId", b.id);
		});
		table.put("tooth_updateBabyInfo", r -> {
			Brush b = brush(r.need("toothId"));
			if (!r.get("nickName").isEmpty()) b.nickName = r.get("nickName");
			if (!r.get("sex").isEmpty()) b.sex = r.get("sex");
			return obj("toothId", b.id, "nickName", b.nickName, "sex", b.sex);
		});
		table.put("tooth_select_tooth_parms", r -> plan(brush(r.need("toothId"))));
		table.put("tooth_reset_param", r -> {
			Brush b = brush(r.need("toothId"));
			defaultPlan(b);
			return plan(b);
		});
		table.put("tooth_seting_data", r -> {
			Brush b = brush(r.need("toothId"));
			String type = r.need("type");
			if (type.equals("1")) b.openAm = window(r.need("openAm"));
			else if (type.equals("2")) b.openPm = window(r.need("openPm"));
			else if (type.equals("3")) b.openDuration = number(r.need("openDuration"), "openDuration");
			else if (type.equals("4")) {
				int d = number(r.need("gameDuration"), "gameDuration");
				if (d < 10 || d > 600) throw new Fail("gameDuration must be 10 to 600 seconds");
				b.gameDuration = d;
			} else if (type.equals("5")) {
				String l = r.need("limitButton");
				if (!l.equals("0") && !l.equals("1")) throw new Fail("limitButton must be 0 or 1");
				b.limitButton = Integer.parseInt(l);
			} else throw new Fail("unknown type");
			r.msg = "设置成功"; // the screens look for "成功" (success) in the answer text
			return plan(b);
		});
		table.put("tooth_start_game", r -> {
			Brush b = brush(r.need("toothId"));
			LocalTime t = now().toLocalTime();
			boolean allowed = b.limitButton == 0 || inside(b.openAm, t) || inside(b.openPm, t);
			return obj("res", allowed ? 0 : 1, "totalNum", String.valueOf(b.days(LocalDateTime.MIN)),
					"type", r.get("type"), "gameDuration", b.gameDuration);
		});
		table.put("tooth_data_synchro", r -> {
			Brush b = brush(r.need("toothId"));
			int num = number(r.need("num"), "num");
			if (num < 1 || num > 100) throw new Fail("num must be 1 to 100");
			LocalDateTime t = now();
			for (int i = 0; i < num; i++) {
				Record rec = new Record();
				rec.id = id();
				rec.time = t;
				rec.length = b.gameDuration;
				b.records.add(rec);
			}
			List<Object> got = new ArrayList<Object>();
			for (int i = 0; i < THRESHOLDS.length; i++) {
				if (THRESHOLDS[i] <= b.records.size() && !b.earned.containsKey(THRESHOLDS[i])) {
					b.earned.put(THRESHOLDS[i], t.toLocalDate());
					got.add(ACHIEVEMENTS[i]);
				}
			}
			return obj("res", 0, "totalNum", String.valueOf(b.days(LocalDateTime.MIN)), "achievements", got);
		});
		table.put("tooth_select_record_by_month", r -> {
			Brush b = brush(r.need("toothId"));
			String[] ym = r.need("date").split("-");
			int year, month;
			try {
				year = Integer.parseInt(ym[0].trim());
				month = Integer.parseInt(ym[1].trim());
				if (month < 1 || month > 12) throw new NumberFormatException();
			} catch (RuntimeException e) {
				throw new Fail("date must be yyyy-M");
			}
			LocalDate today = now().toLocalDate();
			int todayLong = 0, todayTimes = 0;
			Map<LocalDate, Integer> perDay = new TreeMap<LocalDate, Integer>();
			for (Record rec : b.records) {
				LocalDate d = rec.time.toLocalDate();
				if (d.equals(today)) { todayLong += rec.length; todayTimes++; }
				if (d.getYear() == year && d.getMonthValue() == month) {
					Integer c = perDay.get(d);
					perDay.put(d, c == null ? 1 : c + 1);
				}
			}
			List<Object> days = new ArrayList<Object>();
			for (Map.Entry<LocalDate, Integer> e : perDay.entrySet()) {
				// A day that earned achievements carries their names, and num is then the highest
				// threshold reached that day (the calendar picks the badge picture by it).
				List<String> names = new ArrayList<String>();
				int num = e.getValue();
				for (int i = 0; i < THRESHOLDS.length; i++) {
					if (e.getKey().equals(b.earned.get(THRESHOLDS[i]))) { names.add(ACHIEVEMENTS[i]); num = THRESHOLDS[i]; }
				}
				days.add(obj("date", e.getKey().format(DAY), "achievement", String.join(",", names), "num", num));
			}
			return obj("nickName", b.nickName, "headerUrl", b.headImage, "currentDayLong", todayLong,
					"currentDayTimes", todayTimes, "dataList", days);
		});
		table.put("tooth_select_record_by_day", r -> {
			Brush b = brush(r.need("toothId"));
			LocalDate day;
			try {
				day = LocalDate.parse(r.need("date").trim(), DateTimeFormatter.ofPattern("yyyy-M-d"));
			} catch (RuntimeException e) {
				throw new Fail("date must be yyyy-M-d");
			}
			List<Object> list = new ArrayList<Object>();
			for (Record rec : b.records)
				if (rec.time.toLocalDate().equals(day))
					list.add(obj("toothId", b.id, "date", rec.time.format(STAMP), "length", rec.length,
							"dataId", rec.id, "nickName", b.nickName));
			return obj("dataList", list);
		});
		table.put("tooth_select_achievement", r -> {
			Brush b = brush(r.need("toothId"));
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < THRESHOLDS.length; i++) {
				LocalDate d = b.earned.get(THRESHOLDS[i]);
				list.add(obj("name", ACHIEVEMENTS[i], "date", d == null ? "" : d.format(DAY),
						"receive", d == null ? 0 : 1, "totalNum", String.valueOf(THRESHOLDS[i])));
			}
			return obj("achievementList", list);
		});
		table.put("tooth_select_tooth_info", r -> wear(brush(r.need("toothId"))));
		table.put("tooth_reset_tooth_info", r -> {
			Brush b = brush(r.need("toothId"));
			b.resetAt = now();
			return wear(b);
		});
		table.put("game_stduy_english", r -> {
			Brush b = brush(r.need("toothId"));
			List<Object> items = new ArrayList<Object>();
			for (int i = 0; i < TEACHER.length; i++) {
				String w = TEACHER[(b.teacherTurn + i) % TEACHER.length];
				items.add(obj("word", w, "image", base + "/files/teacher_" + w + ".png",
						"voice", base + "/files/teacher_" + w + ".wav"));
			}
			b.teacherTurn = (b.teacherTurn + 1) % TEACHER.length; // each poll leads with the next word
			return obj("way", r.get("way"), "content", items);
		});

		// --- families
		table.put("group_getAllGroup", r -> {
			User u = user(r.need("user_id"));
			List<Object> list = new ArrayList<Object>();
			for (Group g : groups.values()) if (member(g, u.id) != null) list.add(groupJson(g));
			return obj("groups", list);
		});
		table.put("group_getAllMembers", r -> {
			user(r.need("user_id"));
			return groupJson(targetGroup(r));
		});
		table.put("group_joinGroup", r -> {
			User u = user(r.need("user_id"));
			Group g = targetGroup(r);
			if (member(g, u.id) != null) throw new Fail("already a member of this family");
			JoinRequest q = null;
			for (JoinRequest x : requests.values()) if (x.groupId.equals(g.id) && x.userId.equals(u.id)) q = x;
			if (q == null) {
				q = new JoinRequest();
				q.id = id();
				q.groupId = g.id;
				q.userId = u.id;
				requests.put(q.id, q);
			}
			q.relationName = r.get("relationName");
			return obj("messageId", q.id, "groupID", g.id);
		});
		table.put("group_join_message_list", r -> {
			User u = user(r.need("user_id"));
			List<Object> list = new ArrayList<Object>();
			for (JoinRequest q : requests.values()) {
				Group g = groups.get(q.groupId);
				if (g == null || !g.adminId.equals(u.id)) continue;
				User a = users.get(q.userId);
				list.add(obj("messageId", q.id, "applyUserId", a.id, "nickName", display(a), "headImage", a.headImage,
						"groupID", g.id, "groupName", g.name, "relationName", q.relationName));
			}
			return obj("messageList", list);
		});
		table.put("group_authGroup", r -> {
			JoinRequest q = requests.get(r.need("messageId"));
			if (q == null) throw new Fail("no such request");
			Group g = group(q.groupId);
			requireAdmin(g, r.need("user_id"));
			if (!r.get("applyUserId").isEmpty() && !r.get("applyUserId").equals(q.userId)) throw new Fail("request does not match the applicant");
			requests.remove(q.id);
			if (r.get("command").equals("1")) {
				String rel = r.get("relationName").isEmpty() ? q.relationName : r.get("relationName");
				addMember(g, q.userId, 0, rel);
				return obj("accepted", 1, "groupID", g.id);
			}
			return obj("accepted", 0, "groupID", g.id);
		});
		table.put("group_inviteUser", r -> {
			Group g = group(r.need("groupID"));
			requireAdmin(g, r.need("user_id"));
			User u = byPhone(r.need("phone"));
			if (u == null) throw new Fail("this phone is not registered");
			if (member(g, u.id) != null) throw new Fail("already a member of this family");
			Member m = addMember(g, u.id, 0, r.get("relationName"));
			return memberJson(g, m);
		});
		table.put("group_deleteMember", r -> {
			Group g = group(r.need("groupID"));
			requireAdmin(g, r.need("userId"));
			Member m = memberById(g, r.need("memberId"));
			if (m.userId.equals(g.adminId)) throw new Fail("the administrator cannot be removed");
			g.members.remove(m);
			return obj("memberId", m.id);
		});
		table.put("group_dropOutGroup", r -> {
			Group g = group(r.need("groupID"));
			String uid = r.need("userId");
			Member m = r.get("memberId").isEmpty() ? member(g, uid) : memberById(g, r.get("memberId"));
			if (m == null || !m.userId.equals(uid)) throw new Fail("you can only leave for yourself");
			if (uid.equals(g.adminId)) throw new Fail("the administrator cannot leave the family");
			g.members.remove(m);
			return obj("groupID", g.id);
		});
		table.put("group_editorRelation", r -> {
			Group g = group(r.need("groupID"));
			String uid = r.need("userId");
			Member m = memberById(g, r.need("memberId"));
			if (!m.userId.equals(uid)) requireAdmin(g, uid);
			m.relationName = r.need("relationName");
			if (!r.get("relation").isEmpty()) m.relation = number(r.get("relation"), "relation");
			return memberJson(g, m);
		});
		table.put("group_editGroup", r -> {
			Group g = group(r.need("groupID"));
			requireAdmin(g, r.need("user_id"));
			g.name = r.need("groupName");
			return obj("groupID", g.id, "groupName", g.name);
		});
		table.put("group_publishTextShare", r -> {
			User u = user(r.need("user_id"));
			Group g = group(r.need("groupID"));
			Member m = member(g, u.id);
			if (m == null) throw new Fail("not a member of this family");
			Map<String, Object> s = obj("name", display(u), "shareId", id(), "type", 1, "playTime", "", "picUrl", "",
					"headImage_url", u.headImage, "content", r.need("content"), "time", now().format(STAMP),
					"user_id", u.id, "voiceUrl", "", "like", new ArrayList<Object>(), "comment", new ArrayList<Object>(),
					"relationName", m.relationName);
			g.shares.add(0, s);
			return s;
		});

		// --- watches (older devices sharing the same families)
		table.put("command_device_bind", r -> {
			User u = users.get(r.get("user_id"));
			String dev = r.get("deviceID");
			if (u == null || dev.isEmpty()) return obj("ret", "-3");
			Watch w = watches.get(dev);
			int rel = r.get("relation").matches("\\d+") ? Integer.parseInt(r.get("relation")) : 0;
			if (w != null) {
				Group g = groups.get(w.groupId);
				return obj("ret", g != null && member(g, u.id) != null ? "-2" : "-1", "groupID", w.groupId);
			}
			w = new Watch();
			w.id = dev;
			w.ownerId = u.id;
			Group g = ownGroup(u);
			w.groupId = g.id;
			addMember(g, u.id, rel, r.get("relationName"));
			watches.put(dev, w);
			return obj("ret", "0", "groupID", g.id);
		});
		table.put("device_updateInfo", r -> {
			Watch w = watch(r.need("deviceID"));
			for (String k : new String[]{"sex", "nickName", "birthday", "height", "weight", "phoneNum"})
				if (!r.get(k).isEmpty()) w.info.put(k, r.get(k));
			Map<String, Object> res = obj("deviceID", w.id);
			res.putAll(w.info);
			return res;
		});
		table.put("partner_getGroupMember", r -> {
			Watch w = watches.get(r.get("deviceID"));
			Group g = r.get("groupID").isEmpty() && w != null ? group(w.groupId) : group(r.need("groupID"));
			Set<String> nums = new LinkedHashSet<String>();
			if (w != null) for (Map<String, Object> n : w.numbers) nums.add((String) n.get("number"));
			List<Object> list = new ArrayList<Object>();
			for (Member m : g.members) {
				User u = users.get(m.userId);
				list.add(obj("deviceId", u.lastDeviceId, "nickName", display(u), "headImage", u.headImage,
						"mobile", u.phone, "isFamilyNumber", nums.contains(u.phone) ? 1 : 0,
						"relationName", m.relationName));
			}
			return obj("memberData", list);
		});
		table.put("device_addFamilyNumber", r -> {
			Watch w = watch(r.need("deviceID"));
			String number = r.need("number");
			for (Map<String, Object> n : w.numbers) if (number.equals(n.get("number"))) throw new Fail("number already exists");
			w.numbers.add(obj("id", id(), "number", number, "icon", r.get("icon"), "name", r.get("name"),
					"isSos", r.get("isSos"), "source", r.get("source"), "pDeviceID", r.get("pDeviceID")));
			return numbers(w);
		});
		table.put("device_updateFamilyNumber", r -> {
			Watch w = watch(r.need("deviceID"));
			String id = r.need("id");
			for (Map<String, Object> n : w.numbers) {
				if (!id.equals(n.get("id"))) continue;
				for (String k : new String[]{"number", "icon", "name", "isSos"}) if (!r.get(k).isEmpty()) n.put(k, r.get(k));
				return numbers(w);
			}
			throw new Fail("no such family number");
		});
		table.put("device_deleteFamilyNumber", r -> {
			Watch w = watch(r.need("deviceID"));
			String id = r.need("id");
			for (Iterator<Map<String, Object>> it = w.numbers.iterator(); it.hasNext(); ) {
				if (id.equals(it.next().get("id"))) { it.remove(); return numbers(w); }
			}
			throw new Fail("no such family number");
		});
	}
}
