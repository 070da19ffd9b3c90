// Stand-in for the app's PHP backend: person and company profiles (person/*, company/*): pages,
// edits, images, works, checks, levels, follows, contacts, staff and invitations.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.Backend.Fail;
import server.Backend.Req;
import server.Store.Row;

import static server.Shapes.map;

final class ProfileRoutes {
    private ProfileRoutes() {
    }

    static final List<String> OPEN_TASK = Arrays.asList("11", "12", "30", "51", "52", "92");

    static void register(Backend b) {
        // ------------------------------------------------ person pages
        b.on("person/profile", r -> {
            Row viewer = r.meOrGuest();
            Row p = visitedPerson(r, "personid_bevisited");
            List<Row> evals = Shapes.evaluationsOf(r.st, p);
            List<Row> ws = r.st.works.findDesc(w -> w.s("personid").equals(p.s("personid")));
            Map<String, Object> body = map("personinfo", Shapes.person(r.st, p, viewer),
                    "person_photos", Shapes.photos(r.st.photos.find(x -> x.s("owner").equals(Store.key(p)) && x.s("imgtype").equals("102"))),
                    "works", works(r.st, ws.subList(0, Math.min(5, ws.size()))),
                    "person_evaluations", evaluations(r.st, evals.subList(0, Math.min(3, evals.size()))),
                    "amount_person_evaluations", String.valueOf(evals.size()), "hope_jobtype", p.s("hope_jobtype"),
                    "workphoto_watermark", "", "amount_workphoto",
                    String.valueOf(r.st.photos.find(x -> x.s("owner").equals(Store.key(p)) && x.s("imgtype").equals("103")).size()));
            Shapes.amounts(body, evals);
            return body;
        });
        b.on("person/myworks", r -> {
            r.meOrGuest();
            Row p = visitedPerson(r, "personid_bevisited");
            List<Row> ws = r.st.works.findDesc(w -> w.s("personid").equals(p.s("personid")));
            return map("works", works(r.st, r.slice(ws, r.perpage(5))), "workphoto_watermark", "");
        });
        b.on("person/getinfoset", r -> {
            Row p = r.person();
            r.st.review(p);
            return map("realname", p.s("realname"), "sex", p.s("sex"), "isvalid", p.s("isvalid"),
                    "mobile", r.user().s("mobile"), "birthday", p.s("birthday"));
        });
        b.on("person/contactinfo", r -> {
            Row viewer = r.me();
            Row p = visitedPerson(r, "personid_bevisited");
            Map<String, Object> info = Shapes.person(r.st, p, viewer);
            return map("contactphone", info.get("contactphone"), "weixin", info.get("weixin"));
        });
        b.on("person/getmyfiled", r -> {
            Row p = r.person();
            String field = r.need("field");
            if (field.equals("hopejobtypeids")) return map(field, String.join(",", Store.ids(p.s("hope_jobtype"))));
            if (!p.containsKey(field) || field.equals("money") || field.equals("ci_number")) throw new Fail(113, "没有这个字段", "No such field");
            return map(field, p.s(field));
        });
        b.on("person/getmemberlevel", r -> level(r.st, r.person()));
        b.on("person/rankprivilege", r -> rank(r.st, r.person()));

        // ------------------------------------------------ person edits
        b.on("person/editbase", r -> {
            Row p = r.person();
            if (r.p("realname").isEmpty()) throw new Fail(1001, "姓名不能为空", "The name can't be empty");
            if (!"100".equals(p.s("isvalid")) || r.p("realname").equals(p.s("realname"))) p.set("realname", r.p("realname"));
            else throw new Fail(2001, "实名认证后不能修改姓名", "The name can't change after the real-name check");
            if (r.has("sex")) p.set("sex", r.p("sex"));
            if (r.has("birthday") && !r.p("birthday").equals("0")) p.set("birthday", Shapes.birthday(r.p("birthday")));
            p.set("updateAt", Store.now());
            return null;
        });
        b.on("person/editinfov1", r -> {
            Row p = r.person();
            for (String k : new String[]{"contactphone", "contactemail", "weixin", "qq", "diploma", "eduback", "tradeid",
                    "carrer", "expyear", "workattr", "regionid"}) {
                if (r.params.containsKey(k)) p.set(k, r.p(k));
            }
            if (r.params.containsKey("hope_jobtype")) p.set("hope_jobtype", String.join("|", Store.ids(r.p("hope_jobtype"))));
            p.set("updateAt", Store.now());
            return null;
        });
        b.on("person/editintro", r -> {
            r.person().set("personintro", r.p("personintro")).set("updateAt", Store.now());
            return null;
        });
        b.on("person/editfield", r -> {
            editField(r, r.person());
            return null;
        });
        b.on("person/savehopejobtype", r -> {
            r.person().set("hope_jobtype", String.join("|", Store.ids(r.p("hope_jobtype"))));
            return null;
        });
        b.on("person/uploadavatar", r -> avatar(r, r.person()));
        b.on("person/uploadphoto", r -> avatar(r, r.person()));
        b.on("person/uploadimg", r -> {
            Row p = r.person();
            String type = r.need("imgtype");
            if (type.equals("101")) return avatar(r, p);
            Row work = null;
            if (type.equals("103")) work = ownWork(r, p, r.p("workid"));
            else if (!type.equals("102")) throw new Fail(113, "图片类型不对", "Unknown image type");
            Row ph = newPhoto(r, Store.key(p), type, work == null ? "" : work.s("workid"));
            return map("ossobj", ph.s("photo"), "photoid", ph.s("photoid"), "workid", ph.s("workid"),
                    "checknumber", r.p("checknumber"), "person", "");
        });
        b.on("person/delimg", r -> {
            Row p = r.person();
            if (r.p("imgtype").equals("101") && (r.p("photoid").isEmpty() || r.p("photoid").equals("0"))) {
                p.set("avatar", "");
                return null;
            }
            Row ph = r.st.photos.get(r.p("photoid"));
            if (ph == null || !ph.s("owner").equals(Store.key(p))) throw new Fail(113, "图片不存在", "No such image");
            r.st.photos.remove(ph.s("photoid"));
            return null;
        });
        b.on("person/addwork", r -> {
            Row p = r.person();
            if (r.p("title").isEmpty()) throw new Fail(1001, "请填写作品名称", "Please name the work");
            Row w = newWork(r, p);
            w.set("title", r.p("title")).set("link", r.p("link"));
            Row ph = newPhoto(r, Store.key(p), "103", w.s("workid"));
            return map("workid", w.s("workid"), "photoid", ph.s("photoid"), "ossobj", ph.s("photo"), "checknumber", "", "person", "");
        });
        b.on("person/editwork", r -> {
            Row w = ownWork(r, r.person(), r.p("workid"));
            if (r.params.containsKey("title")) w.set("title", r.p("title"));
            if (r.params.containsKey("link")) w.set("link", r.p("link"));
            return null;
        });
        b.on("person/uploadworkphoto", r -> {
            Row p = r.person();
            Row w = r.p("workid").isEmpty() || r.p("workid").equals("0") ? newWork(r, p) : ownWork(r, p, r.p("workid"));
            Row ph = newPhoto(r, Store.key(p), "103", w.s("workid"));
            ph.set("imgwidth", r.p("imgwidth")).set("imgheight", r.p("imgheight"));
            return map("workid", w.s("workid"), "ossobj", ph.s("photo"), "photoid", ph.s("photoid"), "checknumber", "", "person", "");
        });
        b.on("person/savework", r -> {
            Row p = r.person();
            if (r.p("title").isEmpty()) throw new Fail(1001, "请填写作品名称", "Please name the work");
            Row w = r.p("workid").isEmpty() || r.p("workid").equals("0") ? newWork(r, p) : ownWork(r, p, r.p("workid"));
            List<String> keep = Store.ids(r.p("photoid_new"));
            for (Row ph : r.st.photos.find(x -> x.s("imgtype").equals("103") && x.s("workid").equals(w.s("workid")))) {
                if (!keep.contains(ph.s("photoid"))) r.st.photos.remove(ph.s("photoid"));
            }
            List<Object> info = new ArrayList<>();
            for (int i = 0; i < keep.size(); i++) {
                Row ph = r.st.photos.get(keep.get(i));
                if (ph == null || !ph.s("owner").equals(Store.key(p))) continue;
                ph.set("workid", w.s("workid")).set("position", String.valueOf(i + 1));
                info.add(map("photo", ph.s("photo"), "photoid", ph.s("photoid")));
            }
            if (info.isEmpty() && r.p("link").isEmpty()) throw new Fail(1001, "请上传图片或填写链接", "Add a picture or a link");
            w.set("title", r.p("title")).set("link", r.p("link")).set("desc", r.p("desc")).set("jobtypeid", r.p("jobtypeid"));
            return map("workid", w.s("workid"), "photoinfo", info);
        });
        b.on("person/delwork", r -> {
            Row w = ownWork(r, r.person(), r.p("workid"));
            for (Row ph : r.st.photos.find(x -> x.s("imgtype").equals("103") && x.s("workid").equals(w.s("workid")))) {
                r.st.photos.remove(ph.s("photoid"));
            }
            r.st.works.remove(w.s("workid"));
            return null;
        });
        b.on("person/savephoto", r -> savePhotos(r, r.person(), "102"));
        b.on("person/uploadci", r -> {
            check(r, r.person());
            return null;
        });

        // ------------------------------------------------ person relations
        b.on("person/followperson", r -> {
            Row p = r.person();
            Row t = target(r.st.persons, r.p("targetpersonid"));
            if (t == p) throw new Fail(113, "不能关注自己", "You can't follow yourself");
            if (follow(r.st, "person", p.s("personid"), t.s("personid")) != null) throw new Fail(2012, "已经关注", "Already following");
            r.st.follows.add(Store.row("type", "person", "from", p.s("personid"), "to", t.s("personid"), "createdAt", Store.now()));
            return null;
        });
        b.on("person/cancelfollowperson", r -> {
            Row p = r.person();
            Row f = follow(r.st, "person", p.s("personid"), r.p("targetpersonid"));
            if (f == null) throw new Fail(2013, "没有关注", "Not following");
            r.st.follows.remove(f.s("followid"));
            return null;
        });
        b.on("person/myfollows", r -> follows(r, r.person(), true));
        b.on("person/followme", r -> follows(r, r.person(), false));
        b.on("person/contacts", r -> {
            Row p = r.person();
            List<Object> contacts = new ArrayList<>();
            for (Row s : r.st.staff.find(x -> x.s("personid").equals(p.s("personid")))) {
                Row c = r.st.companies.get(s.s("companyid"));
                contacts.add(Shapes.contactCompany(c, s.s("jobname")));
            }
            for (Row[] w : workmates(r.st, p)) contacts.add(Shapes.contactPerson(w[0], w[2].s("jobname"), w[1].s("companyname")));
            return map("groups", groupsOf(r.st, Store.key(p), true), "contacts", contacts);
        });
        b.on("person/message2", r -> {
            Row p = r.person();
            List<Object> bosses = new ArrayList<>(), mates = new ArrayList<>();
            for (Row s : r.st.staff.find(x -> x.s("personid").equals(p.s("personid")))) {
                bosses.add(Shapes.userFullCompany(r.st.companies.get(s.s("companyid"))));
            }
            for (Row[] w : workmates(r.st, p)) mates.add(Shapes.userFullPerson(r.st, w[0]));
            return map("groups", groupsOf(r.st, Store.key(p), false), "bosses_company", bosses, "workmates", mates);
        });
        b.on("person/toresign", r -> {
            Row p = r.person();
            Row s = r.st.staff.first(x -> x.s("personid").equals(p.s("personid")) && x.s("companyid").equals(r.p("companyid")));
            if (s == null) throw new Fail(113, "你不是该企业的员工", "You don't work for this company");
            leave(r.st, s);
            r.st.push("c" + s.s("companyid"), "n5");
            return null;
        });
        b.on("person/listofsearch1", r -> {
            Row viewer = r.meOrGuest();
            String kw = r.p("keyword");
            if (!kw.isEmpty()) r.st.searches.merge(kw, 1, Integer::sum);
            List<String> types = filterIds(r.p("jobtypeid"));
            String exp = r.p("expyear");
            List<Row> found = r.st.persons.findDesc(p -> (viewer == null || viewer != p)
                    && !p.s("realname").isEmpty()
                    && (kw.isEmpty() || (p.s("realname") + " " + p.s("personintro") + " " + p.s("carrer")).contains(kw))
                    && (types.isEmpty() || Store.ids(p.s("hope_jobtype")).stream().anyMatch(t -> r.st.jobtypeIn(t, types)))
                    && expMatches(exp, p.s("expyear")));
            if ("1".equals(r.p("orderby"))) found.sort(Comparator.comparingInt((Row x) -> r.st.score(x)).reversed());
            List<Object> out = new ArrayList<>();
            for (Row p : r.slice(found, r.perpage(10))) out.add(Shapes.person(r.st, p, viewer));
            return out;
        });
        b.on("person/listofevaluation", r -> {
            r.meOrGuest();
            return evaluationPage(r, visitedPerson(r, "personid_bevisited"));
        });

        // ------------------------------------------------ company pages
        b.on("company/found", r -> {
            Row u = r.user();
            if (r.st.companies.get(u.s("companyid")) != null) throw new Fail(3001, "您已经有企业了", "You already have a company");
            String avatar = UserRoutes.tempAvatar(r.st, r.p("avatar_tempimgid"), "u" + u.s("userid"));
            Row c = UserRoutes.newCompany(r, u, avatar);
            if (c.s("realname").isEmpty()) {
                Row p = r.st.persons.get(u.s("personid"));
                c.set("realname", p == null ? "" : p.s("realname"));
            }
            return map("companyid", c.s("companyid"), "sessionToken", u.s("sessionToken"));
        });
        b.on("company/profile", r -> {
            Row viewer = r.meOrGuest();
            Row c = target(r.st.companies, r.p("companyid_bevisited"));
            List<Row> evals = Shapes.evaluationsOf(r.st, c);
            List<Object> preview = new ArrayList<>();
            for (Row s : r.st.staff.find(x -> x.s("companyid").equals(c.s("companyid")))) {
                if (preview.size() < 5) preview.add(Shapes.person(r.st, r.st.persons.get(s.s("personid")), viewer));
            }
            Map<String, Object> body = map("companyinfo", Shapes.companyInfo(r.st, c, viewer),
                    "company_photos", Shapes.photos(r.st.photos.find(x -> x.s("owner").equals(Store.key(c)) && x.s("imgtype").equals("202"))),
                    "amount_jobs", String.valueOf(Shapes.amountJobs(r.st, c)), "preview_staffs", preview,
                    "amount_company_evaluations", String.valueOf(evals.size()),
                    "company_evaluations", evaluations(r.st, evals.subList(0, Math.min(3, evals.size()))));
            Shapes.amounts(body, evals);
            return body;
        });
        b.on("company/getinfoset", r -> {
            Row c = r.company();
            r.st.review(c);
            return map("companyname", c.s("companyname"), "isvalid", c.s("isvalid"), "mobile", r.user().s("mobile"));
        });
        b.on("company/contactinfo", r -> {
            Row viewer = r.me();
            Map<String, Object> info = Shapes.companyInfo(r.st, target(r.st.companies, r.p("companyid_bevisited")), viewer);
            return map("contactphone", info.get("contactphone"), "weixin", info.get("weixin"));
        });
        b.on("company/getmemberlevel", r -> level(r.st, r.company()));
        b.on("company/rankprivilege", r -> rank(r.st, r.company()));
        b.on("company/list1", r -> companyList(r, ""));
        b.on("company/listofsearch", r -> companyList(r, r.need("keyword")));
        b.on("company/listofevaluation", r -> {
            r.meOrGuest();
            return evaluationPage(r, target(r.st.companies, r.p("companyid_bevisited")));
        });

        // ------------------------------------------------ company edits
        b.on("company/editbase", r -> {
            Row c = r.company();
            String name = r.p("companyname");
            if (name.isEmpty()) throw new Fail(3001, "企业名称不能为空", "The company name can't be empty");
            if (!name.equals(c.s("companyname")) && (c.s("isvalid").equals("100") || c.s("isvalid").equals("50"))) {
                throw new Fail(3007, "认证后不能修改企业名称", "A checked company can't change its name");
            }
            c.set("companyname", name).set("updatedAt", Store.now());
            if (r.params.containsKey("shortname")) c.set("shortname", r.p("shortname"));
            return null;
        });
        b.on("company/editinfo", r -> {
            Row c = r.company();
            for (String k : new String[]{"contactphone", "contactemail", "weixin", "qq", "tradeid", "regionid"}) {
                if (r.params.containsKey(k)) c.set(k, r.p(k));
            }
            c.set("updatedAt", Store.now());
            return null;
        });
        b.on("company/editintro", r -> {
            r.company().set("companyintro", r.p("companyintro")).set("updatedAt", Store.now());
            return null;
        });
        b.on("company/editfield", r -> {
            editField(r, r.company());
            return null;
        });
        b.on("company/uploadimg", r -> {
            Row c = r.company();
            if (r.p("imgtype").equals("202")) {
                Row ph = newPhoto(r, Store.key(c), "202", "");
                return map("ossobj", ph.s("photo"), "photoid", ph.s("photoid"), "workid", "", "checknumber", "", "person", "");
            }
            return avatar(r, c);
        });
        b.on("company/uploadphoto", r -> {
            Row ph = newPhoto(r, Store.key(r.company()), "202", "");
            return map("ossobj", ph.s("photo"), "photoid", ph.s("photoid"), "workid", "", "checknumber", "", "person", "");
        });
        b.on("company/savephoto", r -> savePhotos(r, r.company(), "202"));
        b.on("company/uploadaptitude", r -> {
            check(r, r.company());
            return null;
        });
        b.on("company/showcover", r -> {
            r.meOrGuest();
            Row c = target(r.st.companies, r.p("companyid"));
            return map("coverinfo", covers(r.st, c, true));
        });
        b.on("company/uploadcover", r -> {
            Row c = r.company();
            Row ph = newPhoto(r, Store.key(c), "cover", "");
            ph.set("saved", "no");
            return map("coverinfo", map("coverid", ph.s("photoid"), "cover", ph.s("photo")));
        });
        b.on("company/savecover", r -> {
            Row c = r.company();
            List<String> keep = Store.ids(r.p("coverid_new"));
            if (keep.size() > 4) throw new Fail(113, "最多4张封面", "At most 4 covers");
            for (Row ph : r.st.photos.find(x -> x.s("owner").equals(Store.key(c)) && x.s("imgtype").equals("cover"))) {
                if (!keep.contains(ph.s("photoid"))) r.st.photos.remove(ph.s("photoid"));
            }
            for (int i = 0; i < keep.size(); i++) {
                Row ph = r.st.photos.get(keep.get(i));
                if (ph != null && ph.s("owner").equals(Store.key(c))) ph.set("saved", "yes").set("position", String.valueOf(i + 1));
            }
            return map("coverinfo", covers(r.st, c, true));
        });

        // ------------------------------------------------ company relations
        b.on("company/followcompany", r -> {
            Row c = r.company();
            Row t = target(r.st.companies, r.p("targetcompanyid"));
            if (t == c) throw new Fail(113, "不能关注自己", "You can't follow yourself");
            if (follow(r.st, "company", c.s("companyid"), t.s("companyid")) != null) throw new Fail(3012, "已经关注", "Already following");
            r.st.follows.add(Store.row("type", "company", "from", c.s("companyid"), "to", t.s("companyid"), "createdAt", Store.now()));
            return null;
        });
        b.on("company/cancelfollowcompany", r -> {
            Row c = r.company();
            Row f = follow(r.st, "company", c.s("companyid"), r.p("targetcompanyid"));
            if (f == null) throw new Fail(3013, "没有关注", "Not following");
            r.st.follows.remove(f.s("followid"));
            return null;
        });
        b.on("company/myfollows", r -> follows(r, r.company(), true));
        b.on("company/followme", r -> follows(r, r.company(), false));
        b.on("company/contacts", r -> {
            Row c = r.company();
            List<Object> contacts = new ArrayList<>();
            for (Row s : staffOf(r.st, c.s("companyid"))) {
                contacts.add(Shapes.contactPerson(r.st.persons.get(s.s("personid")), s.s("jobname"), c.s("companyname")));
            }
            return map("groups", groupsOf(r.st, Store.key(c), true), "contacts", contacts);
        });
        b.on("company/structure", r -> {
            Row viewer = r.me();
            String cid = r.has("companyid_bevisited") ? r.p("companyid_bevisited") : viewer.s("companyid");
            Row c = target(r.st.companies, cid);
            boolean member = Store.isCompany(viewer) ? viewer == c
                    : r.st.staff.first(s -> s.s("companyid").equals(cid) && s.s("personid").equals(viewer.s("personid"))) != null;
            if (!member) throw new Fail(113, "只有企业成员可以查看", "Only members of the company can see this");
            List<Object> out = new ArrayList<>();
            for (Row s : staffOf(r.st, cid)) {
                Map<String, Object> staff = Shapes.person(r.st, r.st.persons.get(s.s("personid")), viewer);
                staff.put("companyid", cid);
                staff.put("companyname", c.s("companyname"));
                out.add(map("staffpersonid", s.s("personid"), "jobname", s.s("jobname"), "staffmarkname", s.s("staffmarkname"), "staff", staff));
            }
            return out;
        });
        b.on("company/message2", r -> {
            Row c = r.company();
            List<Object> staffs = new ArrayList<>();
            for (Row s : staffOf(r.st, c.s("companyid"))) staffs.add(Shapes.userFullPerson(r.st, r.st.persons.get(s.s("personid"))));
            return map("groups", groupsOf(r.st, Store.key(c), false), "staffs", staffs);
        });
        b.on("company/tofire", r -> {
            Row c = r.company();
            Row s = r.st.staff.first(x -> x.s("companyid").equals(c.s("companyid")) && x.s("personid").equals(r.p("personid")));
            if (s == null) throw new Fail(113, "该用户不是本企业员工", "This person doesn't work for you");
            leave(r.st, s);
            r.st.push("p" + s.s("personid"), "n6");
            return null;
        });
        b.on("company/showinvitation", r -> {
            Row c = r.company();
            List<Object> out = new ArrayList<>();
            for (Row i : r.slice(r.st.invitations.findDesc(x -> x.s("companyid").equals(c.s("companyid"))), r.perpage(10))) {
                Row p = r.st.persons.get(i.s("personid"));
                out.add(map("invitationid", i.s("invitationid"), "realname", p == null ? i.s("realname") : p.s("realname"),
                        "avatar", p == null ? i.s("avatar") : p.s("avatar"), "mobile", i.s("mobile"), "personid", i.s("personid"),
                        "regstatus", i.s("regstatus"), "status", i.s("status")));
            }
            return out;
        });
        b.on("company/agreeinviter", r -> {
            Row c = r.company();
            Row inv = r.st.invitations.get(r.p("invitationid"));
            if (inv == null || !inv.s("companyid").equals(c.s("companyid"))) throw new Fail(113, "邀请不存在", "No such invitation");
            if (inv.s("status").equals("1")) throw new Fail(113, "已经处理过了", "Already handled");
            Row p = r.st.persons.get(inv.s("personid"));
            if (p == null) {
                Row u = UserRoutes.account(r.st, "", inv.s("mobile"));
                p = u == null ? null : r.st.persons.get(u.s("personid"));
            }
            if (p == null) throw new Fail(113, "对方还没有注册个人身份", "The invitee has no person account yet");
            Row job = r.st.jobs.get(r.p("jobid"));
            String jobname = !r.p("jobname").isEmpty() ? r.p("jobname") : job == null ? "" : job.s("jobname");
            if (jobname.isEmpty()) throw new Fail(1001, "请选择职位", "Please choose a job");
            hire(r.st, c, p, jobname, r.p("staffmarkname"));
            inv.set("status", "1").set("personid", p.s("personid"));
            return null;
        });
    }

    // ---------------------------------------------------------------- shared pieces

    static Row target(Store.Table t, String id) throws Fail {
        Row row = t.get(id);
        if (row == null) throw new Fail(113, "对象不存在", "Not found");
        return row;
    }

    private static Row visitedPerson(Req r, String key) throws Fail {
        if (r.has(key)) return target(r.st.persons, r.p(key));
        return r.person();
    }

    /** A job-type filter: "", "-1", "-2" or "null" (a filter never chosen) mean all types. */
    static List<String> filterIds(String in) {
        return in.isEmpty() || in.startsWith("-") || in.equals("null") ? new ArrayList<>() : Store.ids(in);
    }

    /** An experience filter: "", "0", negative or "null" (never chosen) mean any. */
    static boolean expMatches(String filter, String value) {
        return filter.isEmpty() || filter.equals("0") || filter.startsWith("-") || filter.equals("null") || filter.equals(value);
    }

    static List<Object> works(Store st, List<Row> ws) {
        List<Object> out = new ArrayList<>();
        for (Row w : ws) out.add(Shapes.work(st, w));
        return out;
    }

    static List<Object> evaluations(Store st, List<Row> es) {
        List<Object> out = new ArrayList<>();
        for (Row e : es) out.add(Shapes.evaluation(st, e));
        return out;
    }

    private static Object evaluationPage(Req r, Row who) {
        List<Row> all = Shapes.evaluationsOf(r.st, who);
        Map<String, Object> amount = map();
        Shapes.amounts(amount, all);
        String type = r.p("listtype");
        if (!type.isEmpty() && !type.equals("all")) all.removeIf(e -> !Shapes.kind(e).equals(type));
        return map("amount", amount, "list", evaluations(r.st, r.slice(all, r.perpage(10))));
    }

    static Map<String, Object> level(Store st, Row who) {
        st.review(who);
        return map("score", st.score(who), "isvalid", who.s("isvalid").isEmpty() ? "0" : who.s("isvalid"),
                "memberlevel", st.memberlevel(who), "privilege", st.privilege(who));
    }

    private static Object rank(Store st, Row who) {
        Map<String, Object> base = level(st, who);
        base.put("score", String.valueOf(base.get("score")));
        List<Object> mission = new ArrayList<>();
        for (Row m : st.missions(who)) {
            mission.add(map("scoremissionid", m.s("scoremissionid"), "mycount", st.missionCount(who, m.s("counts"))));
        }
        return map("baseinfo", base, "mission", mission);
    }

    private static void editField(Req r, Row who) throws Fail {
        String k = r.need("fieldkey");
        if (!Arrays.asList("weixin", "qq", "contactphone", "contactemail").contains(k)) throw new Fail(113, "不能修改该字段", "This field can't be changed here");
        who.set(k, r.p("fieldvalue"));
    }

    private static Object avatar(Req r, Row who) throws Fail {
        Backend.Upload f = r.file("tupian");
        if (f == null || f.data.length == 0) throw new Fail(1001, "请选择图片", "No image was sent");
        who.set("avatar", r.st.saveFile(f, "avatar"));
        return map("ossobj", who.s("avatar"), "photoid", "0", "workid", "", "checknumber", r.p("checknumber"), "person", "");
    }

    private static Row newPhoto(Req r, String owner, String type, String workid) throws Fail {
        Backend.Upload f = r.file("tupian");
        if (f == null || f.data.length == 0) throw new Fail(1001, "请选择图片", "No image was sent");
        int position = r.i("position", r.st.photos.find(x -> x.s("owner").equals(owner) && x.s("imgtype").equals(type)
                && x.s("workid").equals(workid)).size() + 1);
        return r.st.photos.add(Store.row("owner", owner, "imgtype", type, "workid", workid, "photo", r.st.saveFile(f, "img"),
                "position", String.valueOf(position), "imgwidth", r.p("imgwidth"), "imgheight", r.p("imgheight"), "createdAt", Store.now()));
    }

    /** Keeps the photos listed in photoid_new, in that order, and drops the others of that kind. */
    private static Object savePhotos(Req r, Row who, String type) {
        List<String> keep = Store.ids(r.p("photoid_new"));
        for (Row ph : r.st.photos.find(x -> x.s("owner").equals(Store.key(who)) && x.s("imgtype").equals(type))) {
            int at = keep.indexOf(ph.s("photoid"));
            if (at < 0) r.st.photos.remove(ph.s("photoid"));
            else ph.set("position", String.valueOf(at + 1));
        }
        return map("photoinfo", Shapes.photos(r.st.photos.find(x -> x.s("owner").equals(Store.key(who)) && x.s("imgtype").equals(type))));
    }

    private static Row newWork(Req r, Row p) {
        return r.st.works.add(Store.row("personid", p.s("personid"), "userid", p.s("userid"), "title", "", "desc", "",
                "link", "", "jobtypeid", "", "createdAt", Store.now()));
    }

    private static Row ownWork(Req r, Row p, String workid) throws Fail {
        Row w = r.st.works.get(workid);
        if (w == null || !w.s("personid").equals(p.s("personid"))) throw new Fail(113, "作品不存在", "No such work");
        return w;
    }

    /** A real-name (person) or licence (company) check: two photos, and a name and a number unless they are a real company's licence; reviewed later. */
    private static void check(Req r, Row who) throws Fail {
        if ("100".equals(who.s("isvalid"))) throw new Fail(113, "已经认证通过", "Already checked");
        if (r.file("tupian1") == null || r.file("tupian2") == null) throw new Fail(1001, "请上传两张照片", "Please upload both photos");
        boolean licence = Store.isCompany(who) && !"1".equals(who.s("isvirtual")); // a real company sends its licence photos only
        if (!licence && (r.p("cimyname").isEmpty() || r.p("cinumber").isEmpty())) throw new Fail(1001, "请填写姓名和证件号", "Name and number are needed");
        who.set("ci_photo1", r.st.saveFile(r.file("tupian1"), "ci")).set("ci_photo2", r.st.saveFile(r.file("tupian2"), "ci"))
                .set("ci_name", r.p("cimyname")).set("ci_number", r.p("cinumber"))
                .set("isvalid", "50").set("review_pending", "yes");
    }

    private static Row follow(Store st, String type, String from, String to) {
        return st.follows.first(f -> f.s("type").equals(type) && f.s("from").equals(from) && f.s("to").equals(to));
    }

    private static Object follows(Req r, Row who, boolean mine) {
        boolean c = Store.isCompany(who);
        String id = c ? who.s("companyid") : who.s("personid");
        List<Object> list = new ArrayList<>();
        for (Row f : r.st.follows.findDesc(x -> x.s("type").equals(c ? "company" : "person") && x.s(mine ? "from" : "to").equals(id))) {
            String other = f.s(mine ? "to" : "from");
            if (c) {
                list.add(Shapes.contactCompany(r.st.companies.get(other), ""));
            } else {
                Row p = r.st.persons.get(other);
                Row e = Shapes.employer(r.st, p);
                list.add(Shapes.contactPerson(p, "", e == null ? "" : e.s("companyname")));
            }
        }
        return map("list", list);
    }

    private static Object companyList(Req r, String keyword) throws Fail {
        Row viewer = r.me();
        if (!keyword.isEmpty()) r.st.searches.merge(keyword, 1, Integer::sum);
        List<Row> found = r.st.companies.findDesc(c -> c != viewer && (keyword.isEmpty()
                || (c.s("companyname") + " " + c.s("shortname") + " " + c.s("companyintro")).contains(keyword)));
        List<Object> out = new ArrayList<>();
        for (Row c : r.slice(found, r.perpage(10))) out.add(Shapes.companyInfo(r.st, c, viewer));
        return out;
    }

    private static List<Object> covers(Store st, Row c, boolean savedOnly) {
        List<Row> rows = st.photos.find(x -> x.s("owner").equals(Store.key(c)) && x.s("imgtype").equals("cover")
                && (!savedOnly || x.s("saved").equals("yes")));
        rows.sort(Comparator.comparingInt(x -> x.i("position")));
        List<Object> out = new ArrayList<>();
        for (Row x : rows) out.add(map("coverid", x.s("photoid"), "cover", x.s("photo")));
        return out;
    }

    /** Staff sorted by job name (the contact lists group consecutive rows by it). */
    static List<Row> staffOf(Store st, String cid) {
        List<Row> l = st.staff.find(s -> s.s("companyid").equals(cid));
        l.sort(Comparator.comparing((Row s) -> s.s("jobname")));
        return l;
    }

    /** Persons who share a company with p: {person, company, their staff row}. */
    private static List<Row[]> workmates(Store st, Row p) {
        List<Row[]> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Row mine : st.staff.find(x -> x.s("personid").equals(p.s("personid")))) {
            Row c = st.companies.get(mine.s("companyid"));
            for (Row s : staffOf(st, c.s("companyid"))) {
                if (s.s("personid").equals(p.s("personid")) || seen.contains(s.s("personid"))) continue;
                seen.add(s.s("personid"));
                out.add(new Row[]{st.persons.get(s.s("personid")), c, s});
            }
        }
        return out;
    }

    private static List<Object> groupsOf(Store st, String member, boolean asContacts) {
        List<Object> out = new ArrayList<>();
        for (Row g : st.groups.find(x -> x.list("members").contains(member))) {
            out.add(asContacts ? Shapes.contactGroup(st, g) : Shapes.userFullGroup(st, g));
        }
        return out;
    }

    /** Adds a person to a company's staff (or updates the job name). */
    static void hire(Store st, Row c, Row p, String jobname, String markname) {
        Row s = st.staff.first(x -> x.s("companyid").equals(c.s("companyid")) && x.s("personid").equals(p.s("personid")));
        if (s == null) {
            st.staff.add(Store.row("companyid", c.s("companyid"), "personid", p.s("personid"), "jobname", jobname,
                    "staffmarkname", markname, "createdAt", Store.now()));
        } else {
            s.set("jobname", jobname);
        }
        st.push(Store.key(p), "n5");
    }

    /** Ends employment unless tasks between the two are still open (4017). */
    private static void leave(Store st, Row s) throws Fail {
        if (st.tasks.first(t -> t.s("partya").equals(s.s("companyid")) && t.s("partyb").equals(s.s("personid"))
                && OPEN_TASK.contains(t.s("taskstatus"))) != null) {
            throw new Fail(4017, "还有未完成的任务", "There are unfinished tasks");
        }
        st.staff.remove(s.s("staffid"));
        for (Row g : st.groups.find(x -> x.s("companyid").equals(s.s("companyid")))) {
            if (g.list("members").remove("p" + s.s("personid"))) GroupRoutes.chat(g.s("hxGroupid"), null, "p" + s.s("personid"), null);
        }
    }
}
