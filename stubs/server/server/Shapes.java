// Stand-in for the app's PHP backend: the JSON shapes that the app's beans read (bean/*,
// contact/bean, didi/bean), built from stored rows. Field names follow the beans exactly; values
// are strings unless a bean reads a number.
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Store.Row;

final class Shapes {
    private Shapes() {
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static Map<String, Object> pick(Row r, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, r == null ? "" : r.s(k));
        return m;
    }

    /** Birthday as sent ("1990-5-20" or unix seconds) to unix seconds. */
    static String birthday(String in) {
        in = in.trim();
        if (in.isEmpty() || in.matches("\\d+")) return in;
        String[] p = in.split("[^0-9]+");
        try {
            LocalDate d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            return String.valueOf(d.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond());
        } catch (RuntimeException e) {
            return "";
        }
    }

    static String age(String birthday) {
        if (!birthday.matches("-?\\d+")) return "";
        LocalDate b = LocalDateTime.ofEpochSecond(Long.parseLong(birthday), 0, java.time.ZoneOffset.UTC).toLocalDate();
        return String.valueOf(java.time.Period.between(b, LocalDate.now()).getYears());
    }

    // ---------------------------------------------------------------- persons

    /** The company a person works for (first one), or null. */
    static Row employer(Store st, Row p) {
        Row s = st.staff.first(x -> x.s("personid").equals(p.s("personid")));
        return s == null ? null : st.companies.get(s.s("companyid"));
    }

    /** Contact details show to the person, the companies that employ them, and task partners. */
    static boolean seesContact(Store st, Row viewer, Row p) {
        if (viewer == null) return false;
        String pid = p.s("personid");
        if (!Store.isCompany(viewer)) return viewer.s("personid").equals(pid);
        String cid = viewer.s("companyid");
        return st.staff.first(s -> s.s("companyid").equals(cid) && s.s("personid").equals(pid)) != null
                || st.resumes.first(r -> r.s("companyid").equals(cid) && r.s("personid").equals(pid)) != null
                || st.tasks.first(t -> t.s("partya").equals(cid) && t.s("partyb").equals(pid)) != null;
    }

    /** PersonInfoBean. */
    static Map<String, Object> person(Store st, Row p, Row viewer) {
        st.review(p);
        Map<String, Object> m = pick(p, "personid", "userid", "avatar", "sex", "realname", "personintro", "eduback",
                "tradeid", "carrer", "expyear", "workattr", "contactphone", "contactemail", "weixin", "qq", "createdAt",
                "updateAt", "diploma", "birthday", "regionid", "isvalid");
        boolean sees = seesContact(st, viewer, p);
        for (String k : new String[]{"contactphone", "contactemail", "weixin", "qq"}) {
            if (!sees && !p.s(k).isEmpty()) m.put(k, "invisible");
        }
        m.put("age", age(p.s("birthday")));
        m.put("aptitude", aptitude(p.s("isvalid")));
        Row c = employer(st, p);
        m.put("companyid", c == null ? "" : c.s("companyid"));
        m.put("companyname", c == null ? "" : c.s("companyname"));
        m.put("didistatus", p.s("didimode").isEmpty() ? "0" : p.s("didimode"));
        m.put("score", String.valueOf(st.score(p)));
        return m;
    }

    static String aptitude(String isvalid) {
        switch (isvalid) {
            case "100":
                return "认证通过";
            case "50":
                return "认证中";
            case "-1":
                return "认证失败";
            default:
                return "未认证";
        }
    }

    // ---------------------------------------------------------------- companies

    static int amountJobs(Store st, Row c) {
        return st.jobs.find(j -> j.s("companyid").equals(c.s("companyid")) && j.s("del").equals("0")
                && j.s("shelf").equals("1")).size();
    }

    static int amountStaff(Store st, Row c) {
        return st.staff.find(s -> s.s("companyid").equals(c.s("companyid"))).size();
    }

    /** CompanyInfoBean. */
    static Map<String, Object> companyInfo(Store st, Row c, Row viewer) {
        st.review(c);
        Map<String, Object> m = pick(c, "companyid", "userid", "avatar", "companyname", "shortname", "realname",
                "companyintro", "tradeid", "regionid", "contactphone", "contactemail", "weixin", "qq", "isvirtual",
                "isvalid", "createdAt", "updatedAt");
        if (viewer == null) {
            for (String k : new String[]{"contactphone", "contactemail", "weixin", "qq"}) {
                if (!c.s(k).isEmpty()) m.put(k, "invisible");
            }
        }
        m.put("aptitude", aptitude(c.s("isvalid")));
        m.put("score", String.valueOf(st.score(c)));
        m.put("amount_staff", String.valueOf(amountStaff(st, c)));
        m.put("amount_job", String.valueOf(amountJobs(st, c)));
        m.put("relation", relation(st, viewer, c));
        return m;
    }

    /** How the viewer relates to a company: self, staff, follow or none. */
    static String relation(Store st, Row viewer, Row c) {
        if (viewer == null) return "none";
        String cid = c.s("companyid");
        if (Store.isCompany(viewer)) {
            if (viewer.s("companyid").equals(cid)) return "self";
            return st.follows.first(f -> f.s("type").equals("company") && f.s("from").equals(viewer.s("companyid"))
                    && f.s("to").equals(cid)) != null ? "follow" : "none";
        }
        return st.staff.first(s -> s.s("companyid").equals(cid) && s.s("personid").equals(viewer.s("personid"))) != null
                ? "staff" : "none";
    }

    /** CompanyBean (LoginCompanyBean plus list fields). */
    static Map<String, Object> company(Store st, Row c) {
        Map<String, Object> m = pick(c, "companyid", "avatar", "companyname", "realname", "regionid", "tradeid",
                "lastloginAt", "isvirtual", "isvalid", "shortname");
        m.put("amount_jobs", String.valueOf(amountJobs(st, c)));
        m.put("score", String.valueOf(st.score(c)));
        m.put("didistatus", c.d("validend") * 1000 > System.currentTimeMillis() ? "1" : "0");
        return m;
    }

    // ---------------------------------------------------------------- jobs

    /** JobBean with its questions. */
    static Map<String, Object> job(Store st, Row j, Row viewer) {
        Map<String, Object> m = pick(j, "jobid", "userid", "companyid", "jobname", "jobtypeid", "number", "expyear",
                "diploma", "perweek", "skill", "salarytype", "budget", "attract", "jobdetail", "shelf", "del",
                "isvalid", "createdAt");
        m.put("jobParenttypeid", st.parentJobtype(j.s("jobtypeid")));
        String jid = j.s("jobid");
        m.put("resume_amount", String.valueOf(st.resumes.find(r -> r.s("jobid").equals(jid)).size()));
        Row mine = viewer == null || Store.isCompany(viewer) ? null
                : st.resumes.first(r -> r.s("jobid").equals(jid) && r.s("personid").equals(viewer.s("personid")));
        m.put("addresume", mine != null ? "yes" : "no");
        // The labels JobsDetailPersonalActivity reads: apply / applying (unanswered) / applied (answered).
        m.put("btn_text", mine == null ? "应聘" : mine.s("result").equals("0") ? "应聘中" : "已应聘");
        List<Object> qa = new ArrayList<>();
        List<Row> qs = st.questions.find(q -> q.s("jobid").equals(jid));
        for (int i = 0; i < 3; i++) m.put("q" + (i + 1), i < qs.size() ? qs.get(i).s("question") : "");
        for (Row q : qs) qa.add(question(st, q, viewer));
        m.put("qalist", qa);
        return m;
    }

    /** QuestionBean: the viewer's own answer when there is one, else the newest. */
    static Map<String, Object> question(Store st, Row q, Row viewer) {
        Map<String, Object> m = pick(q, "jobquestionid", "question", "createdAt");
        List<Row> as = st.answers.findDesc(a -> a.s("jobquestionid").equals(q.s("jobquestionid")));
        m.put("answer_amount", as.size());
        Row mine = viewer == null || Store.isCompany(viewer) ? null
                : as.stream().filter(a -> a.s("personid").equals(viewer.s("personid"))).findFirst().orElse(null);
        m.put("answered", mine != null ? "yes" : "no");
        Row shown = mine != null ? mine : as.isEmpty() ? null : as.get(0);
        m.put("answer", shown == null ? new LinkedHashMap<>() : answer(st, shown));
        return m;
    }

    static Map<String, Object> answer(Store st, Row a) {
        Row p = st.persons.get(a.s("personid"));
        return map("answer", a.s("answer"), "createdAt", a.s("createdAt"),
                "person", pick(p, "personid", "realname", "avatar"));
    }

    // ---------------------------------------------------------------- photos, works, evaluations

    static Map<String, Object> photo(Row ph) {
        return pick(ph, "photoid", "photo", "position", "imgwidth", "imgheight");
    }

    static List<Object> photos(List<Row> rows) {
        List<Object> l = new ArrayList<>();
        rows.sort((a, b) -> Integer.compare(a.i("position"), b.i("position")));
        for (Row r : rows) l.add(photo(r));
        return l;
    }

    static Map<String, Object> work(Store st, Row w) {
        Map<String, Object> m = pick(w, "workid", "title", "desc", "link", "personid", "jobtypeid", "userid", "createdAt");
        List<Object> ph = photos(st.photos.find(p -> p.s("imgtype").equals("103") && p.s("workid").equals(w.s("workid"))));
        m.put("photos", ph);
        m.put("work_photos", ph);
        return m;
    }

    /** EvaluationBean; targetname names the side that was rated. */
    static Map<String, Object> evaluation(Store st, Row e) {
        Map<String, Object> m = pick(e, "evaluationid", "taskid", "partya", "partyb", "level", "evaluationcontent",
                "createdAt", "costtime", "times");
        Row c = st.companies.get(e.s("partya")), p = st.persons.get(e.s("partyb"));
        m.put("targetname", e.s("by").equals("a") ? (p == null ? "" : p.s("realname")) : (c == null ? "" : c.s("companyname")));
        m.put("partya_info", pick(c, "companyid", "avatar", "companyname"));
        m.put("partyb_info", pick(p, "personid", "avatar", "realname"));
        m.put("photo", photos(st.photos.find(ph -> ph.s("imgtype").equals("eval") && ph.s("taskid").equals(e.s("taskid"))
                && ph.s("by").equals(e.s("by")) && ph.s("used").equals("yes"))));
        return m;
    }

    /** Evaluations received by a person (by="a") or a company (by="b"), with the good/mid/bad counts. */
    static List<Row> evaluationsOf(Store st, Row who) {
        boolean c = Store.isCompany(who);
        String id = c ? who.s("companyid") : who.s("personid");
        return st.evaluations.findDesc(e -> e.s(c ? "partya" : "partyb").equals(id) && e.s("by").equals(c ? "b" : "a"));
    }

    static String kind(Row e) {
        int l = e.i("level");
        return l >= 4 ? "haoping" : l == 3 ? "zhongping" : "chaping";
    }

    static void amounts(Map<String, Object> into, List<Row> evals) {
        for (String k : new String[]{"haoping", "zhongping", "chaping"}) {
            into.put("amount_" + k, String.valueOf(evals.stream().filter(e -> kind(e).equals(k)).count()));
        }
    }

    // ---------------------------------------------------------------- chat ids, contacts, groups

    /** UserFullBean of a person: no companyid and no hxGroupid, so the app reads it as a person. */
    static Map<String, Object> userFullPerson(Store st, Row p) {
        Row c = employer(st, p);
        return map("personid", p.s("personid"), "companyid", "", "avatar", p.s("avatar"), "realname", p.s("realname"),
                "companyname", c == null ? "" : c.s("companyname"), "hxGroupid", "", "hxGroupname", "", "has_name", "",
                "member_amount", 0, "member_avatars", new ArrayList<>());
    }

    static Map<String, Object> userFullCompany(Row c) {
        return map("personid", "", "companyid", c.s("companyid"), "avatar", c.s("avatar"), "realname", c.s("realname"),
                "companyname", c.s("companyname"), "hxGroupid", "", "hxGroupname", "", "has_name", "",
                "member_amount", 0, "member_avatars", new ArrayList<>());
    }

    static Map<String, Object> userFullGroup(Store st, Row g) {
        List<String> avatars = new ArrayList<>();
        for (String m : g.list("members")) {
            Row who = st.byKey(m);
            if (who != null && avatars.size() < 9) avatars.add(who.s("avatar"));
        }
        Row c = st.companies.get(g.s("companyid"));
        return map("personid", "", "companyid", g.s("companyid"), "avatar", "", "realname", "",
                "companyname", c == null ? "" : c.s("companyname"), "hxGroupid", g.s("hxGroupid"),
                "hxGroupname", groupName(st, g), "has_name", g.s("has_name"), "member_amount", g.list("members").size(),
                "member_avatars", avatars);
    }

    /** A group without its own name is named after its first members. */
    static String groupName(Store st, Row g) {
        if (g.s("has_name").equals("yes")) return g.s("hxGroupname");
        List<String> names = new ArrayList<>();
        for (String m : g.list("members")) {
            Row who = st.byKey(m);
            if (who != null && names.size() < 3) names.add(who.s(Store.isCompany(who) ? "companyname" : "realname"));
        }
        return String.join("、", names);
    }

    /** contact/bean/ContactBean: a company entry has a companyid, a person entry has none. */
    static Map<String, Object> contactPerson(Row p, String jobname, String companyname) {
        return map("personid", p.s("personid"), "companyid", "", "realname", p.s("realname"), "companyname", companyname,
                "avatar", p.s("avatar"), "hxGroupid", "", "hxGroupname", "", "jobname", jobname, "avatarImg", new ArrayList<>());
    }

    static Map<String, Object> contactCompany(Row c, String jobname) {
        return map("personid", "", "companyid", c.s("companyid"), "realname", c.s("realname"), "companyname",
                c.s("companyname"), "avatar", c.s("avatar"), "hxGroupid", "", "hxGroupname", "", "jobname", jobname,
                "avatarImg", new ArrayList<>());
    }

    static Map<String, Object> contactGroup(Store st, Row g) {
        Map<String, Object> u = userFullGroup(st, g);
        return map("personid", "", "companyid", g.s("companyid"), "realname", "", "companyname", u.get("companyname"),
                "avatar", "", "hxGroupid", g.s("hxGroupid"), "hxGroupname", u.get("hxGroupname"), "jobname", "",
                "avatarImg", u.get("member_avatars"));
    }

    // ---------------------------------------------------------------- login

    /** LoginBean body for a user. */
    static Map<String, Object> login(Store st, Row u) {
        Row p = st.persons.get(u.s("personid")), c = st.companies.get(u.s("companyid"));
        Map<String, Object> person = map("personid", p == null ? "0" : p.s("personid"),
                "realname", p == null ? "" : p.s("realname"), "avatar", p == null ? "" : p.s("avatar"),
                "needuploadavatar", p != null && p.s("avatar").isEmpty() ? "yes" : "no",
                "needbindingmobile", u.s("mobile").isEmpty() ? "yes" : "no");
        Map<String, Object> company = map("companyid", c == null ? "0" : c.s("companyid"),
                "companyname", c == null ? "" : c.s("companyname"), "avatar", c == null ? "" : c.s("avatar"),
                "realname", c == null ? "" : c.s("realname"));
        return map("userid", u.s("userid"), "sessionToken", u.s("sessionToken"), "hxpassword", u.s("hxpassword"),
                "person", person, "company", company);
    }
}
