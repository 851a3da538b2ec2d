// Replacement of the apps' web service (the real one can't be had), for tests and local runs:
// the in-memory state behind MobitrackServer and the MOBITRACK.ASMX methods computed from it.
package server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class Store {

	public static final int AVAILABLE = 0, HIDDEN = 1, LEFT = 2, BLOCKED = 3;

	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy"),
			TIME = DateTimeFormatter.ofPattern("HH:mm"),
			STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	public static class Subscriber {
		public final String number;
		public String name = "", email = "", picture = "", verificationCode = "";

		Subscriber(String number) {
			this.number = number;
		}
	}

	public static class Group {
		public final int id;
		public String name = "", description = "", type = "", range = "", picture = "", admin = "",
				rangeType = "", lat = "", lon = "", locationName = "", alertStatus = "";
		/** member number -> status (0 available, 1 hidden, 2 left, 3 blocked), in the order added */
		public final Map<String, Integer> members = new LinkedHashMap<>();

		Group(int id) {
			this.id = id;
		}
	}

	public static class Report {
		public final String number, locationName;
		public final double lat, lon;
		public final LocalDateTime time;
		/** groups for which the member's status was not 0 when the report was made: they never see it */
		public final Set<Integer> hiddenFrom;

		Report(String number, double lat, double lon, String locationName, LocalDateTime time, Set<Integer> hiddenFrom) {
			this.number = number;
			this.lat = lat;
			this.lon = lon;
			this.locationName = locationName;
			this.time = time;
			this.hiddenFrom = hiddenFrom;
		}
	}

	public static class Event {
		public final int id, groupId;
		public final Map<String, String> fields;

		Event(int id, int groupId, Map<String, String> fields) {
			this.id = id;
			this.groupId = groupId;
			this.fields = fields;
		}
	}

	private final Map<String, Subscriber> subscribers = new LinkedHashMap<>();
	private final Map<Integer, Group> groups = new TreeMap<>();
	private final List<Report> reports = new ArrayList<>();
	private final List<Event> events = new ArrayList<>();
	private final Map<String, byte[]> groupImages = new HashMap<>(), subscriberImages = new HashMap<>();
	private final Random random = new Random();
	private int nextGroupId = 1, nextEventId = 1;
	/** Paths the server answers with an error (500), as a failing service would; emptied by reset(). */
	public final Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();

	/** The key of a phone number: its last 10 digits. */
	public static String number(String s) {
		String d = s == null ? "" : s.replaceAll("\\D", "");
		return d.substring(Math.max(0, d.length() - 10));
	}

	// ---- test-facing API ----

	public synchronized void reset() {
		subscribers.clear();
		groups.clear();
		reports.clear();
		events.clear();
		groupImages.clear();
		subscriberImages.clear();
		failing.clear();
		nextGroupId = 1;
		nextEventId = 1;
	}

	/** The code issued by the last RegisterSubscriber for that number, or null. */
	public synchronized String lastVerificationCode(String number) {
		Subscriber s = subscribers.get(number(number));
		return s == null || s.verificationCode.isEmpty() ? null : s.verificationCode;
	}

	public synchronized Subscriber addSubscriber(String number, String name, String email, String picture) {
		Subscriber s = ensure(number);
		s.name = name;
		s.email = email;
		s.picture = picture;
		return s;
	}

	/** A new group as CreateUpdateGroup makes it, with its admin already a member (status 0). */
	public synchronized Group addGroup(String name, String type, String rangeKm, double lat, double lon,
			String locationName, String admin) {
		Group g = new Group(nextGroupId++);
		g.name = name;
		g.type = type;
		g.range = rangeKm;
		g.rangeType = "Range".equals(type) ? "2" : "0";
		g.lat = String.valueOf(lat);
		g.lon = String.valueOf(lon);
		g.locationName = locationName;
		g.admin = number(admin);
		g.alertStatus = "1";
		g.members.put(g.admin, AVAILABLE);
		groups.put(g.id, g);
		return g;
	}

	/** Adds the member or changes its status. */
	public synchronized void setMember(int groupId, String number, int status) {
		groups.get(groupId).members.put(number(number), status);
	}

	/** A location report made at the given time (hidden from the groups where the member's status is not 0 now). */
	public synchronized Report addReport(String number, double lat, double lon, String locationName, LocalDateTime time) {
		String n = number(number);
		Set<Integer> hidden = new HashSet<>();
		for (Group g : groups.values()) {
			Integer st = g.members.get(n);
			if (st != null && st != AVAILABLE)
				hidden.add(g.id);
		}
		Report r = new Report(n, lat, lon, locationName, time, hidden);
		reports.add(r);
		prune();
		return r;
	}

	/** From now on the method's calls fail as a broken service's would: the reply is no XML (HTTP 500). */
	public void fail(String method) {
		failing.add("/MOBITRACK.ASMX/" + method);
	}

	public synchronized Subscriber subscriber(String number) {
		return subscribers.get(number(number));
	}

	public synchronized List<Group> groups() {
		return new ArrayList<>(groups.values());
	}

	public synchronized Group group(int id) {
		return groups.get(id);
	}

	/** A copy of the group's memberships (number -> status); empty when no such group. */
	public synchronized Map<String, Integer> members(int groupId) {
		Group g = groups.get(groupId);
		return g == null ? new LinkedHashMap<>() : new LinkedHashMap<>(g.members);
	}

	/** The member's reports of the last 24 hours, newest first. */
	public synchronized List<Report> reports(String number) {
		prune();
		List<Report> out = new ArrayList<>();
		for (Report r : reports)
			if (r.number.equals(number(number)))
				out.add(0, r);
		return out;
	}

	public synchronized List<Event> events() {
		return new ArrayList<>(events);
	}

	public synchronized byte[] groupImage(String name) {
		return groupImages.get(name);
	}

	public synchronized byte[] subscriberImage(String name) {
		return subscriberImages.get(name);
	}

	// ---- uploads (file <ddMMyyyyHHmmss>_<groupID or number>.png) ----

	/** Keeps the picture; the group named after the last '_' gets it as its picture. */
	synchronized void saveGroupImage(String name, byte[] bytes) {
		groupImages.put(name, bytes);
		String id = name.replaceAll("\\.[^.]*$", "");
		Group g = groups.get(toInt(id.substring(id.lastIndexOf('_') + 1)));
		if (g != null)
			g.picture = name;
	}

	synchronized void saveSubscriberImage(String name, byte[] bytes) {
		subscriberImages.put(name, bytes);
	}

	// ---- MOBITRACK.ASMX methods: the Table rows of the reply, or null for an unknown method ----

	synchronized List<Map<String, String>> call(String method, Map<String, String> p) {
		prune();
		List<Map<String, String>> rows = new ArrayList<>();
		switch (method) {
		case "RegisterSubscriber": {
			Subscriber s = ensure(p.get("SubUniqueID"));
			s.name = v(p, "SubscriberName");
			s.email = v(p, "EmailID");
			s.verificationCode = String.valueOf(1000 + random.nextInt(9000));
			System.out.println("[mobitrack] verification code for " + s.number + ": " + s.verificationCode);
			rows.add(row("sMessage", "Saved", "VerificationCode", s.verificationCode));
			break;
		}
		case "UpdateSubscriberInfo": {
			Subscriber s = ensure(p.get("SubUniqueID"));
			s.name = v(p, "SubscriberName");
			if (!v(p, "SubscriberImage").isEmpty())
				s.picture = v(p, "SubscriberImage");
			rows.add(row("sMessage", "Updated"));
			break;
		}
		case "InsertSubscriberLocation": {
			addReport(v(p, "SubUniqueID"), Double.parseDouble(v(p, "lLatitude")),
					Double.parseDouble(v(p, "lLongitude")), v(p, "LocationName"), LocalDateTime.now());
			rows.add(row("sMessage", "Saved"));
			break;
		}
		case "GetGroupDetails": {
			String n = number(p.get("SubUniqueID"));
			Subscriber me = subscribers.get(n);
			for (Group g : groups.values()) {
				Integer st = g.members.get(n);
				if (st == null || st > HIDDEN)
					continue;
				List<String> names = new ArrayList<>();
				LocalDateTime last = null;
				for (String m : g.members.keySet()) {
					names.add(name(m));
					Report r = lastVisible(m, g.id);
					if (r != null && (last == null || r.time.isAfter(last)))
						last = r.time;
				}
				rows.add(row("sGroupName", g.name, "iGroupID_FK", "" + g.id, "sGroupType", g.type,
						"iGroupRange", g.range, "sGroupImageURL", g.picture, "sGroupDescription", g.description,
						"LastLocationTime", last == null ? "" : STAMP.format(last),
						"iSubUniqueIDALL", String.join(",", g.members.keySet()), "sUsernameAll", String.join(",", names),
						"AdminiSubUniqueID", g.admin, "RangeType", g.rangeType, "LocationName", g.locationName,
						"lLatitude", g.lat, "lLongitude", g.lon, "sSuscriberImage", me == null ? "" : me.picture));
			}
			break;
		}
		case "CreateUpdateGroup": {
			int id = toInt(v(p, "GroupId"));
			String admin = number(p.get("iSubUniqueID"));
			Group g = id == 0 ? new Group(nextGroupId) : groups.get(id);
			if (g == null)
				break;
			String name = v(p, "GroupName");
			String owner = id == 0 ? admin : g.admin;
			for (Group o : groups.values())
				if (o.id != g.id && o.admin.equals(owner) && o.name.equalsIgnoreCase(name)) {
					rows.add(row("sMessage", "AlreadyExists"));
					return rows;
				}
			if (id == 0) {
				nextGroupId++;
				g.admin = admin;
				groups.put(g.id, g);
			}
			g.name = name;
			g.description = v(p, "GroupDescription");
			g.type = v(p, "GroupType");
			g.range = v(p, "GroupRange");
			g.rangeType = v(p, "RangeType");
			g.lat = v(p, "lLatitude");
			g.lon = v(p, "lLongitude");
			g.locationName = v(p, "LocationName");
			g.alertStatus = v(p, "alertStatus");
			rows.add(id == 0 ? row("sMessage", "Saved", "GroupID", "" + g.id) : row("sMessage", "Updated"));
			break;
		}
		case "InsertGroupWithAllUsers": {
			Group g = groups.get(toInt(v(p, "GroupID")));
			if (g == null)
				break;
			for (String m : v(p, "sSubUniqueIDWithCommaseparated").split(","))
				if (!number(m).isEmpty())
					g.members.putIfAbsent(number(m), AVAILABLE);
			rows.add(row("sMessage", "Saved"));
			break;
		}
		case "UpdateGroupParticipants": {
			// members become exactly the admin + the list (kept statuses stay); blocked members stay blocked
			Group g = groups.get(toInt(v(p, "GroupID")));
			if (g == null)
				break;
			Map<String, Integer> old = new LinkedHashMap<>(g.members);
			g.members.clear();
			g.members.put(g.admin, old.getOrDefault(g.admin, AVAILABLE));
			for (String m : v(p, "sSubUniqueIDWithCommaseparated").split(","))
				if (!number(m).isEmpty())
					g.members.putIfAbsent(number(m), old.getOrDefault(number(m), AVAILABLE));
			old.forEach((m, st) -> {
				if (st == BLOCKED)
					g.members.putIfAbsent(m, st);
			});
			rows.add(row("sMessage", "Saved"));
			break;
		}
		case "GetGroupParticipants": {
			// the members other than the admin
			Group g = groups.get(toInt(v(p, "GroupID")));
			if (g != null)
				g.members.forEach((m, st) -> {
					if (!m.equals(g.admin))
						rows.add(row("SubscriberName", name(m), "iSubUniqueID", m, "iSubscriberStatus", "" + st));
				});
			break;
		}
		case "UpdateSubscriberGroupStatus": {
			Group g = groups.get(toInt(v(p, "sGroupID")));
			String n = number(p.get("sSubUniqueID"));
			int st = toInt(v(p, "sSubscriberStatus"));
			if (g != null && g.members.containsKey(n)) {
				g.members.put(n, st);
				rows.add(row("Column1", "Saved"));
			}
			break;
		}
		case "RemoveGroup": {
			int id = toInt(v(p, "GroupID"));
			if (groups.remove(id) != null) {
				events.removeIf(e -> e.groupId == id);
				rows.add(row("sMessage", "Deleted"));
			}
			break;
		}
		case "GetGroupMembersLastLocation": {
			Group g = groups.get(toInt(v(p, "GroupID")));
			if (g != null)
				g.members.forEach((m, st) -> {
					Report r = lastVisible(m, g.id);
					if (r != null)
						rows.add(row("sPhoneNumber", m, "sUsername", name(m), "iSubscriberStatus", "" + st,
								"lLatitude", "" + r.lat, "lLongitude", "" + r.lon, "LocationName", r.locationName,
								"dtLastConnectedDate", DATE.format(r.time), "dtLastConnectedTime", TIME.format(r.time),
								"sSuscriberImage", picture(m)));
				});
			break;
		}
		case "GetMemberLocationdetails": {
			Group g = groups.get(toInt(v(p, "GroupID")));
			String n = number(p.get("SubUniqueID"));
			if (g == null || !g.members.containsKey(n))
				break;
			for (Report r : reports(n))
				if (!r.hiddenFrom.contains(g.id))
					rows.add(row("LocationName", r.locationName, "lLatitude", "" + r.lat, "lLongitude", "" + r.lon,
							"dtLastConnectedDate", DATE.format(r.time), "dtLastConnectedTime", TIME.format(r.time)));
			break;
		}
		case "GetGroupMembersLastRange": {
			for (String id : v(p, "GroupID").split(",")) {
				Group g = groups.get(toInt(id.trim()));
				if (g == null)
					continue;
				double range, lat, lon;
				try {
					range = Double.parseDouble(g.range);
					lat = Double.parseDouble(g.lat);
					lon = Double.parseDouble(g.lon);
				} catch (NumberFormatException e) { // no point or range
					continue;
				}
				g.members.forEach((m, st) -> {
					Report r = lastVisible(m, g.id);
					double d = r == null ? Double.NaN : km(lat, lon, r.lat, r.lon);
					if (d <= range)
						rows.add(row("iSubUniqueID", m, "sPhoneNumber", m, "sUsername", name(m),
								"iGroupID_PK", "" + g.id, "sGroupName", g.name, "dtLastTimeConnected", STAMP.format(r.time),
								"Distance", String.format(Locale.US, "%.2f", d), "lLatitude", "" + r.lat,
								"lLongitude", "" + r.lon, "G_lLatitude", g.lat, "G_lLongitude", g.lon,
								"iGroupRange", g.range, "sSuscriberImage", picture(m),
								"dtLastConnectedDate", DATE.format(r.time), "dtLastConnectedTime", TIME.format(r.time),
								"iSubscriberStatus", "" + st));
				});
			}
			break;
		}
		case "InsertGroupEvent": {
			Group g = groups.get(toInt(v(p, "GroupID")));
			if (g != null) {
				Event e = new Event(nextEventId++, g.id, new LinkedHashMap<>(p));
				events.add(e);
				rows.add(row("sMessage", "Saved", "EventDetails_ID", "" + e.id));
			}
			break;
		}
		default:
			return null;
		}
		return rows;
	}

	// ---- helpers ----

	private Subscriber ensure(String number) {
		return subscribers.computeIfAbsent(number(number), Subscriber::new);
	}

	/** The subscriber's name, or the number when it has none. */
	private String name(String n) {
		Subscriber s = subscribers.get(n);
		return s == null || s.name.isEmpty() ? n : s.name;
	}

	private String picture(String n) {
		Subscriber s = subscribers.get(n);
		return s == null || s.picture.isEmpty() ? "N/A" : s.picture;
	}

	/** The member's newest report that the group may see, or null. */
	private Report lastVisible(String n, int groupId) {
		Report last = null;
		for (Report r : reports)
			if (r.number.equals(n) && !r.hiddenFrom.contains(groupId) && (last == null || !r.time.isBefore(last.time)))
				last = r;
		return last;
	}

	/** Drops the reports older than 24 hours. */
	private void prune() {
		LocalDateTime limit = LocalDateTime.now().minusHours(24);
		reports.removeIf(r -> r.time.isBefore(limit));
	}

	/** Great-circle distance in km (haversine). */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(a));
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String v(Map<String, String> p, String key) {
		return p.getOrDefault(key, "");
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return Collections.unmodifiableMap(m);
	}
}
