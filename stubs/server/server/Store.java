// Stand-in for the app's PHP backend: the in-memory data model. Every answer is computed from
// these tables; the reference data (job types, trades, regions, missions, banners...) comes from
// the one small data file stubs/server/data.json.
package server;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import server.Backend.Fail;

final class Store {

    /** One stored record: field name to value (mostly strings). */
    static final class Row extends LinkedHashMap<String, Object> {
        String s(String k) {
            Object v = get(k);
            if (v == null) return "";
            if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
            return String.valueOf(v);
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        Row set(String k, Object v) {
            put(k, v == null ? "" : v);
            return this;
        }

        @SuppressWarnings("unchecked")
        List<String> list(String k) {
            Object v = get(k);
            if (!(v instanceof List)) {
                v = new ArrayList<String>();
                put(k, v);
            }
            return (List<String>) v;
        }
    }

    /** Rows with a numeric id kept under one key. */
    static final class Table {
        final String key;
        private int next;
        final Map<String, Row> rows = new LinkedHashMap<>();

        Table(String key, int first) {
            this.key = key;
            this.next = first;
        }

        Row add(Row r) {
            String id = String.valueOf(next++);
            r.put(key, id);
            rows.put(id, r);
            return r;
        }

        Row get(String id) {
            return id == null ? null : rows.get(id);
        }

        void remove(String id) {
            rows.remove(id);
        }

        List<Row> find(Predicate<Row> p) {
            return rows.values().stream().filter(p).collect(Collectors.toList());
        }

        Row first(Predicate<Row> p) {
            return rows.values().stream().filter(p).findFirst().orElse(null);
        }

        /** Newest first. */
        List<Row> findDesc(Predicate<Row> p) {
            List<Row> l = find(p);
            java.util.Collections.reverse(l);
            return l;
        }
    }

    /** A stored file. */
    static final class Blob {
        final String type;
        final byte[] data;

        Blob(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** A body whose head carries needupdate (common/region). */
    static final class NeedUpdate {
        final boolean yes;
        final Object body;

        NeedUpdate(boolean yes, Object body) {
            this.yes = yes;
            this.body = body;
        }
    }

    static Row row(Object... kv) {
        Row r = new Row();
        for (int i = 0; i + 1 < kv.length; i += 2) r.set((String) kv[i], kv[i + 1]);
        return r;
    }

    final SecureRandom random = new SecureRandom();
    final Map<String, Object> data;

    // Company ids start at 2: chat id c1 is the system account.
    final Table users = new Table("userid", 1), persons = new Table("personid", 1), companies = new Table("companyid", 2);
    final Table staff = new Table("staffid", 1), follows = new Table("followid", 1), invitations = new Table("invitationid", 1);
    final Table photos = new Table("photoid", 1), works = new Table("workid", 1), tempimgs = new Table("tempimgid", 1);
    final Table jobs = new Table("jobid", 1), questions = new Table("jobquestionid", 1), answers = new Table("answerid", 1);
    final Table resumes = new Table("resumeid", 1), jobinvites = new Table("jobinviteid", 1);
    final Table tasks = new Table("taskid", 1), voices = new Table("taskvoiceid", 1), progress = new Table("taskprogressid", 1);
    final Table evaluations = new Table("evaluationid", 1), groups = new Table("groupid", 1);
    final Table records = new Table("recordid", 1), ways = new Table("wayid", 1), withdrawals = new Table("withdrawid", 1);
    final Table applies = new Table("c_applyid", 1), interviews = new Table("p_interviewapplyid", 1), payorders = new Table("orderid", 1);
    final Table orders = new Table("joborderid", 1), matches = new Table("matchid", 1);
    final Table feedback = new Table("feedbackid", 1), reports = new Table("reportid", 1);
    final Map<String, Blob> files = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, List<String>> pushes = new HashMap<>();
    final Map<String, Integer> searches = new HashMap<>();
    private int fileSeq = 1;

    String signKey;

    Store() {
        data = loadData();
        for (Map.Entry<String, Object> f : refMap("files").entrySet()) {
            files.put(f.getKey(), new Blob("image/png", java.util.Base64.getDecoder().decode(String.valueOf(f.getValue()))));
        }
    }

    private static Map<String, Object> loadData() {
        Path p = Paths.get("stubs", "server", "data.json");
        try {
            String json = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            return Backend.GSON.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in needs its data file " + p.toAbsolutePath(), e);
        }
    }

    // ---------------------------------------------------------------- reference data

    @SuppressWarnings("unchecked")
    List<Row> ref(String key) {
        Object v = data.get(key);
        List<Row> out = new ArrayList<>();
        if (v instanceof List) {
            for (Object o : (List<Object>) v) {
                Row r = new Row();
                r.putAll((Map<String, Object>) o);
                out.add(r);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> refMap(String key) {
        Object v = data.get(key);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    String refString(String key) {
        Object v = data.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** The parent job type of a job type ("0" for a top level one). */
    String parentJobtype(String jobtypeid) {
        for (Row t : ref("jobtype")) if (t.s("jobtypeid").equals(jobtypeid)) return t.s("parent_jobtypeid");
        return "0";
    }

    String jobtypeName(String jobtypeid) {
        for (Row t : ref("jobtype")) if (t.s("jobtypeid").equals(jobtypeid)) return t.s("jobtypename");
        return "";
    }

    /** A job type and its parent, for matching "top level" filters. */
    boolean jobtypeIn(String jobtypeid, List<String> ids) {
        return ids.contains(jobtypeid) || ids.contains(parentJobtype(jobtypeid));
    }

    // ---------------------------------------------------------------- small helpers

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v + 0.0);
    }

    static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        for (String s : joined.split("[|,;\\s-]+")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String key(Row identity) {
        return identity.containsKey("companyname") ? "c" + identity.s("companyid") : "p" + identity.s("personid");
    }

    static boolean isCompany(Row identity) {
        return identity != null && identity.containsKey("companyname");
    }

    /** The person or company behind "p12" / "c5". */
    Row byKey(String hx) {
        if (hx == null || hx.length() < 2) return null;
        if (hx.charAt(0) == 'p') return persons.get(hx.substring(1));
        if (hx.charAt(0) == 'c') return companies.get(hx.substring(1));
        return null;
    }

    // ---------------------------------------------------------------- SMS codes

    /** "Sends" a random 4-digit code: printed on the console and kept for the check. */
    String sendCode(String zone, String mobile, String purpose) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(zone + "|" + mobile, code);
        System.out.println("[backend stand-in] SMS to +" + zone + " " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    void checkCode(String zone, String mobile, String code) throws Fail {
        String kept = smsCodes.get(zone + "|" + mobile);
        if (kept == null || !kept.equals(code)) throw new Fail(1003, "验证码错误", "Wrong verification code");
    }

    void useCode(String zone, String mobile) {
        smsCodes.remove(zone + "|" + mobile);
    }

    String lastCode(String mobile) {
        for (Map.Entry<String, String> e : smsCodes.entrySet()) {
            if (e.getKey().endsWith("|" + mobile)) return e.getValue();
        }
        return null;
    }

    // ---------------------------------------------------------------- files

    /** Keeps an upload and answers its key (served back at GET /key). */
    String saveFile(Backend.Upload u, String folder) {
        String name = u.filename == null ? "" : u.filename;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "";
        if (ext.isEmpty()) ext = u.type.contains("audio") ? ".mp3" : ".png";
        String key = folder + "/" + (fileSeq++) + "_" + token(4) + ext;
        files.put(key, new Blob(u.type, u.data));
        return key;
    }

    /** A stored file by path; a path that only adds a size suffix to a key finds that key. */
    Blob file(String path) {
        Blob b = files.get(path);
        if (b != null) return b;
        String best = null;
        for (String k : files.keySet()) {
            if (path.startsWith(k) && (best == null || k.length() > best.length())) best = k;
        }
        return best == null ? null : files.get(best);
    }

    // ---------------------------------------------------------------- pushes

    /** Queues a push code for "p12"/"c5"; user/offlinepush hands them out. */
    void push(String to, String pcode) {
        pushes.computeIfAbsent(to, k -> new ArrayList<>()).add(pcode);
    }

    // ---------------------------------------------------------------- wallets

    private Row record(Row owner, double change, int sign, String type, String remark, Row other, String taskid) {
        Row r = row("owner", key(owner), "personid", isCompany(owner) ? "0" : owner.s("personid"),
                "companyid", isCompany(owner) ? owner.s("companyid") : "0", "accountid", key(owner),
                "recordtype", type, "changetype", String.valueOf(sign), "changeMoney", money(change),
                "preMoney", money(owner.d("money") - sign * change), "afterMoney", money(owner.d("money")),
                "createdAt", now(), "remark", remark, "taskid", taskid == null ? "" : taskid,
                "otherkey", other == null ? "" : key(other));
        return records.add(r);
    }

    void credit(Row owner, double amount, String type, String remark, Row other) {
        owner.set("money", money(owner.d("money") + amount));
        record(owner, amount, 1, type, remark, other, null);
    }

    /** Takes money from the available balance; code is answered when it is too low. */
    void debit(Row owner, double amount, String type, String remark, int code) throws Fail {
        if (owner.d("money") + 1e-9 < amount) throw new Fail(code, "余额不足", "Balance too low");
        owner.set("money", money(owner.d("money") - amount));
        record(owner, amount, -1, type, remark, null, null);
    }

    /** Moves money from available to frozen (a task's salary, a withdrawal). */
    void freeze(Row owner, double amount, String type, String taskid, Row other, int code) throws Fail {
        if (owner.d("money") + 1e-9 < amount) throw new Fail(code, "余额不足", "Balance too low");
        owner.set("money", money(owner.d("money") - amount));
        owner.set("freeze", money(owner.d("freeze") + amount));
        record(owner, amount, -1, type, "", other, taskid);
    }

    /** Releases frozen money: to another wallet (pay) or back to the owner (refund). */
    void release(Row from, double amount, Row to, String typeFrom, String typeTo, String taskid) {
        from.set("freeze", money(Math.max(0, from.d("freeze") - amount)));
        if (to == from) {
            from.set("money", money(from.d("money") + amount));
            record(from, amount, 1, typeTo, "", null, taskid);
        } else {
            to.set("money", money(to.d("money") + amount));
            record(to, amount, 1, typeTo, "", from, taskid);
        }
    }

    // ---------------------------------------------------------------- checks (real-name / licence)

    /** A Chinese resident ID number: 15 digits, or 17 digits and a checksum digit/X. */
    static boolean validIdNumber(String n) {
        n = n.trim().toUpperCase();
        if (n.matches("\\d{15}")) return true;
        if (!n.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (n.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == n.charAt(17);
    }

    /**
     * The stand-in's reviewer: a check uploaded with person/uploadci or company/uploadaptitude
     * stays "50" (under review) until the account's state is next read; then a person passes with
     * a name and a valid ID number, a company with a name and a 15/18-character licence or ID
     * number, a real (not virtual) company with just its two licence photos. Anything else fails (-1).
     */
    void review(Row identity) {
        if (identity == null || !"50".equals(identity.s("isvalid")) || !"yes".equals(identity.s("review_pending"))) return;
        String n = identity.s("ci_number");
        boolean licence = isCompany(identity) && !"1".equals(identity.s("isvirtual")) && identity.s("ci_name").isEmpty();
        boolean ok = licence ? !identity.s("ci_photo1").isEmpty() && !identity.s("ci_photo2").isEmpty() : !identity.s("ci_name").isEmpty()
                && (validIdNumber(n) || (isCompany(identity) && n.matches("[0-9A-Za-z]{15}|[0-9A-Za-z]{18}")));
        identity.set("isvalid", ok ? "100" : "-1").set("review_pending", "");
    }

    // ---------------------------------------------------------------- missions, score, level

    /** How often the identity did what a mission counts. */
    int missionCount(Row who, String counts) {
        boolean c = isCompany(who);
        String id = c ? who.s("companyid") : who.s("personid");
        switch (counts) {
            case "profile":
                if (c) return allSet(who, "avatar", "companyname", "shortname", "companyintro", "tradeid", "regionid", "contactphone") ? 1 : 0;
                return allSet(who, "avatar", "realname", "sex", "birthday", "regionid", "personintro", "expyear", "diploma") ? 1 : 0;
            case "verified":
                return "100".equals(who.s("isvalid")) ? 1 : 0;
            case "works":
                return works.find(w -> w.s("personid").equals(id)).size();
            case "photos":
                return photos.find(p -> p.s("owner").equals("p" + id) && p.s("imgtype").equals("102")).size();
            case "resumes":
                return resumes.find(r -> r.s("personid").equals(id)).size();
            case "jobs":
                return jobs.find(j -> j.s("companyid").equals(id)).size();
            case "hires":
                return resumes.find(r -> r.s("companyid").equals(id) && r.s("result").equals("1")).size();
            case "tasks_sent":
                return tasks.find(t -> t.s("partya").equals(id) && !t.s("taskstatus").isEmpty()).size();
            case "tasks_done":
                return tasks.find(t -> t.s(c ? "partya" : "partyb").equals(id) && t.s("taskstatus").equals("100")).size();
            case "good_evals":
                return evaluations.find(e -> e.s(c ? "partya" : "partyb").equals(id) && e.s("by").equals(c ? "b" : "a")
                        && e.i("level") >= 4).size();
            case "invites":
                return users.find(u -> u.s("invitedby").equals((c ? "c" : "p") + id)).size();
            default:
                return 0;
        }
    }

    private static boolean allSet(Row r, String... keys) {
        for (String k : keys) if (r.s(k).isEmpty() || r.s(k).equals("0") && k.endsWith("id")) return false;
        return true;
    }

    List<Row> missions(Row who) {
        return ref(isCompany(who) ? "company_scoremission" : "person_scoremission");
    }

    int score(Row who) {
        int score = 0;
        for (Row m : missions(who)) score += m.i("score") * Math.min(missionCount(who, m.s("counts")), m.i("totalcount"));
        return score;
    }

    /**
     * The level badges of the points page: a verified account (isvalid 100) lights one badge per
     * 60 points, at most four. memberlevel is 11..15 (person) or 21..25 (company), read as LV.1..5.
     */
    int badges(Row who) {
        int s = score(who);
        return "100".equals(who.s("isvalid")) && s >= 60 ? Math.min(4, s / 60) : 0;
    }

    String memberlevel(Row who) {
        return (isCompany(who) ? "2" : "1") + (1 + badges(who));
    }

    /** The privileges a level gives: badge codes for the details page and the words the app checks. */
    String privilege(Row who) {
        int b = badges(who);
        List<String> p = new ArrayList<>();
        if (b >= 1) p.addAll(Arrays.asList("11", "12", "13", "14", "15"));
        if (b >= 2) p.addAll(Arrays.asList("21", "22"));
        if (b >= 3) p.addAll(Arrays.asList("31", "32"));
        if (b >= 4) p.addAll(Arrays.asList("41", "42"));
        if (isCompany(who)) {
            if (b >= 1) p.add("hire");
            if (b >= 2) p.add("invitation");
        } else if (b >= 1) {
            p.add("apply privilege");
        }
        return String.join(",", p);
    }

    void requirePrivilege(Row who, String privilege) throws Fail {
        if (!Arrays.asList(privilege(who).split(",")).contains(privilege)) {
            throw new Fail(1016, "等级不足，没有该权限", "Your level is too low for this");
        }
    }
}
