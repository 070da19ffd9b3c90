// Stand-in for the app's PHP backend: wallets (capitial/*), paying an order from the balance
// (pay/usebalancetopay), and the Alipay / WeChat Pay sign services. The sign services only sign an
// order; nothing here ever marks an order paid or adds money without a payment from a balance.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import server.Backend.Fail;
import server.Backend.Req;
import server.Store.Row;

import static server.Shapes.map;

final class MoneyRoutes {
    private MoneyRoutes() {
    }

    static void register(Backend b) {
        b.on("capitial/company", r -> {
            Row c = r.company();
            return map("company", Shapes.company(r.st, c), "money", money(c));
        });
        b.on("capitial/person", r -> {
            Row p = r.person();
            return map("person", Shapes.person(r.st, p, p), "money", money(p));
        });
        b.on("capitial/recordlistofcompany1", r -> records(r, r.company()));
        b.on("capitial/recordlistofperson1", r -> records(r, r.person()));
        b.on("capitial/itemofrecord", r -> {
            Row who = r.me();
            Row rec = r.st.records.get(r.p("recordid"));
            if (rec == null || !rec.s("owner").equals(Store.key(who))) throw new Fail(113, "记录不存在", "No such record");
            return record(r.st, rec);
        });
        b.on("capitial/withdrawcheck", r -> {
            Row who = r.me();
            List<Object> list = new ArrayList<>();
            for (Row w : r.st.ways.find(x -> x.s("owner").equals(Store.key(who)))) {
                // The app shows and checks an account as "<way>(<account>)": 支付宝(…), 微信(…), PayPal(…), <bank>(…).
                String way = w.s("toway").equals("1") ? "支付宝" : w.s("toway").equals("2") ? "微信" : w.s("toway").equals("101") ? "PayPal" : w.s("bankname");
                list.add(map("wayid", w.s("wayid"), "toway", w.s("toway"), "accountname", way + "(" + w.s("accountname") + ")"));
            }
            return map("list", list, "money", money(who));
        });
        b.on("capitial/setwithdrawway", r -> {
            Row who = r.me();
            String toway = r.need("toway");
            if (!Arrays.asList("1", "101", "102").contains(toway)) throw new Fail(113, "不支持的提现方式", "Unsupported withdrawal way");
            Row w = r.st.ways.add(Store.row("owner", Store.key(who), "toway", toway, "accountname", r.need("accountname"),
                    "payee", r.need("payee"), "createdAt", Store.now()));
            for (String k : new String[]{"payee_address", "payee_phone", "payee_email", "bankcode", "bankname"}) w.set(k, r.p(k));
            if (toway.equals("102") && (w.s("bankname").isEmpty() || w.s("bankcode").isEmpty())) {
                r.st.ways.remove(w.s("wayid"));
                throw new Fail(1001, "请填写银行信息", "Bank details are needed");
            }
            return map("wayid", w.s("wayid"));
        });
        b.on("capitial/setwithdrawwayofweixinopen", r -> {
            Row who = r.me();
            // WeChat's OAuth service can't be had: the account is named after the code the app got.
            String account = "wx" + Store.hash(r.need("code")).substring(0, 12);
            Row w = r.st.ways.add(Store.row("owner", Store.key(who), "toway", "2", "accountname", account, "payee", account,
                    "createdAt", Store.now()));
            return map("wayid", w.s("wayid"));
        });
        b.on("capitial/deletewithdrawway", r -> {
            Row w = way(r, r.me());
            r.st.ways.remove(w.s("wayid"));
            return null;
        });
        b.on("capitial/withdraw1", r -> {
            Row who = r.me();
            if (!r.user().s("pw").equals(Store.hash(r.p("pw")))) throw new Fail(1005, "密码错误", "Wrong password");
            Row w = way(r, who);
            double amount = r.d("money");
            if (amount < 1) throw new Fail(8001, "提现金额不能少于1元", "Withdraw at least 1");
            if (amount > who.d("money") + 1e-9) throw new Fail(8001, "余额不足", "Balance too low");
            r.st.freeze(who, amount, "提现", "", null, 8001);
            r.st.withdrawals.add(Store.row("owner", Store.key(who), "wayid", w.s("wayid"), "money", Store.money(amount),
                    "status", "pending", "createdAt", Store.now()));
            return null;
        });
        b.on("pay/usebalancetopay", r -> {
            Row who = r.me();
            boolean company = Store.isCompany(who);
            Row order = company ? r.st.applies.get(r.p("c_applyid")) : r.st.interviews.get(r.p("p_interviewapplyid"));
            String owner = order == null ? "" : company ? "c" + order.s("companyid") : "p" + order.s("personid");
            if (order == null || !owner.equals(Store.key(who))) throw new Fail(113, "订单不存在", "No such order");
            if (r.has("payproductid") && !r.p("payproductid").equals(order.s("payproductid"))) throw new Fail(113, "套餐不符", "Product mismatch");
            if (!order.s("status").equals("unpaid")) throw new Fail(8012, "已经支付过了", "Already paid");
            double price = order.d("needpaymoney");
            r.st.debit(who, price, company ? "购买滴滴会员" : "滴滴面试费", "", 8011);
            order.set("status", "paid").set("paidAt", Store.now());
            if (company) {
                long from = Math.max(System.currentTimeMillis() / 1000, (long) who.d("validend"));
                who.set("validend", String.valueOf(from + Math.max(1, order.i("days")) * 86400L));
            } else {
                who.set("interview_status", "50");
            }
            return null;
        });
    }

    // ---------------------------------------------------------------- wallets

    private static Map<String, Object> money(Row who) {
        return map("availableMoney", Store.money(who.d("money")), "freezeMoney", Store.money(who.d("freeze")));
    }

    private static Row way(Req r, Row who) throws Fail {
        Row w = r.st.ways.get(r.p("wayid"));
        if (w == null || !w.s("owner").equals(Store.key(who))) throw new Fail(8007, "提现账户不存在", "No such withdrawal account");
        return w;
    }

    private static Object records(Req r, Row who) {
        String type = r.p("listtype");
        List<Row> all = r.st.records.findDesc(x -> x.s("owner").equals(Store.key(who))
                && (type.equals("in") ? x.s("changetype").equals("1") : !type.equals("out") || x.s("changetype").equals("-1")));
        List<Object> out = new ArrayList<>();
        for (Row x : r.slice(all, r.perpage(10))) out.add(record(r.st, x));
        return out;
    }

    private static Map<String, Object> record(Store st, Row x) {
        Map<String, Object> m = Shapes.pick(x, "recordid", "accountid", "recordtype", "changetype", "changeMoney", "afterMoney",
                "preMoney", "createdAt", "remark", "taskid", "companyid", "personid");
        Row other = st.byKey(x.s("otherkey"));
        m.put("othercompanyid", other != null && Store.isCompany(other) ? other.s("companyid") : "");
        m.put("otherpersonid", other != null && !Store.isCompany(other) ? other.s("personid") : "");
        m.put("otherinfo", map("avatar", other == null ? "" : other.s("avatar"),
                "realname", other == null ? "" : other.s(Store.isCompany(other) ? "companyname" : "realname")));
        return m;
    }

    // ---------------------------------------------------------------- sign services (never pay)

    /** The order a sign request is for: a didi purchase, or a top-up (payproductid -1). */
    private static Row signOrder(Backend b, Req r) throws Fail {
        Store st = b.store;
        boolean company = "company".equals(r.p("idtype"));
        Row who = company ? st.companies.get(r.p("id")) : st.persons.get(r.p("id"));
        if (who == null) throw new Fail(113, "账户不存在", "No such account");
        double amount;
        String forId;
        if (r.p("payproductid").equals("-1")) {
            amount = r.d(r.has("total_amount") ? "total_amount" : "money");
            forId = "recharge";
        } else {
            Row order = company ? st.applies.get(r.p("c_applyid")) : st.interviews.get(r.p("p_interviewapplyid"));
            if (order == null || !order.s(company ? "companyid" : "personid").equals(r.p("id"))) throw new Fail(113, "订单不存在", "No such order");
            if (!order.s("status").equals("unpaid")) throw new Fail(8012, "已经支付过了", "Already paid");
            amount = order.d("needpaymoney");
            forId = (company ? "c_applyid:" : "p_interviewapplyid:") + order.s(company ? "c_applyid" : "p_interviewapplyid");
        }
        if (amount <= 0) throw new Fail(1002, "金额不对", "Invalid amount");
        return st.payorders.add(Store.row("owner", Store.key(who), "amount", Store.money(amount), "for", forId,
                "channel", "", "status", "unpaid", "out_trade_no", "T" + Store.now() + st.token(4), "createdAt", Store.now()));
    }

    private static String sign(Store st, String content) {
        try {
            if (st.signKey == null) st.signKey = st.token(32);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(st.signKey.getBytes(java.nio.charset.StandardCharsets.UTF_8), "HmacSHA256"));
            return java.util.Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** /pay/alipay/request_sign.php: a signed Alipay order string (raw text), or "" when refused. */
    static String aliSign(Backend b, Req r) {
        try {
            Row o = signOrder(b, r);
            o.set("channel", "alipay");
            String content = "app_id=standin&biz_content={\"out_trade_no\":\"" + o.s("out_trade_no") + "\",\"total_amount\":\""
                    + o.s("amount") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + r.p("timestamp") + "&version=1.0";
            // The sign added here is a Base64 HMAC-SHA256 of the content under a key the store
            // makes for itself. Alipay expects something else for sign_type=RSA2: an RSA signature
            // with SHA-256, made with the merchant's private key. So Alipay would not accept this
            // order string.
            return content + "&sign=" + java.net.URLEncoder.encode(sign(b.store, content), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Fail f) {
            return "";
        }
    }

    /** /pay/wxpay_open/app.php: the signed parameters of a WeChat Pay request. */
    static Object wxSign(Backend b, Req r) throws Fail {
        Row o = signOrder(b, r);
        o.set("channel", "weixin");
        String nonce = b.store.token(8), ts = Store.now(), prepay = "wx" + o.s("out_trade_no");
        String content = "appid=standin&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=standin&prepayid=" + prepay + "&timestamp=" + ts;
        return map("appid", "standin", "partnerid", "standin", "prepayid", prepay, "package", "Sign=WXPay", "noncestr", nonce,
                "timestamp", ts, "sign", sign(b.store, content), "out_trade_no", o.s("out_trade_no"));
    }
}
