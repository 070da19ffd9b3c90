// Stand-in for the app's PHP backend: chat groups (group/*) kept on the server, each inside one
// company: its owner, members ("p12", "c5"), name and notice. As the real backend does with the chat
// service, it registers each group, its members and its name in the chat stand-in (EMGroupManager).
package server;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

import server.Backend.Fail;
import server.Backend.Req;
import server.Store.Row;

import static server.Shapes.map;

final class GroupRoutes {
    private GroupRoutes() {
    }

    static void register(Backend b) {
        b.on("group/myjoinedgroup", r -> {
            String me = Store.key(r.me());
            List<Object> out = new ArrayList<>();
            for (Row g : r.st.groups.findDesc(x -> x.list("members").contains(me))) out.add(Shapes.userFullGroup(r.st, g));
            return out;
        });
        b.on("group/itembyhxgroupid", r -> {
            Row g = memberOf(r);
            List<Object> members = new ArrayList<>();
            for (String m : g.list("members")) {
                Row who = r.st.byKey(m);
                if (who == null) continue;
                members.add(map("hxusername", m, "realname", who.s(Store.isCompany(who) ? "companyname" : "realname"),
                        "avatar", who.s("avatar")));
            }
            return map("group", map("companyid", g.s("companyid"), "grouptype", g.s("grouptype"), "hxDesc", g.s("hxDesc"),
                    "hxGroupid", g.s("hxGroupid"), "hxGroupname", Shapes.groupName(r.st, g), "has_name", g.s("has_name")),
                    "member", members);
        });
        b.on("group/addnewgroup4company", r -> {
            Row who = r.me();
            String cid = r.has("belong_companyid") ? r.p("belong_companyid") : who.s("companyid");
            Row c = ProfileRoutes.target(r.st.companies, cid);
            if (!inCompany(r.st, c, Store.key(who))) throw new Fail(113, "你不是该企业成员", "You are not in this company");
            List<String> members = new ArrayList<>();
            members.add(Store.key(who));
            addMembers(r, c, members, r.need("members"));
            if (members.size() < 2) throw new Fail(113, "请选择成员", "Choose the members");
            Row g = r.st.groups.add(Store.row("companyid", cid, "grouptype", "2", "hxGroupname", "", "hxDesc", "",
                    "has_name", "no", "owner", Store.key(who), "createdAt", Store.now()));
            g.set("hxGroupid", String.valueOf(1000000000L + Long.parseLong(g.s("groupid")) * 7919));
            g.put("members", members);
            chat(g.s("hxGroupid"), members, null, null);
            return map("hxGroupid", g.s("hxGroupid"));
        });
        b.on("group/addgroupuser", r -> {
            Row g = memberOf(r);
            addMembers(r, r.st.companies.get(g.s("companyid")), g.list("members"), r.need("members"));
            chat(g.s("hxGroupid"), g.list("members"), null, null);
            return null;
        });
        b.on("group/delgroupuser", r -> {
            Row g = memberOf(r);
            if (!g.s("owner").equals(Store.key(r.me()))) throw new Fail(113, "只有群主可以移除成员", "Only the owner can remove members");
            for (String m : r.need("members").split(",")) {
                if (!m.trim().equals(g.s("owner")) && g.list("members").remove(m.trim())) chat(g.s("hxGroupid"), null, m.trim(), null);
            }
            return null;
        });
        b.on("group/editbase", r -> {
            Row g = memberOf(r);
            // The app sends spaces as "+" (EditGroupNameActivity, EditGroupNoticeActivity).
            if (r.params.containsKey("groupname")) {
                String name = r.p("groupname").replace('+', ' ').trim();
                if (name.isEmpty() || name.length() > 20) throw new Fail(109, "群名称不合法", "Invalid group name");
                g.set("hxGroupname", name).set("has_name", "yes");
                chat(g.s("hxGroupid"), null, null, name);
            }
            if (r.params.containsKey("description")) g.set("hxDesc", r.p("description").replace('+', ' '));
            return null;
        });
        b.on("group/memberretreat", r -> {
            Row g = memberOf(r);
            String me = Store.key(r.me());
            if (g.s("owner").equals(me)) throw new Fail(113, "群主请使用解散群", "The owner dissolves the group instead");
            g.list("members").remove(me);
            chat(g.s("hxGroupid"), null, me, null);
            return null;
        });
        b.on("group/ownerretreat", r -> {
            Row g = memberOf(r);
            if (!g.s("owner").equals(Store.key(r.me()))) throw new Fail(113, "你不是群主", "You are not the owner");
            r.st.groups.remove(g.s("groupid"));
            for (String m : g.list("members")) chat(g.s("hxGroupid"), null, m, null);
            return null;
        });
    }

    /** Tells the chat service about a group: members added, one member gone, a new name (each may be null). */
    static void chat(String hxGroupid, List<String> add, String remove, String name) {
        EMGroupManager groups = EMGroupManager.getInstance();
        try {
            if (add != null) groups.addUsersToGroup(hxGroupid, add.toArray(new String[0]));
            if (remove != null && groups.getGroup(hxGroupid) != null) groups.removeUserFromGroup(hxGroupid, remove);
            if (name != null) groups.changeGroupName(hxGroupid, name);
        } catch (EaseMobException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The group of hxGroupid, which the caller must belong to. */
    private static Row memberOf(Req r) throws Fail {
        String me = Store.key(r.me());
        Row g = r.st.groups.first(x -> x.s("hxGroupid").equals(r.p("hxGroupid")));
        if (g == null) throw new Fail(113, "群不存在", "No such group");
        if (!g.list("members").contains(me)) throw new Fail(113, "你不在该群中", "You are not in this group");
        return g;
    }

    /** The company itself or one of its staff. */
    private static boolean inCompany(Store st, Row c, String key) {
        if (key.equals(Store.key(c))) return true;
        return key.startsWith("p") && st.staff.first(s -> s.s("companyid").equals(c.s("companyid"))
                && s.s("personid").equals(key.substring(1))) != null;
    }

    private static void addMembers(Req r, Row c, List<String> into, String joined) throws Fail {
        for (String m : joined.split(",")) {
            m = m.trim();
            if (m.isEmpty() || into.contains(m)) continue;
            if (r.st.byKey(m) == null || !inCompany(r.st, c, m)) throw new Fail(113, "成员不属于该企业: " + m, "Not a member of the company: " + m);
            into.add(m);
        }
    }
}
