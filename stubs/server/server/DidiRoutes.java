// Stand-in for the app's PHP backend: "didi" instant hiring (didi/*): paid company memberships,
// paid person sign-ups with their interview, job orders, matching and the matched persons' answers.
// It tells the apps of matches and answers as the real backend does: chat messages from the system
// account c1 with a "code" attribute (c3, c4, p3, p4, p5), sent through the in-process chat stand-in.
package server;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Backend.Fail;
import server.Backend.Req;
import server.Store.Row;

import static server.Shapes.map;

final class DidiRoutes {
    private DidiRoutes() {
    }

    static final List<String> ACTIVE = List.of("open", "matched");

    static void register(Backend b) {
        // ------------------------------------------------ company
        b.on("didi/companymemberstatus", r -> {
            Row c = r.company();
            Row o = activeOrder(r.st, c);
            Row m = o == null ? null : r.st.matches.first(x -> x.s("joborderid").equals(o.s("joborderid")) && x.s("person_agree").equals("1"));
            return map("memberinfo", c.s("validend").isEmpty() ? "" : map("validend", c.s("validend")),
                    "joborder", o == null ? "" : map("joborderid", o.s("joborderid"), "createdAt", o.s("createdAt")),
                    "matchedperson", m == null ? "" : map("matchid", m.s("matchid"), "personid", m.s("personid")));
        });
        b.on("didi/companypayinfo", r -> map("payproduct_info", r.st.ref("didi_company_products")));
        b.on("didi/companyapply", r -> {
            Row c = r.company();
            Row product = product(r.st, "didi_company_products", r.p("payproductid"));
            Row a = r.st.applies.add(Store.row("companyid", c.s("companyid"), "payproductid", product.s("payproductid"),
                    "needpaymoney", Store.money(product.d("price_now")), "days", product.s("days"), "status", "unpaid",
                    "createdAt", Store.now()));
            return map("c_applyid", a.s("c_applyid"), "needpaymoney", a.s("needpaymoney"));
        });
        b.on("didi/createjoborder", r -> {
            Row c = r.company();
            if (c.d("validend") * 1000 <= System.currentTimeMillis()) throw new Fail(5001, "滴滴会员已过期", "Your didi membership has expired");
            if (activeOrder(r.st, c) != null) throw new Fail(5002, "已有进行中的需求", "An order is already running");
            double min = r.d("minbudget"), max = r.d("maxbudget");
            if (min <= 0 || max < min) throw new Fail(1002, "预算不对", "Invalid budget");
            Row o = r.st.orders.add(Store.row("companyid", c.s("companyid"), "jobtypeid", r.need("jobtypeid"),
                    "jobname", r.need("jobname"), "jobdetail", r.p("jobdetail"), "number", r.has("number") ? r.p("number") : "1",
                    "expyear", digits(r.p("expyear")), "diploma", digits(r.p("diploma")), "regionid", r.p("regionid"),
                    "minbudget", Store.money(min), "maxbudget", Store.money(max), "salarytype", digits(r.p("salarytype")),
                    "status", "open", "createdAt", Store.now(), "updatedAt", Store.now()));
            match(r.st, o);
            return map("joborder", map("joborderid", o.s("joborderid"), "createdAt", o.s("createdAt")));
        });
        b.on("didi/jobordermatchedperson", r -> persons(r, ownOrder(r), false));
        b.on("didi/joborderagreedperson", r -> persons(r, ownOrder(r), true));
        b.on("didi/matchedpersonitem", r -> {
            Row m = ownMatch(r);
            Row p = r.st.persons.get(m.s("personid"));
            List<String> photos = new ArrayList<>();
            for (Row ph : r.st.photos.find(x -> x.s("owner").equals(Store.key(p)) && (x.s("imgtype").equals("102") || x.s("imgtype").equals("103")))) {
                photos.add(ph.s("photo"));
            }
            return map("person_info", map("photos", photos,
                    "base", Shapes.pick(p, "personid", "realname", "avatar", "personintro", "expyear")));
        });
        b.on("didi/generatetaskbase", r -> {
            Row m = ownMatch(r);
            if (!m.s("person_agree").equals("1")) throw new Fail(113, "对方还没有同意", "The person hasn't agreed yet");
            Row o = r.st.orders.get(m.s("joborderid"));
            o.set("status", "hired").set("updatedAt", Store.now());
            tell("p" + m.s("personid"), "p5");
            return map("partyb", m.s("personid"), "salary", o.s("minbudget"), "taskcontent", o.s("jobname") + "：" + o.s("jobdetail"));
        });
        b.on("didi/cancelorder", r -> {
            Row o = ownOrder(r);
            if (!ACTIVE.contains(o.s("status"))) throw new Fail(113, "需求已结束", "The order is over");
            o.set("status", "cancelled").set("updatedAt", Store.now());
            for (Row m : r.st.matches.find(x -> x.s("joborderid").equals(o.s("joborderid")))) {
                if (m.s("status").equals("active")) tell("p" + m.s("personid"), "p4");
                m.set("status", "cancelled");
            }
            return null;
        });
        b.on("didi/joborderfindmoreperson", r -> {
            Row o = ownOrder(r);
            // The app cancels an order and then asks for more persons: that reopens it for another hour.
            if (o.s("status").equals("cancelled") && activeOrder(r.st, r.company()) == null) {
                o.set("status", "open").set("createdAt", Store.now()).set("updatedAt", Store.now());
            }
            if (!ACTIVE.contains(o.s("status"))) throw new Fail(113, "需求已结束", "The order is over");
            match(r.st, o);
            return map("joborder", map("joborderid", o.s("joborderid"), "createdAt", o.s("createdAt")));
        });
        b.on("didi/joborderhistory", r -> {
            Row c = r.company();
            List<Object> out = new ArrayList<>();
            for (Row o : r.slice(r.st.orders.findDesc(x -> x.s("companyid").equals(c.s("companyid"))), r.perpage(10))) {
                Map<String, Object> m = Shapes.pick(o, "joborderid", "jobname", "jobdetail", "minbudget", "maxbudget", "number",
                        "companyid", "createdAt", "updatedAt");
                m.put("jobid", "");
                List<Object> matched = new ArrayList<>();
                for (Row x : r.st.matches.find(x -> x.s("joborderid").equals(o.s("joborderid")))) {
                    matched.add(Shapes.person(r.st, r.st.persons.get(x.s("personid")), c));
                }
                m.put("matchedperson", matched);
                out.add(m);
            }
            return out;
        });

        // ------------------------------------------------ person
        b.on("didi/personinterviewpayinfo", r -> map("activityword", r.st.refString("didi_activityword"),
                "payproduct_info", r.st.ref("didi_person_products")));
        b.on("didi/personapplyinterview", r -> {
            Row p = r.person();
            if (p.s("interview_status").equals("100")) throw new Fail(113, "已经通过面试", "You already passed the interview");
            if (r.p("contact_weixin").isEmpty() && r.p("contact_qq").isEmpty()) throw new Fail(1001, "请填写微信或QQ", "Give WeChat or QQ");
            Row product = product(r.st, "didi_person_products", r.p("payproductid"));
            Row a = r.st.interviews.add(Store.row("personid", p.s("personid"), "payproductid", product.s("payproductid"),
                    "needpaymoney", Store.money(product.d("price_now")), "contact_weixin", r.p("contact_weixin"),
                    "contact_qq", r.p("contact_qq"), "status", "unpaid", "createdAt", Store.now()));
            return map("p_interviewapplyid", a.s("p_interviewapplyid"), "needpaymoney", a.s("needpaymoney"));
        });
        b.on("didi/interviewresultofperson", r -> {
            Row p = r.person();
            reviewInterview(r.st, p);
            Row busy = busyMatch(r.st, p);
            Row o = busy == null ? null : r.st.orders.get(busy.s("joborderid"));
            return map("interview_status", p.s("interview_status").isEmpty() ? "0" : p.s("interview_status"),
                    "didimode", p.s("didimode").isEmpty() ? "0" : p.s("didimode"), "jobtypeid_arr", p.list("didilabels"),
                    "joborderdetail", map("idleStatus", busy == null ? "0" : "1", "joborderdetail", busy == null ? ""
                            : map("companyid", o.s("companyid"), "matchid", busy.s("matchid"), "joborderid", o.s("joborderid"))));
        });
        b.on("didi/switchdidimode", r -> {
            Row p = r.person();
            String mode = "1".equals(r.p("didimode")) ? "1" : "0";
            if (mode.equals("1") && !p.s("interview_status").equals("100")) throw new Fail(113, "还没有通过面试", "You haven't passed the interview");
            p.set("didimode", mode);
            return null;
        });
        b.on("didi/showdidinum", r -> {
            r.me();
            return String.valueOf(r.st.companies.find(c -> c.d("validend") * 1000 > System.currentTimeMillis()).size());
        });
        b.on("didi/showdidilabel", r -> {
            r.me();
            Row p = ProfileRoutes.target(r.st.persons, r.p("visit_personid"));
            return map("jobtypeid", p.list("didilabels"));
        });
        b.on("didi/joborderdetail", r -> {
            Row m = myMatch(r);
            Row o = r.st.orders.get(m.s("joborderid")), c = r.st.companies.get(o.s("companyid"));
            return map("joborder", Shapes.pick(o, "joborderid", "jobname", "jobdetail", "minbudget", "maxbudget", "companyid", "createdAt"),
                    "job", Shapes.pick(o, "jobname", "jobdetail", "diploma", "expyear", "salarytype"),
                    "company", Shapes.pick(c, "companyid", "avatar", "companyname", "tradeid"), "matchid", m.s("matchid"));
        });
        b.on("didi/showbyjoborderid", r -> {
            Row u = r.user();
            Row o = ProfileRoutes.target(r.st.orders, r.p("joborderid"));
            boolean mine = o.s("companyid").equals(u.s("companyid")) || r.st.matches.first(x -> x.s("joborderid").equals(o.s("joborderid"))
                    && x.s("personid").equals(u.s("personid"))) != null;
            if (!mine) throw new Fail(113, "无权查看该需求", "You can't see this order");
            return map("job", Shapes.pick(o, "jobname", "jobdetail", "diploma", "expyear", "salarytype"),
                    "joborder", Shapes.pick(o, "joborderid", "minbudget", "maxbudget", "companyid", "createdAt"));
        });
        b.on("didi/matchpersonagree", r -> {
            Row p = r.person();
            Row m = myMatch(r);
            Row o = r.st.orders.get(m.s("joborderid"));
            if (m.s("person_agree").equals("1")) throw new Fail(7001, "您已经抢过该单了", "You already took this order");
            if (o.s("status").equals("cancelled") || !m.s("status").equals("active")) throw new Fail(7002, "该需求已被取消", "The order was cancelled");
            if (!o.s("status").equals("open")) throw new Fail(7008, "该需求已被其他人抢到", "Someone else took the order");
            if (busyMatch(r.st, p) != null) throw new Fail(113, "你还有进行中的订单", "You already have an order running");
            m.set("person_agree", "1");
            o.set("status", "matched").set("updatedAt", Store.now());
            r.st.push("c" + o.s("companyid"), "bc8");
            tell("c" + o.s("companyid"), "c3", "matchid", m.s("matchid"));
            return null;
        });
        b.on("didi/personcancelorder", r -> {
            Row m = myMatch(r);
            Row o = r.st.orders.get(m.s("joborderid"));
            boolean agreed = m.s("person_agree").equals("1");
            if (agreed && o.s("status").equals("hired")) throw new Fail(7004, "公司已确认雇佣，无法取消", "The company already hired you");
            m.set("person_agree", "-1").set("status", "cancelled");
            if (agreed && o.s("status").equals("matched")) o.set("status", "open").set("updatedAt", Store.now());
            r.st.push("c" + o.s("companyid"), "bc8");
            if (agreed) tell("c" + o.s("companyid"), "c4", "joborderid", o.s("joborderid"));
            return null;
        });
        b.on("didi/joborderhistoryofperson", r -> {
            Row p = r.person();
            List<Object> out = new ArrayList<>();
            for (Row m : r.slice(r.st.matches.findDesc(x -> x.s("personid").equals(p.s("personid"))), r.perpage(10))) {
                Row o = r.st.orders.get(m.s("joborderid"));
                Map<String, Object> x = Shapes.pick(o, "joborderid", "jobname", "jobdetail", "minbudget", "maxbudget", "number");
                x.putAll(map("matchid", m.s("matchid"), "status", o.s("status"), "person_agree", m.s("person_agree")));
                out.add(x);
            }
            return out;
        });
    }

    // ---------------------------------------------------------------- helpers

    private static String digits(String s) {
        return s.matches("\\d+") ? s : "0";
    }

    static Row product(Store st, String list, String id) throws Fail {
        for (Row p : st.ref(list)) if (p.s("payproductid").equals(id)) return p;
        throw new Fail(113, "没有这个套餐", "No such product");
    }

    private static Row activeOrder(Store st, Row c) {
        List<Row> l = st.orders.findDesc(o -> o.s("companyid").equals(c.s("companyid")) && ACTIVE.contains(o.s("status")));
        return l.isEmpty() ? null : l.get(0);
    }

    private static Row ownOrder(Req r) throws Fail {
        Row c = r.company();
        Row o = r.st.orders.get(r.p("joborderid"));
        if (o == null || !o.s("companyid").equals(c.s("companyid"))) throw new Fail(113, "需求不存在", "No such order");
        return o;
    }

    private static Row ownMatch(Req r) throws Fail {
        Row c = r.company();
        Row m = r.st.matches.get(r.p("matchid"));
        if (m == null || !r.st.orders.get(m.s("joborderid")).s("companyid").equals(c.s("companyid"))) {
            throw new Fail(113, "匹配不存在", "No such match");
        }
        return m;
    }

    private static Row myMatch(Req r) throws Fail {
        Row p = r.person();
        Row m = r.st.matches.get(r.p("matchid"));
        if (m == null || !m.s("personid").equals(p.s("personid"))) throw new Fail(113, "匹配不存在", "No such match");
        return m;
    }

    /** The match a person agreed to on a running order, if any. */
    private static Row busyMatch(Store st, Row p) {
        return st.matches.first(m -> m.s("personid").equals(p.s("personid")) && m.s("person_agree").equals("1")
                && m.s("status").equals("active") && ACTIVE.contains(st.orders.get(m.s("joborderid")).s("status")));
    }

    private static Object persons(Req r, Row o, boolean agreedOnly) {
        List<Object> out = new ArrayList<>();
        for (Row m : r.st.matches.find(x -> x.s("joborderid").equals(o.s("joborderid")) && x.s("status").equals("active")
                && (!agreedOnly || x.s("person_agree").equals("1")))) {
            Row p = r.st.persons.get(m.s("personid"));
            out.add(map("personid", p.s("personid"), "realname", p.s("realname"), "avatar", p.s("avatar"),
                    "expyear", p.s("expyear"), "personintro", p.s("personintro"), "person_agree", m.s("person_agree"),
                    "matchid", m.s("matchid"), "match_score", String.valueOf(r.st.score(p))));
        }
        return out;
    }

    /**
     * Matches an order with persons who passed the interview, are online (didimode 1), are not busy,
     * were not matched with this order before, and have a didi label of the order's job type (or of
     * its parent type). At most five per run.
     */
    static void match(Store st, Row o) {
        Row c = st.companies.get(o.s("companyid"));
        String type = o.s("jobtypeid"), parent = st.parentJobtype(type);
        int added = 0;
        for (Row p : st.persons.find(x -> x.s("interview_status").equals("100") && x.s("didimode").equals("1"))) {
            if (added >= 5) break;
            if (p.s("userid").equals(c.s("userid")) || busyMatch(st, p) != null) continue;
            if (st.matches.first(m -> m.s("joborderid").equals(o.s("joborderid")) && m.s("personid").equals(p.s("personid"))) != null) continue;
            boolean fits = false;
            for (String label : p.list("didilabels")) {
                fits |= label.equals(type) || label.equals(parent) || st.parentJobtype(label).equals(parent) && !parent.equals("0");
            }
            if (!fits) continue;
            Row m = st.matches.add(Store.row("joborderid", o.s("joborderid"), "personid", p.s("personid"), "person_agree", "0",
                    "status", "active", "createdAt", Store.now()));
            st.push(Store.key(p), "bp12");
            tell(Store.key(p), "p3", "matchid", m.s("matchid"), "createdAt", m.s("createdAt"));
            added++;
        }
    }

    /** A chat message from the system account c1 to a user ("p12"/"c5") with the event's code and fields. */
    static void tell(String to, String code, String... fields) {
        EMMessage m = fromSystem(to, code);
        m.setAttribute("code", code);
        for (int i = 0; i + 1 < fields.length; i += 2) m.setAttribute(fields[i], fields[i + 1]);
        EMChatManager.getInstance().sendMessage(m, null);
    }

    /** A text message from the system account c1 to a user, not yet sent. */
    static EMMessage fromSystem(String to, String text) {
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
        m.setFrom("c1");
        m.setReceipt(to);
        m.addBody(new TextMessageBody(text));
        return m;
    }

    /**
     * The stand-in's interviewer: a paid sign-up is "50" (pending) until the person's didi state is
     * next read; it passes with a real name and a contact (WeChat or QQ), and the person's wanted
     * job types become their didi labels. Otherwise it fails (-100).
     */
    static void reviewInterview(Store st, Row p) {
        if (!p.s("interview_status").equals("50")) return;
        Row a = st.interviews.first(x -> x.s("personid").equals(p.s("personid")) && x.s("status").equals("paid"));
        boolean ok = a != null && !p.s("realname").isEmpty() && !(a.s("contact_weixin") + a.s("contact_qq")).isEmpty();
        p.set("interview_status", ok ? "100" : "-100");
        if (ok) {
            a.set("status", "passed");
            p.put("didilabels", new ArrayList<>(Store.ids(p.s("hope_jobtype"))));
        }
    }
}
