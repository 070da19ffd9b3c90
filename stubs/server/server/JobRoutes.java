// Stand-in for the app's PHP backend: positions (job/*), screening questions and answers, job
// invitations, and applications (resume/*).
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.Backend.Fail;
import server.Backend.Req;
import server.Store.Row;

import static server.Shapes.map;

final class JobRoutes {
    private JobRoutes() {
    }

    static final String[] JOB_FIELDS = {"jobname", "jobtypeid", "number", "expyear", "diploma", "perweek", "skill",
            "salarytype", "budget", "attract", "jobdetail"};

    static void register(Backend b) {
        // ------------------------------------------------ company side
        b.on("job/publish", r -> {
            Row c = r.company();
            Row j;
            if ("edit".equals(r.p("cztype"))) {
                j = ownJob(r, c, r.p("jobid"));
            } else {
                r.st.requirePrivilege(c, "hire");
                j = r.st.jobs.add(Store.row("userid", c.s("userid"), "companyid", c.s("companyid"), "shelf", "1",
                        "del", "0", "isvalid", "1", "createdAt", Store.now(), "refreshedAt", Store.now()));
            }
            for (String k : JOB_FIELDS) if (r.params.containsKey(k)) j.set(k, r.p(k));
            if (j.s("jobname").isEmpty() || j.s("jobtypeid").isEmpty()) {
                if (!"edit".equals(r.p("cztype"))) r.st.jobs.remove(j.s("jobid"));
                throw new Fail(1001, "请填写职位名称和类别", "Job name and type are needed");
            }
            if (!"edit".equals(r.p("cztype"))) {
                for (String q : r.p("question").split("\\|")) {
                    if (!q.trim().isEmpty() && questionsOf(r.st, j).size() < 3) addQuestion(r.st, j, q.trim());
                }
            }
            return map("jobid", j.s("jobid"));
        });
        b.on("job/adminlist1", r -> {
            Row c = r.company();
            boolean valid = !"invalid".equals(r.p("listtype"));
            List<Row> mine = r.st.jobs.find(j -> j.s("companyid").equals(c.s("companyid")) && j.s("del").equals("0")
                    && j.s("shelf").equals(valid ? "1" : "0"));
            mine.sort(Comparator.comparing((Row j) -> Long.parseLong(j.s("refreshedAt"))).reversed());
            List<Object> out = new ArrayList<>();
            for (Row j : r.slice(mine, r.perpage(10))) out.add(Shapes.job(r.st, j, c));
            return out;
        });
        b.on("job/handle", r -> {
            Row j = ownJob(r, r.company(), r.p("jobid"));
            switch (r.p("cztype")) {
                case "delete":
                    j.set("del", "1");
                    break;
                case "shelfoff":
                    j.set("shelf", "0");
                    break;
                case "shelfon":
                    j.set("shelf", "1").set("refreshedAt", Store.now());
                    break;
                case "refresh":
                    if (!j.s("shelf").equals("1")) throw new Fail(113, "职位已下线", "The job is offline");
                    j.set("refreshedAt", Store.now());
                    break;
                default:
                    throw new Fail(1001, "未知操作", "Unknown action");
            }
            return null;
        });
        b.on("job/addmorequestion", r -> {
            Row j = ownJob(r, r.company(), r.p("jobid"));
            if (questionsOf(r.st, j).size() >= 3) throw new Fail(113, "最多3个问题", "At most 3 questions");
            return map("jobquestionid", addQuestion(r.st, j, r.need("question")).s("jobquestionid"));
        });
        b.on("job/editquestion", r -> {
            ownQuestion(r).set("question", r.need("question"));
            return null;
        });
        b.on("job/delquestion", r -> {
            Row q = ownQuestion(r);
            r.st.questions.remove(q.s("jobquestionid"));
            for (Row a : r.st.answers.find(a -> a.s("jobquestionid").equals(q.s("jobquestionid")))) r.st.answers.remove(a.s("answerid"));
            return null;
        });
        b.on("resume/inviteperson", r -> b.route("job/inviteperson").handle(r));
        b.on("job/inviteperson", r -> {
            Row c = r.company();
            r.st.requirePrivilege(c, "hire");
            Row j = ownJob(r, c, r.p("jobid"));
            if (!j.s("shelf").equals("1")) throw new Fail(113, "职位已下线", "The job is offline");
            Row p = ProfileRoutes.target(r.st.persons, r.p("personid_beinvited"));
            if (p.s("userid").equals(c.s("userid"))) throw new Fail(4026, "不能邀请自己", "You can't invite yourself");
            Row old = r.st.jobinvites.first(i -> i.s("jobid").equals(j.s("jobid")) && i.s("personid").equals(p.s("personid"))
                    && i.s("result").equals("0"));
            if (old != null) return map("jobinviteid", old.s("jobinviteid"));
            Row inv = r.st.jobinvites.add(Store.row("jobid", j.s("jobid"), "companyid", c.s("companyid"),
                    "personid", p.s("personid"), "result", "0", "createdAt", Store.now()));
            r.st.push(Store.key(p), "bp10");
            return map("jobinviteid", inv.s("jobinviteid"));
        });

        // ------------------------------------------------ reading jobs (guests too)
        b.on("job/item", r -> {
            Row viewer = r.meOrGuest();
            Row j = ProfileRoutes.target(r.st.jobs, r.p("jobid"));
            if (j.s("del").equals("1")) throw new Fail(113, "职位已删除", "The job was deleted");
            return item(r.st, j, viewer);
        });
        b.on("job/itemdefault", r -> {
            Row c = ProfileRoutes.target(r.st.companies, r.need("companyid"));
            List<Row> open = openJobs(r.st, j -> j.s("companyid").equals(c.s("companyid")));
            if (open.isEmpty()) throw new Fail(113, "该企业暂无职位", "This company has no open job");
            return item(r.st, open.get(0), null);
        });
        b.on("job/list1", r -> {
            long before = r.has("firstreqtime") ? Long.parseLong(r.p("firstreqtime")) : Long.MAX_VALUE;
            List<String> in = Store.ids(r.p("in_hopejobtypeids")), except = Store.ids(r.p("except_hopejobtypeids"));
            List<Row> found = openJobs(r.st, j -> Long.parseLong(j.s("createdAt")) <= before
                    && (in.isEmpty() || r.st.jobtypeIn(j.s("jobtypeid"), in))
                    && (except.isEmpty() || !r.st.jobtypeIn(j.s("jobtypeid"), except)));
            return jobList(r, found, null);
        });
        b.on("job/listofsearch1", r -> {
            Row viewer = r.meOrGuest();
            String kw = r.p("keyword");
            if (!kw.isEmpty()) r.st.searches.merge(kw, 1, Integer::sum);
            List<String> types = ProfileRoutes.filterIds(r.p("jobtypeid"));
            List<Row> found = openJobs(r.st, j -> (kw.isEmpty() || (j.s("jobname") + " " + j.s("jobdetail") + " " + j.s("skill")
                    + " " + r.st.companies.get(j.s("companyid")).s("companyname")).contains(kw))
                    && (types.isEmpty() || r.st.jobtypeIn(j.s("jobtypeid"), types))
                    && ProfileRoutes.expMatches(r.p("expyear"), j.s("expyear")));
            if ("1".equals(r.p("orderby"))) found.sort(Comparator.comparingDouble((Row j) -> budget(j)).reversed());
            return jobList(r, found, viewer);
        });
        b.on("job/listofcompany1", r -> {
            Row c = ProfileRoutes.target(r.st.companies, r.need("companyid"));
            return jobList(r, openJobs(r.st, j -> j.s("companyid").equals(c.s("companyid"))), null);
        });
        b.on("job/answerlistofquestion", r -> {
            Row viewer = r.meOrGuest();
            Row q = ProfileRoutes.target(r.st.questions, r.p("jobquestionid"));
            long before = r.has("firstreqtime") ? Long.parseLong(r.p("firstreqtime")) : Long.MAX_VALUE;
            List<Object> list = new ArrayList<>();
            List<Row> all = r.st.answers.findDesc(a -> a.s("jobquestionid").equals(q.s("jobquestionid"))
                    && Long.parseLong(a.s("createdAt")) <= before);
            // The first row is the answer job/item showed (the viewer's own, else the newest); the app drops it from page 0.
            if (viewer != null && !Store.isCompany(viewer)) all.sort(Comparator.comparing((Row a) -> !a.s("personid").equals(viewer.s("personid"))));
            for (Row a : r.slice(all, r.perpage(10))) list.add(Shapes.answer(r.st, a));
            return map("requestinfo", Shapes.question(r.st, q, viewer), "list", list);
        });

        // ------------------------------------------------ person side
        b.on("job/addanswer", r -> {
            Row p = r.person();
            Row q = ProfileRoutes.target(r.st.questions, r.p("jobquestionid"));
            String text = r.need("answer");
            if (r.st.answers.first(a -> a.s("jobquestionid").equals(q.s("jobquestionid")) && a.s("personid").equals(p.s("personid"))) != null) {
                throw new Fail(4030, "已经回答过了", "Already answered");
            }
            if (r.st.answers.find(a -> a.s("jobquestionid").equals(q.s("jobquestionid"))).size() >= 10) {
                throw new Fail(4031, "回答名额已满", "No places left to answer");
            }
            r.st.answers.add(Store.row("jobquestionid", q.s("jobquestionid"), "personid", p.s("personid"), "answer", text,
                    "createdAt", Store.now()));
            return null;
        });
        b.on("job/dealinvitation", r -> {
            Row p = r.person();
            Row inv = r.st.jobinvites.get(r.p("jobinviteid"));
            if (inv == null || !inv.s("personid").equals(p.s("personid"))) throw new Fail(113, "邀请不存在", "No such invitation");
            if (!inv.s("result").equals("0")) throw new Fail(4008, "已经处理过了", "Already handled");
            boolean ok = "ok".equals(r.p("dealresult"));
            inv.set("result", ok ? "1" : "-1");
            if (ok) {
                Row j = r.st.jobs.get(inv.s("jobid"));
                ProfileRoutes.hire(r.st, r.st.companies.get(inv.s("companyid")), p, j.s("jobname"), "");
            }
            r.st.push("c" + inv.s("companyid"), "n7");
            return null;
        });
        b.on("resume/addnew", r -> {
            Row p = r.person();
            Row j = ProfileRoutes.target(r.st.jobs, r.p("jobid"));
            if (!j.s("shelf").equals("1") || j.s("del").equals("1")) throw new Fail(113, "职位已下线", "The job is offline");
            if (j.s("userid").equals(p.s("userid"))) throw new Fail(4026, "不能申请自己企业的职位", "You can't apply to your own company");
            if (r.st.resumes.first(x -> x.s("jobid").equals(j.s("jobid")) && x.s("personid").equals(p.s("personid"))) != null) {
                throw new Fail(4019, "已经申请过了", "Already applied");
            }
            r.st.requirePrivilege(p, "apply privilege");
            r.st.resumes.add(Store.row("jobid", j.s("jobid"), "personid", p.s("personid"), "companyid", j.s("companyid"),
                    "result", "0", "createdAt", Store.now()));
            r.st.push("c" + j.s("companyid"), "bc1");
            return null;
        });
        b.on("resume/adminlist1", r -> {
            Row c = r.company();
            String result = r.has("result") ? r.p("result") : "0";
            List<Object> out = new ArrayList<>();
            List<Row> found = r.st.resumes.findDesc(x -> x.s("companyid").equals(c.s("companyid")) && x.s("result").equals(result)
                    && (!r.has("jobid") || r.p("jobid").equals("0") || x.s("jobid").equals(r.p("jobid"))));
            for (Row x : r.slice(found, r.perpage(10))) {
                out.add(map("resumeid", x.s("resumeid"), "jobid", x.s("jobid"), "jobname", r.st.jobs.get(x.s("jobid")).s("jobname"),
                        "createdAt", x.s("createdAt"), "result", x.s("result"),
                        "person", Shapes.person(r.st, r.st.persons.get(x.s("personid")), c)));
            }
            return out;
        });
        b.on("resume/deal", r -> {
            Row c = r.company();
            Row x = r.st.resumes.get(r.p("resumeid"));
            if (x == null || !x.s("companyid").equals(c.s("companyid"))) throw new Fail(113, "申请不存在", "No such application");
            if (!x.s("result").equals("0")) throw new Fail(4008, "已经处理过了", "Already handled");
            boolean ok = "ok".equals(r.p("dealresult"));
            x.set("result", ok ? "1" : "-1").set("dealtAt", Store.now());
            if (ok) ProfileRoutes.hire(r.st, c, r.st.persons.get(x.s("personid")), r.st.jobs.get(x.s("jobid")).s("jobname"), "");
            r.st.push("p" + x.s("personid"), "bp1");
            return null;
        });
        b.on("resume/askjoblist1", r -> {
            Row p = r.person();
            String type = r.p("resulttype");
            List<Row> found = r.st.resumes.findDesc(x -> x.s("personid").equals(p.s("personid"))
                    && (type.isEmpty() || type.equals("all") || x.s("result").equals(type.equals("ok") ? "1" : "-1")));
            List<Object> list = new ArrayList<>();
            for (Row x : r.slice(found, r.perpage(10))) {
                Row j = r.st.jobs.get(x.s("jobid"));
                Map<String, Object> m = Shapes.pick(j, "jobid", "jobname", "perweek", "jobdetail", "diploma", "expyear", "budget");
                m.putAll(map("createdAt", x.s("createdAt"), "companyid", x.s("companyid"), "resumeid", x.s("resumeid"),
                        "result", x.s("result"), "personid", p.s("personid"),
                        "company", Shapes.company(r.st, r.st.companies.get(x.s("companyid")))));
                list.add(m);
            }
            return map("list", list);
        });
        b.on("resume/beinvitedlist1", JobRoutes::invitations);
        b.on("resume/personjobinvitelist", JobRoutes::invitations);
    }

    // ---------------------------------------------------------------- helpers

    private static Object invitations(Req r) throws Fail {
        Row p = r.person();
        long before = r.has("firstreqtime") ? Long.parseLong(r.p("firstreqtime")) : Long.MAX_VALUE;
        List<Row> all = r.st.jobinvites.findDesc(i -> i.s("personid").equals(p.s("personid")) && Long.parseLong(i.s("createdAt")) <= before);
        List<Row> page = r.slice(all, r.perpage(10));
        List<Object> list = new ArrayList<>();
        for (Row i : page) {
            Row c = r.st.companies.get(i.s("companyid"));
            Map<String, Object> m = map("jobinviteid", i.s("jobinviteid"), "result", i.s("result"),
                    "job", Shapes.job(r.st, r.st.jobs.get(i.s("jobid")), p), "company", Shapes.company(r.st, c));
            m.putAll(Shapes.pick(c, "companyid", "companyname", "avatar", "companyintro", "isvirtual", "tradeid"));
            list.add(m);
        }
        boolean last = (r.page() + 1) * r.perpage(10) >= all.size();
        return map("list", list, "page", map("lastpage", last ? "yes" : "no",
                "nextlastid", page.isEmpty() ? "0" : page.get(page.size() - 1).s("jobinviteid")));
    }

    static Row ownJob(Req r, Row c, String jobid) throws Fail {
        Row j = r.st.jobs.get(jobid);
        if (j == null || j.s("del").equals("1") || !j.s("companyid").equals(c.s("companyid"))) throw new Fail(113, "职位不存在", "No such job");
        return j;
    }

    private static Row ownQuestion(Req r) throws Fail {
        Row c = r.company();
        Row q = r.st.questions.get(r.p("jobquestionid"));
        if (q == null) throw new Fail(113, "问题不存在", "No such question");
        ownJob(r, c, q.s("jobid"));
        return q;
    }

    private static List<Row> questionsOf(Store st, Row j) {
        return st.questions.find(q -> q.s("jobid").equals(j.s("jobid")));
    }

    private static Row addQuestion(Store st, Row j, String text) {
        return st.questions.add(Store.row("jobid", j.s("jobid"), "question", text, "createdAt", Store.now()));
    }

    static double budget(Row j) {
        try {
            return Double.parseDouble(j.s("budget"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Listed jobs, freshest (published or refreshed) first. */
    private static List<Row> openJobs(Store st, java.util.function.Predicate<Row> p) {
        List<Row> l = st.jobs.find(j -> j.s("del").equals("0") && j.s("shelf").equals("1") && p.test(j));
        l.sort(Comparator.comparing((Row j) -> Long.parseLong(j.s("refreshedAt"))).reversed());
        return l;
    }

    private static List<Object> jobList(Req r, List<Row> found, Row viewer) {
        List<Object> out = new ArrayList<>();
        for (Row j : r.slice(found, r.perpage(10))) {
            out.add(map("job", Shapes.job(r.st, j, viewer), "company", Shapes.company(r.st, r.st.companies.get(j.s("companyid")))));
        }
        return out;
    }

    private static Object item(Store st, Row j, Row viewer) {
        Map<String, Object> m = Shapes.job(st, j, viewer);
        m.put("company", Shapes.company(st, st.companies.get(j.s("companyid"))));
        return m;
    }
}
