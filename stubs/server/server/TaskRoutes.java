// Stand-in for the app's PHP backend: tasks (task/*), the paid work orders between a company
// (partya) and a person (partyb): their status machine, the money they freeze and pay, voice
// notes, progress reports and the evaluations both sides leave.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.Backend.Fail;
import server.Backend.Req;
import server.Store.Row;

import static server.Shapes.map;

final class TaskRoutes {
    private TaskRoutes() {
    }

    static final List<String> WAITING = Arrays.asList("11", "12"), ONGOING = Arrays.asList("30", "51", "52");
    static final List<String> FINISHED = Arrays.asList("100", "-11", "-12", "-13", "-14", "-51", "-52", "61", "62");

    static void register(Backend b) {
        b.on("task/getid", r -> {
            Row who = r.me();
            Row t = r.st.tasks.add(Store.row("taskstatus", "", "reservedby", Store.key(who), "createdAt", Store.now()));
            return map("taskid", t.s("taskid"));
        });
        b.on("task/addnew", r -> {
            boolean byA = !"partyb".equals(r.p("addby"));
            Row c, p;
            if (byA) {
                c = r.company();
                p = ProfileRoutes.target(r.st.persons, r.p("partyb"));
            } else {
                p = r.person();
                c = ProfileRoutes.target(r.st.companies, r.p("partya"));
            }
            if (p.s("userid").equals(c.s("userid"))) throw new Fail(4026, "不能给自己发任务", "Task between the same user");
            Row t = reserved(r, byA ? Store.key(c) : Store.key(p));
            fill(r, t, c, p, r.d("salary"));
            if (byA) r.st.freeze(c, t.d("salary"), "发布任务", t.s("taskid"), p, 4010);
            t.set("addby", byA ? "partya" : "partyb").set("taskstatus", byA ? "11" : "12").set("paid", byA ? "frozen" : "");
            r.st.push(byA ? Store.key(p) : Store.key(c), byA ? "bp2" : "bc2");
            return map("taskid", t.s("taskid"));
        });
        b.on("task/batchaddnewbypartya", r -> {
            Row c = r.company();
            List<String> ids = Store.ids(r.need("personids"));
            double each = r.d("persalary");
            List<Row> persons = new ArrayList<>();
            for (String id : ids) {
                Row p = ProfileRoutes.target(r.st.persons, id);
                if (p.s("userid").equals(c.s("userid"))) throw new Fail(4026, "不能给自己发任务", "Task between the same user");
                persons.add(p);
            }
            if (persons.isEmpty()) throw new Fail(1001, "请选择员工", "Choose at least one person");
            if (c.d("money") + 1e-9 < each * persons.size()) throw new Fail(4010, "余额不足", "Balance too low");
            List<String> taskids = new ArrayList<>();
            for (Row p : persons) {
                Row t = r.st.tasks.add(Store.row("reservedby", Store.key(c), "createdAt", Store.now()));
                fill(r, t, c, p, each);
                r.st.freeze(c, each, "发布任务", t.s("taskid"), p, 4011);
                t.set("addby", "partya").set("taskstatus", "11").set("paid", "frozen");
                r.st.push(Store.key(p), "bp2");
                taskids.add(t.s("taskid"));
            }
            return map("taskids", String.join(",", taskids));
        });
        b.on("task/addvoice", r -> {
            Row t = mine(r, r.me());
            Backend.Upload f = r.file("wenjian");
            if (f == null || f.data.length == 0) throw new Fail(1001, "没有语音文件", "No voice file was sent");
            r.st.voices.add(Store.row("taskid", t.s("taskid"), "voice", r.st.saveFile(f, "voice"),
                    "playtime", String.valueOf(mp3Seconds(f.data)), "createdAt", Store.now()));
            return null;
        });
        b.on("task/listofperson1", r -> list(r, r.person()));
        b.on("task/listofcompany1", r -> list(r, r.company()));
        b.on("task/item", r -> {
            Row who = r.me();
            Row t = mine(r, who);
            Map<String, Object> m = task(r.st, t, null);
            m.put("voice", voices(r.st, t));
            return m;
        });
        b.on("task/changestatusbycompany", r -> change(r, r.company(), true));
        b.on("task/changestatusbyperson", r -> change(r, r.person(), false));
        b.on("task/delfinishedtask", r -> {
            Row who = r.me();
            Row t = mine(r, who);
            if (!FINISHED.contains(t.s("taskstatus"))) throw new Fail(113, "任务还没有结束", "The task isn't finished");
            t.set(Store.isCompany(who) ? "a_del" : "b_del", "yes");
            return null;
        });
        b.on("task/showdifferenttasknum", r -> {
            Row who = r.me();
            List<Row> all = tasksOf(r.st, who);
            String side = Store.isCompany(who) ? "a" : "b";
            return map("waittingforsignNum", count(all, WAITING), "ongoingNum", count(all, ONGOING),
                    "appliedforpayNum", count(all, List.of("92")),
                    "waittingforevaluateNum", String.valueOf(all.stream().filter(t -> t.s("taskstatus").equals("100")
                            && evaluation(r.st, t, side) == null).count()));
        });

        // ------------------------------------------------ progress
        b.on("task/addtaskprogress", r -> {
            Row who = r.me();
            Row t = mine(r, who);
            if (WAITING.contains(t.s("taskstatus")) || t.s("taskstatus").startsWith("-")) {
                throw new Fail(113, "任务还没有开始", "The task hasn't started");
            }
            List<String> pics = new ArrayList<>();
            for (Map.Entry<String, Backend.Upload> e : r.files.entrySet()) {
                if (e.getKey().startsWith("tupian") && e.getValue().data.length > 0) pics.add(r.st.saveFile(e.getValue(), "progress"));
            }
            if (pics.size() > 9) throw new Fail(113, "最多9张图片", "At most 9 pictures");
            if (r.p("title").isEmpty() && pics.isEmpty()) throw new Fail(1001, "请输入内容", "Write something or add a picture");
            r.st.progress.add(Store.row("taskid", t.s("taskid"), "title", r.p("title"), "addby", Store.key(who),
                    "ossobj", String.join(",", pics), "picwidth", r.p("picwidth"), "picheight", r.p("picheight"),
                    "createdAt", Store.now()));
            r.st.push(Store.isCompany(who) ? "p" + t.s("partyb") : "c" + t.s("partya"), "n8");
            return null;
        });
        b.on("task/showonetaskprogress", TaskRoutes::timeline);
        b.on("task/progressdetail", TaskRoutes::timeline);
        b.on("task/showallprogress", r -> {
            Row who = r.me();
            List<String> mineIds = new ArrayList<>();
            for (Row t : tasksOf(r.st, who)) mineIds.add(t.s("taskid"));
            List<Object> out = new ArrayList<>();
            for (Row x : r.slice(r.st.progress.findDesc(x -> mineIds.contains(x.s("taskid"))), r.perpage(10))) {
                Row author = r.st.byKey(x.s("addby"));
                Row t = r.st.tasks.get(x.s("taskid"));
                out.add(map("person", map("avatar", author.s("avatar"), "realname", author.s(Store.isCompany(author) ? "companyname" : "realname")),
                        "taskprogress", map("taskid", x.s("taskid"), "taskprogressid", x.s("taskprogressid"), "title", x.s("title"),
                                "createdAt", x.s("createdAt"), "taskcontent", t.s("taskcontent"))));
            }
            return out;
        });

        // ------------------------------------------------ evaluations
        b.on("task/partyaevaluate", r -> evaluate(r, r.company(), "a"));
        b.on("task/partybevaluate", r -> evaluate(r, r.person(), "b"));
        b.on("task/partyauploadimgofevaluation", r -> evaluationPhoto(r, r.company(), "a"));
        b.on("task/partybuploadimgofevaluation", r -> evaluationPhoto(r, r.person(), "b"));
        b.on("task/partyadeleteimgofevaluation", r -> deleteEvaluationPhoto(r, "a"));
        b.on("task/partybdeleteimgofevaluation", r -> deleteEvaluationPhoto(r, "b"));
    }

    // ---------------------------------------------------------------- the status machine

    /**
     * One move of the status machine. Company: 11→-14 withdraw, 12→30 sign (freezes the salary,
     * 4010 when the balance is too low) or 12→-12/-11 refuse, 30/92→100 confirm and pay, 30/92→51
     * ask to cancel, 52→-52 agree to cancel (refund) or 52→30 refuse. Person: 11→30 sign or
     * 11→-11/-12 refuse (refund), 12→-13 withdraw, 30→92 ask for payment, 30→52 ask to cancel,
     * 51→-51 agree (refund) or 51→30 refuse.
     */
    private static Object change(Req r, Row who, boolean company) throws Fail {
        Row t = mine(r, who);
        String from = t.s("taskstatus"), to = r.need("targetstatus");
        Row c = r.st.companies.get(t.s("partya")), p = r.st.persons.get(t.s("partyb"));
        String move = from + ">" + to;
        boolean allowed = company
                ? Arrays.asList("11>-14", "12>30", "12>-12", "12>-11", "30>100", "92>100", "30>51", "92>51", "52>-52", "52>30").contains(move)
                : Arrays.asList("11>30", "11>-11", "11>-12", "12>-13", "30>92", "30>52", "51>-51", "51>30").contains(move);
        if (!allowed) throw new Fail(113, "当前状态不能进行该操作", "This can't be done in the task's current state");
        double salary = t.d("salary");
        if (move.equals("12>30")) {
            r.st.freeze(c, salary, "任务签约", t.s("taskid"), p, 4010);
            t.set("paid", "frozen");
        }
        if (to.equals("30") && (from.equals("11") || from.equals("12"))) t.set("signedAt", Store.now());
        if ("frozen".equals(t.s("paid"))) {
            if (to.equals("100")) {
                r.st.release(c, salary, p, "任务支付", "任务收入", t.s("taskid"));
                t.set("paid", "paid").set("finishedAt", Store.now());
            } else if (Arrays.asList("-14", "-11", "-12", "-51", "-52").contains(to)) {
                r.st.release(c, salary, c, "", "任务退款", t.s("taskid"));
                t.set("paid", "refunded").set("finishedAt", Store.now());
            }
        }
        t.set("taskstatus", to);
        String pcode = company ? pushToPerson(to) : pushToCompany(to);
        r.st.push(company ? Store.key(p) : Store.key(c), pcode);
        return null;
    }

    private static String pushToPerson(String to) {
        switch (to) {
            case "30":
                return "bp5";
            case "51":
                return "bp6";
            case "100":
                return "bp4";
            default:
                return to.startsWith("-") ? "bp7" : "bp3";
        }
    }

    private static String pushToCompany(String to) {
        switch (to) {
            case "30":
                return "bc5";
            case "92":
                return "bc3";
            case "52":
                return "bc6";
            default:
                return to.startsWith("-") ? "bc7" : "bc4";
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The task of taskid, which must belong to who. */
    private static Row mine(Req r, Row who) throws Fail {
        Row t = r.st.tasks.get(r.p("taskid"));
        if (t == null || t.s("taskstatus").isEmpty()) throw new Fail(6410, "任务不存在", "No such task");
        boolean ok = Store.isCompany(who) ? t.s("partya").equals(who.s("companyid")) : t.s("partyb").equals(who.s("personid"));
        if (!ok) throw new Fail(6411, "这不是你的任务", "This isn't your task");
        return t;
    }

    /** The id reserved with task/getid by this identity, or a new one. */
    private static Row reserved(Req r, String owner) {
        Row t = r.st.tasks.get(r.p("taskid"));
        if (t != null && t.s("taskstatus").isEmpty() && t.s("reservedby").equals(owner)) return t;
        return r.st.tasks.add(Store.row("reservedby", owner, "createdAt", Store.now()));
    }

    private static void fill(Req r, Row t, Row c, Row p, double salary) throws Fail {
        if (salary <= 0) throw new Fail(1002, "请输入金额", "Enter an amount");
        long s = r.i("stime", 0), e = r.i("etime", 0);
        if (e < s) throw new Fail(1002, "结束时间早于开始时间", "The end is before the start");
        if (r.p("taskcontent").length() < 1) throw new Fail(1001, "请填写任务内容", "Describe the task");
        t.set("partya", c.s("companyid")).set("partyb", p.s("personid")).set("salary", Store.money(salary))
                .set("stime", r.p("stime")).set("etime", r.p("etime")).set("taskcontent", r.p("taskcontent"))
                .set("createdAt", Store.now());
    }

    static List<Row> tasksOf(Store st, Row who) {
        boolean c = Store.isCompany(who);
        String id = c ? who.s("companyid") : who.s("personid");
        return st.tasks.findDesc(t -> !t.s("taskstatus").isEmpty() && t.s(c ? "partya" : "partyb").equals(id)
                && !t.s(c ? "a_del" : "b_del").equals("yes"));
    }

    private static String count(List<Row> all, List<String> states) {
        return String.valueOf(all.stream().filter(t -> states.contains(t.s("taskstatus"))).count());
    }

    private static Object list(Req r, Row who) {
        String type = r.p("tasktype");
        List<String> states = type.equals("waittingforsign") ? WAITING : type.equals("ongoing") ? ONGOING
                : type.equals("appliedforpay") ? List.of("92") : type.equals("finished") ? FINISHED : null;
        List<Row> all = tasksOf(r.st, who);
        if (states != null) all.removeIf(t -> !states.contains(t.s("taskstatus")));
        List<Object> list = new ArrayList<>();
        for (Row t : r.slice(all, r.perpage(10))) list.add(task(r.st, t, who));
        return map("list", list);
    }

    static Row evaluation(Store st, Row t, String by) {
        return st.evaluations.first(e -> e.s("taskid").equals(t.s("taskid")) && e.s("by").equals(by));
    }

    /** TaskManagementBean: a company sees the person, a person sees the company (null viewer: both). */
    static Map<String, Object> task(Store st, Row t, Row viewer) {
        Map<String, Object> m = Shapes.pick(t, "taskid", "taskstatus", "stime", "etime", "salary", "taskcontent",
                "partya", "partyb", "addby", "createdAt");
        boolean done = t.s("taskstatus").equals("100");
        m.put("evaluate", !done ? "disable" : evaluation(st, t, "a") == null ? "enable" : "finished");
        m.put("b_evaluate_a", !done ? "disable" : evaluation(st, t, "b") == null ? "enable" : "finished");
        Row p = st.persons.get(t.s("partyb")), c = st.companies.get(t.s("partya"));
        if (viewer == null || Store.isCompany(viewer)) m.put("person", Shapes.person(st, p, c));
        if (viewer == null || !Store.isCompany(viewer)) m.put("company", Shapes.company(st, c));
        return m;
    }

    private static List<Object> voices(Store st, Row t) {
        List<Object> out = new ArrayList<>();
        for (Row v : st.voices.find(v -> v.s("taskid").equals(t.s("taskid")))) out.add(Shapes.pick(v, "taskvoiceid", "voice", "playtime"));
        return out;
    }

    private static Object timeline(Req r) throws Fail {
        Row t = mine(r, r.me());
        Row p = r.st.persons.get(t.s("partyb"));
        List<Object> items = new ArrayList<>();
        for (Row x : r.st.progress.findDesc(x -> x.s("taskid").equals(t.s("taskid")))) {
            Row author = r.st.byKey(x.s("addby"));
            boolean c = Store.isCompany(author);
            items.add(map("taskprogressid", x.s("taskprogressid"), "taskid", x.s("taskid"), "title", x.s("title"),
                    "personid", c ? "" : author.s("personid"), "realname", author.s(c ? "companyname" : "realname"),
                    "pic", x.s("ossobj"), "ossobj", x.s("ossobj"), "createdAt", x.s("createdAt"), "updatedAt", x.s("createdAt"),
                    "avatar", author.s("avatar"), "picwidth", x.s("picwidth"), "picheight", x.s("picheight"), "addby", x.s("addby")));
        }
        return map("task", map("taskid", t.s("taskid"), "partya", t.s("partya"), "partyb", t.s("partyb"),
                "realname", p.s("realname"), "content", t.s("taskcontent"), "voice", voices(r.st, t)), "task_progress", items);
    }

    private static Object evaluate(Req r, Row who, String by) throws Fail {
        Row t = r.st.tasks.get(r.p("taskid"));
        if (t == null || t.s("taskstatus").isEmpty()) throw new Fail(6410, "任务不存在", "No such task");
        boolean mine = by.equals("a") ? t.s("partya").equals(who.s("companyid")) : t.s("partyb").equals(who.s("personid"));
        if (!mine) throw new Fail(6411, "不能评价该任务", "You can't evaluate this task");
        if (evaluation(r.st, t, by) != null) throw new Fail(6412, "已经评价过了", "Already evaluated");
        if (!t.s("taskstatus").equals("100")) throw new Fail(6413, "任务还没有完成", "The task isn't finished");
        int level = r.i("level", 0);
        if (level < 1 || level > 5) throw new Fail(1002, "请选择评分", "Choose a rating");
        long cost = Math.max(0, Long.parseLong(t.s("finishedAt").isEmpty() ? Store.now() : t.s("finishedAt"))
                - Long.parseLong(t.s("signedAt").isEmpty() ? t.s("createdAt") : t.s("signedAt")));
        r.st.evaluations.add(Store.row("taskid", t.s("taskid"), "partya", t.s("partya"), "partyb", t.s("partyb"), "by", by,
                "level", String.valueOf(level), "evaluationcontent", r.p("evaluationcontent"), "times", r.p("times"),
                "costtime", String.valueOf(cost), "createdAt", Store.now()));
        for (Row ph : r.st.photos.find(x -> x.s("imgtype").equals("eval") && x.s("taskid").equals(t.s("taskid")) && x.s("by").equals(by))) {
            ph.set("used", "yes");
        }
        return null;
    }

    private static Object evaluationPhoto(Req r, Row who, String by) throws Fail {
        Row t = r.st.tasks.get(r.p("taskid"));
        boolean mine = t != null && (by.equals("a") ? t.s("partya").equals(who.s("companyid")) : t.s("partyb").equals(who.s("personid")));
        if (!mine) throw new Fail(6411, "不能评价该任务", "You can't evaluate this task");
        if (evaluation(r.st, t, by) != null) throw new Fail(6412, "已经评价过了", "Already evaluated");
        Backend.Upload f = r.file("tupian");
        if (f == null || f.data.length == 0) throw new Fail(1001, "请选择图片", "No image was sent");
        Row ph = r.st.photos.add(Store.row("owner", Store.key(who), "imgtype", "eval", "taskid", t.s("taskid"), "by", by,
                "photo", r.st.saveFile(f, "eval"), "position", r.p("checknumber"), "imgwidth", "", "imgheight", "",
                "workid", "", "used", "no", "createdAt", Store.now()));
        return map("photoid", ph.s("photoid"), "ossobj", ph.s("photo"), "checknumber", r.p("checknumber"));
    }

    private static Object deleteEvaluationPhoto(Req r, String by) throws Fail {
        Row who = by.equals("a") ? r.company() : r.person();
        Row ph = r.st.photos.get(r.p("photoid"));
        if (ph == null || !ph.s("imgtype").equals("eval") || !ph.s("owner").equals(Store.key(who)) || ph.s("used").equals("yes")) {
            throw new Fail(113, "图片不存在", "No such image");
        }
        r.st.photos.remove(ph.s("photoid"));
        return null;
    }

    /** The length of an MP3 (MPEG audio layer III) in whole seconds, by walking its frames. */
    static int mp3Seconds(byte[] d) {
        int[][] rates = {{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
                {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}};
        int[][] hz = {{44100, 48000, 32000}, {22050, 24000, 16000}, {11025, 12000, 8000}};
        int i = 0;
        if (d.length > 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3') {
            i = 10 + ((d[6] & 0x7f) << 21 | (d[7] & 0x7f) << 14 | (d[8] & 0x7f) << 7 | (d[9] & 0x7f));
        }
        double seconds = 0;
        while (i + 4 <= d.length) {
            int h = (d[i] & 0xff) << 24 | (d[i + 1] & 0xff) << 16 | (d[i + 2] & 0xff) << 8 | (d[i + 3] & 0xff);
            int version = (h >> 19) & 3, layer = (h >> 17) & 3, br = (h >> 12) & 15, sr = (h >> 10) & 3, pad = (h >> 9) & 1;
            if ((h & 0xffe00000) != 0xffe00000 || layer != 1 || br == 0 || br == 15 || sr == 3 || version == 1) {
                i++;
                continue;
            }
            boolean v1 = version == 3;
            int rate = hz[v1 ? 0 : version == 2 ? 1 : 2][sr];
            int kbps = rates[v1 ? 0 : 1][br];
            int samples = v1 ? 1152 : 576;
            int len = (samples / 8) * kbps * 1000 / rate + pad;
            seconds += (double) samples / rate;
            i += Math.max(len, 1);
        }
        return (int) Math.round(seconds);
    }
}
