// Stand-in for the app's PHP backend: accounts and sessions (user/*), reference data (common/*),
// feedback and reports (other/*), system notices (notice/*) and the partner link (coop/*).
package server;

import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Backend.Fail;
import server.Backend.Req;
import server.Store.Row;

import static server.Shapes.map;

final class UserRoutes {
    private UserRoutes() {
    }

    static void register(Backend b) {
        // ------------------------------------------------ SMS and registration
        b.on("user/verifymobile", r -> {
            String mobile = mobile(r);
            if (account(r.st, r.p("zone"), mobile) != null) throw new Fail(1007, "该手机号已注册", "This mobile number is already registered");
            r.st.sendCode(r.p("zone"), mobile, "register");
            return null;
        });
        b.on("user/bindingmobileverify", r -> {
            String mobile = mobile(r);
            Row u = account(r.st, r.p("zone"), mobile);
            r.st.sendCode(r.p("zone"), mobile, "bind wechat");
            return map("need_set_pw", u == null ? "yes" : "no", "userid", u == null ? "0" : u.s("userid"),
                    "companyid", u == null ? "0" : u.s("companyid"));
        });
        b.on("user/uploadtempavatar", r -> {
            String mobile = mobile(r);
            r.st.checkCode(r.p("zone"), mobile, r.p("verifycode"));
            return tempImage(r, "m:" + r.p("zone") + "|" + mobile);
        });
        b.on("user/uploadtempimg", r -> tempImage(r, "u" + r.user().s("userid")));
        b.on("user/personreg", r -> register(r, false, false));
        b.on("user/companyreg", r -> register(r, true, false));
        b.on("user/weixinregperson", r -> register(r, false, true));
        b.on("user/weixinfoundcompany", r -> register(r, true, true));

        // ------------------------------------------------ log in
        b.on("user/loginapp", r -> {
            Row u = account(r.st, r.p("zone"), r.p("loginname"));
            if (u == null) throw new Fail(1004, "账号不存在", "No account with this mobile number");
            if (!u.s("pw").equals(Store.hash(r.p("pw")))) throw new Fail(1005, "密码错误", "Wrong password");
            return logIn(r, u);
        });
        b.on("user/loginappbytoken", r -> {
            Row u = r.user();
            mode(r.st, u, r.p("targetmode"));
            return Shapes.login(r.st, u);
        });
        b.on("user/loginappbyweixin", r -> {
            String openid = openid(r);
            Row u = r.st.users.first(x -> x.s("weixin").equals(openid));
            if (u == null) return map("weixininfo", map("avatar_url", "", "nickname", ""));
            return logIn(r, u);
        });
        b.on("user/weixinbindingmobile", r -> {
            String mobile = mobile(r), openid = openid(r);
            r.st.checkCode(r.p("zone"), mobile, r.p("verifycode"));
            Row u = account(r.st, r.p("zone"), mobile);
            if (r.st.users.first(x -> x.s("weixin").equals(openid)) != null) throw new Fail(1008, "该微信已绑定其他账号", "This WeChat account is bound to another account");
            if (u == null) {
                Row inviter = inviter(r.st, r.p("invitecode"));
                u = newUser(r, mobile);
                invite(r.st, u, newPerson(r.st, u), inviter, r.p("invitecode"));
            } else if (r.has("pw") && !u.s("pw").equals(Store.hash(r.p("pw")))) {
                throw new Fail(1005, "密码错误", "Wrong password");
            }
            u.set("weixin", openid);
            r.st.useCode(r.p("zone"), mobile);
            return logIn(r, u);
        });
        b.on("user/changemode", r -> {
            Row u = r.user();
            if ("company".equals(r.p("targetmode")) && r.st.companies.get(u.s("companyid")) == null) {
                throw new Fail(1017, "您还没有企业", "You have no company yet");
            }
            if ("person".equals(r.p("targetmode")) && r.st.persons.get(u.s("personid")) == null) {
                throw new Fail(1018, "该账号没有个人身份", "This account has no person identity");
            }
            u.set("mode", r.p("targetmode"));
            return Shapes.login(r.st, u);
        });
        b.on("user/changecd", r -> {
            r.me();
            r.user().set("cid", r.p("cid")).set("devicetoken", r.p("DeviceToken"));
            return null;
        });
        b.on("user/offlinepush", r -> {
            List<String> queued = r.st.pushes.remove(Store.key(r.me()));
            List<Object> out = new ArrayList<>();
            if (queued != null) for (String c : queued) out.add(map("pcode", c));
            return out;
        });
        b.on("user/keyinfobyhxusernames", r -> {
            r.user();
            List<Object> out = new ArrayList<>();
            for (String name : r.p("hxusernames").split(",")) {
                name = name.trim();
                Row who = r.st.byKey(name);
                if (who != null) {
                    out.add(Store.isCompany(who) ? Shapes.userFullCompany(who) : Shapes.userFullPerson(r.st, who));
                } else {
                    String gid = name;
                    Row g = r.st.groups.first(x -> x.s("hxGroupid").equals(gid));
                    if (g != null) out.add(Shapes.userFullGroup(r.st, g));
                }
            }
            return out;
        });

        // ------------------------------------------------ passwords and mobile
        b.on("user/forgetpasswordstep1", r -> {
            String mobile = mobile(r);
            if (account(r.st, r.p("zone"), mobile) == null) throw new Fail(1004, "账号不存在", "No account with this mobile number");
            r.st.sendCode(r.p("zone"), mobile, "reset password");
            return null;
        });
        b.on("user/forgetpasswordstep2", r -> {
            String mobile = mobile(r);
            Row u = account(r.st, r.p("zone"), mobile);
            if (u == null) throw new Fail(1004, "账号不存在", "No account with this mobile number");
            r.st.checkCode(r.p("zone"), mobile, r.p("verifycode"));
            u.set("pw", Store.hash(password(r, "newpw"))).set("sessionToken", r.st.token(16));
            r.st.useCode(r.p("zone"), mobile);
            return null;
        });
        b.on("user/updatepassword", r -> {
            Row u = byPassword(r, "oldpw");
            u.set("pw", Store.hash(password(r, "newpw")));
            return null;
        });
        b.on("user/updatemobilestep1", r -> {
            byPassword(r, "pw");
            return null;
        });
        b.on("user/updatemobilestep2", r -> {
            byPassword(r, "pw");
            String mobile = r.need("newmobile");
            if (account(r.st, r.p("zone"), mobile) != null) throw new Fail(1007, "该手机号已注册", "This mobile number is already registered");
            r.st.sendCode(r.p("zone"), mobile, "change mobile");
            return null;
        });
        b.on("user/updatemobilestep3", r -> {
            Row u = r.st.users.get(r.p("userid"));
            if (u == null) throw new Fail(1009, "请重新登录", "Please log in again");
            String mobile = r.need("newmobile");
            r.st.checkCode(r.p("zone"), mobile, r.p("verifycode"));
            if (account(r.st, r.p("zone"), mobile) != null) throw new Fail(1007, "该手机号已注册", "This mobile number is already registered");
            u.set("mobile", mobile).set("zone", r.p("zone"));
            r.st.useCode(r.p("zone"), mobile);
            return null;
        });

        // ------------------------------------------------ reference data
        b.on("common/checkversion", r -> r.st.refMap("versions"));
        b.on("common/jobtype", r -> r.st.ref("jobtype"));
        b.on("common/trade", r -> r.st.ref("trade"));
        b.on("common/region", r -> {
            long since = r.p("lastupdatedAt").matches("\\d{1,18}") ? Long.parseLong(r.p("lastupdatedAt")) : 0;
            if (since > 100_000_000_000L) since /= 1000; // the app keeps milliseconds
            String level = r.has("level") ? r.p("level") : "0";
            List<Row> regions = r.st.ref("region");
            regions.removeIf(x -> !x.s("level").equals(level));
            long updated = Long.parseLong(r.st.refMap("versions").getOrDefault("region_updatedAt", "0").toString());
            return new Store.NeedUpdate(since < updated, regions);
        });
        b.on("common/amountofjob", r -> {
            List<Row> open = r.st.jobs.find(j -> j.s("del").equals("0") && j.s("shelf").equals("1"));
            List<Object> per = new ArrayList<>();
            for (Row t : r.st.ref("jobtype")) {
                String id = t.s("jobtypeid");
                long n = open.stream().filter(j -> r.st.jobtypeIn(j.s("jobtypeid"), List.of(id))).count();
                per.add(map("jobtypeid", id, "amount", String.valueOf(n)));
            }
            return map("amount_all", String.valueOf(open.size()), "amount_jobtype", per);
        });
        b.on("common/hotsearch", r -> {
            List<String> words = new ArrayList<>(r.st.searches.keySet());
            words.sort((x, y) -> r.st.searches.get(y) - r.st.searches.get(x));
            for (Row w : r.st.ref("hotsearch")) if (!words.contains(w.s("word"))) words.add(w.s("word"));
            return map("job", words.subList(0, Math.min(8, words.size())));
        });
        b.on("common/banner", r -> {
            boolean en = "en".equals(r.p("language"));
            List<Object> out = new ArrayList<>();
            for (Row x : r.st.ref("banner")) {
                if (!x.s("idtype").equals(r.p("idtype").isEmpty() ? "person" : r.p("idtype"))) continue;
                Map<String, Object> m = Shapes.pick(x, "img", "go", "url", "h1", "content", "isyqg");
                if (en) {
                    m.put("h1", x.s("h1_en"));
                    m.put("content", x.s("content_en"));
                }
                m.put("needparam", x.containsKey("needparam") ? x.get("needparam") : new ArrayList<>());
                out.add(m);
            }
            return out;
        });
        b.on("common/activityswitch", r -> r.st.refMap("activityswitch"));
        b.on("common/personscoremission", r -> missions(r.st.ref("person_scoremission")));
        b.on("common/companyscoremission", r -> missions(r.st.ref("company_scoremission")));

        // ------------------------------------------------ feedback, reports, notices, partner
        b.on("other/addfeedback", r -> {
            Row who = r.meOrGuest();
            String text = r.need("feedcontent");
            r.st.feedback.add(Store.row("from", who == null ? "guest" : Store.key(who), "feedcontent", text,
                    "contact", r.p("contact"), "createdAt", Store.now()));
            return null;
        });
        b.on("other/addreport", r -> {
            Row who = r.me();
            String cid = r.p("bereported_companyid"), pid = r.p("bereported_personid");
            Row target = !cid.isEmpty() && !cid.equals("0") ? r.st.companies.get(cid)
                    : !pid.isEmpty() && !pid.equals("0") ? r.st.persons.get(pid) : null;
            if (target == null) throw new Fail(113, "被举报的用户不存在", "The reported user does not exist");
            r.st.reports.add(Store.row("from", Store.key(who), "target", Store.key(target), "reporttype", r.need("reporttype"),
                    "reportcontent", r.need("reportcontent"), "imgs", r.p("imgs"), "createdAt", Store.now()));
            return null;
        });
        b.on("notice/shownotice", r -> {
            r.me();
            List<Row> all = r.st.ref("notices");
            java.util.Collections.reverse(all);
            return r.slice(all, r.perpage(20));
        });
        b.on("coop/dsbreguserandgeturl", r -> {
            Row who = r.me();
            Row u = r.user();
            if (u.s("dsb_account").isEmpty()) u.set("dsb_account", "dsb" + u.s("userid") + "_" + r.st.token(4));
            return map("redirect_url", r.st.refString("dsb_url") + "?account=" + u.s("dsb_account") + "&name="
                    + java.net.URLEncoder.encode(who.s(Store.isCompany(who) ? "companyname" : "realname"), java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    // ---------------------------------------------------------------- helpers

    private static String mobile(Req r) throws Fail {
        String m = r.p("mobile");
        if (m.length() < 4 || !m.matches("\\d+")) throw new Fail(1002, "手机号不正确", "Invalid mobile number");
        return m;
    }

    private static String password(Req r, String key) throws Fail {
        String pw = r.p(key);
        if (pw.length() < 6) throw new Fail(1002, "密码不少于6位", "The password needs at least 6 characters");
        return pw;
    }

    /** WeChat's OAuth service can't be had: the stand-in derives a stable id from the code it is sent. */
    private static String openid(Req r) throws Fail {
        return "wx" + Store.hash(r.need("code")).substring(0, 16);
    }

    static Row account(Store st, String zone, String mobile) {
        if (mobile.isEmpty()) return null;
        return st.users.first(u -> u.s("mobile").equals(mobile) && (zone.isEmpty() || u.s("zone").isEmpty() || u.s("zone").equals(zone)));
    }

    private static Row byPassword(Req r, String key) throws Fail {
        Row u = r.st.users.get(r.p("userid"));
        if (u == null) throw new Fail(1009, "请重新登录", "Please log in again");
        if (!u.s("pw").equals(Store.hash(r.p(key)))) throw new Fail(1005, "密码错误", "Wrong password");
        return u;
    }

    private static void mode(Store st, Row u, String targetmode) {
        if ("company".equals(targetmode) && st.companies.get(u.s("companyid")) != null) u.set("mode", "company");
        else if ("person".equals(targetmode) && st.persons.get(u.s("personid")) != null) u.set("mode", "person");
        else if (u.s("mode").isEmpty()) u.set("mode", st.persons.get(u.s("personid")) != null ? "person" : "company");
    }

    private static Object logIn(Req r, Row u) {
        u.set("sessionToken", r.st.token(16));
        mode(r.st, u, r.p("targetmode"));
        Row c = r.st.companies.get(u.s("companyid"));
        if (c != null) c.set("lastloginAt", Store.now());
        return Shapes.login(r.st, u);
    }

    private static Object tempImage(Req r, String owner) throws Fail {
        Backend.Upload f = r.file("tupian");
        if (f == null || f.data.length == 0) throw new Fail(1001, "请选择图片", "No image was sent");
        String ossobj = r.st.saveFile(f, "temp");
        Row t = r.st.tempimgs.add(Store.row("ossobj", ossobj, "owner", owner, "createdAt", Store.now()));
        return map("ossobj", ossobj, "tempimgid", t.s("tempimgid"));
    }

    /** The image a registration refers to by avatar_tempimgid, when it was uploaded for this mobile/user. */
    static String tempAvatar(Store st, String tempimgid, String... owners) {
        Row t = st.tempimgs.get(tempimgid);
        if (t == null) return "";
        for (String o : owners) if (t.s("owner").equals(o)) return t.s("ossobj");
        return "";
    }

    private static Row newUser(Req r, String mobile) throws Fail {
        return r.st.users.add(Store.row("mobile", mobile, "zone", r.p("zone"), "pw", Store.hash(password(r, "pw")),
                "sessionToken", r.st.token(16), "hxpassword", r.st.token(8), "personid", "0", "companyid", "0",
                "mode", "person", "weixin", "", "invitedby", "", "createdAt", Store.now()));
    }

    private static Row newPerson(Store st, Row u) {
        Row p = st.persons.add(Store.row("userid", u.s("userid"), "avatar", "", "sex", "", "realname", "", "personintro", "",
                "eduback", "", "tradeid", "", "carrer", "", "expyear", "", "workattr", "", "contactphone", u.s("mobile"),
                "contactemail", "", "weixin", "", "qq", "", "createdAt", Store.now(), "updateAt", Store.now(), "diploma", "",
                "birthday", "", "regionid", "", "isvalid", "0", "hope_jobtype", "", "money", "0.00", "freeze", "0.00",
                "didimode", "0", "interview_status", "-200"));
        u.set("personid", p.s("personid"));
        return p;
    }

    static Row newCompany(Req r, Row u, String avatar) throws Fail {
        Row c = r.st.companies.add(Store.row("userid", u.s("userid"), "avatar", avatar, "companyname", r.need("companyname"),
                "shortname", r.p("shortname"), "realname", r.p("realname"), "companyintro", r.p("companyintro"),
                "tradeid", r.p("tradeid"), "regionid", r.p("regionid"), "contactphone", u.s("mobile"), "contactemail", "",
                "weixin", "", "qq", "", "isvirtual", "1".equals(r.p("isvirtual")) ? "1" : "0", "isvalid", "0",
                "createdAt", Store.now(), "updatedAt", Store.now(), "lastloginAt", Store.now(), "money", "0.00",
                "freeze", "0.00", "validend", ""));
        u.set("companyid", c.s("companyid"));
        return c;
    }

    /** user/personreg, user/companyreg and their WeChat forms. */
    private static Object register(Req r, boolean company, boolean weixin) throws Fail {
        String zone = r.p("zone"), mobile = mobile(r);
        r.st.checkCode(zone, mobile, r.p("verifycode"));
        if (account(r.st, zone, mobile) != null) throw new Fail(1007, "该手机号已注册", "This mobile number is already registered");
        String openid = weixin ? openid(r) : "";
        if (weixin && r.st.users.first(x -> x.s("weixin").equals(openid)) != null) {
            throw new Fail(1008, "该微信已绑定其他账号", "This WeChat account is bound to another account");
        }
        if (r.p("realname").isEmpty()) throw new Fail(1001, "请填写姓名", "Please fill in the name");
        String avatar = tempAvatar(r.st, r.p("avatar_tempimgid"), "m:" + zone + "|" + mobile);
        Row inviter = inviter(r.st, r.p("invitecode"));
        Row u = newUser(r, mobile);
        u.set("weixin", openid);
        Row identity;
        if (company) {
            identity = newCompany(r, u, avatar);
            u.set("mode", "company");
        } else {
            identity = newPerson(r.st, u);
            identity.set("realname", r.p("realname")).set("sex", r.p("sex")).set("birthday", Shapes.birthday(r.p("birthday")))
                    .set("regionid", r.p("regionid")).set("personintro", r.p("personintro")).set("avatar", avatar)
                    .set("hope_jobtype", String.join("|", Store.ids(r.p("hope_jobtype"))));
        }
        invite(r.st, u, identity, inviter, r.p("invitecode"));
        r.st.useCode(zone, mobile);
        return logIn(r, u);
    }

    /**
     * The owner of an invite code: "0" + (companyid + 10000) is a company's invitation link, a plain
     * number is the inviting person's id (the app already took 10000 off), "act201703" is the
     * campaign code (no owner). An unknown code is refused.
     */
    private static Row inviter(Store st, String code) throws Fail {
        if (code.isEmpty() || code.equals("act201703")) return null;
        Row who = null;
        if (code.startsWith("0") && code.matches("\\d{1,9}")) who = st.companies.get(String.valueOf(Integer.parseInt(code) - 10000));
        else if (code.matches("\\d{1,9}")) who = st.persons.get(code);
        if (who == null) throw new Fail(1008, "邀请码无效", "Unknown invite code");
        return who;
    }

    /** Records who invited the new account; a company's invitee shows up in company/showinvitation and c1 tells the company. */
    private static void invite(Store st, Row u, Row identity, Row inviter, String code) {
        u.set("campaign", code.equals("act201703") ? code : "");
        if (inviter == null) return;
        u.set("invitedby", Store.key(inviter));
        if (Store.isCompany(inviter)) {
            boolean person = !Store.isCompany(identity);
            st.invitations.add(Store.row("companyid", inviter.s("companyid"), "personid", person ? identity.s("personid") : "",
                    "realname", identity.s("realname"), "avatar", identity.s("avatar"), "mobile", u.s("mobile"),
                    "regstatus", person ? "1" : "0", "status", "0", "createdAt", Store.now()));
            // As the real backend does: the system account c1 tells the company, whose message list
            // then shows the "同事邀请" row.
            EMChatManager.getInstance().sendMessage(DidiRoutes.fromSystem("c" + inviter.s("companyid"),
                    identity.s("realname") + " 用您的邀请码注册了，请处理同事邀请"), null);
        }
    }

    private static List<Object> missions(List<Row> defs) {
        List<Object> out = new ArrayList<>();
        for (Row m : defs) {
            Map<String, Object> x = new LinkedHashMap<>(m);
            x.remove("counts");
            out.add(x);
        }
        return out;
    }
}
