package com.fenvanix.working.didi.bean

/**
 * 个人订单历史记录下滑框对象
 */
class DidiPersonOrderBody {

    var body: List<DidiPersonOrderBean>? = null

    /**
     * All fields are nullable strings, ids included, e.g. personid "17". person_agree is "1" in
     * the sample, so compare it as text.
     */
    class DidiPersonOrderBean {
        /**
         * "personid": "17",
        "realname": "张三",
        "avatar": "头像地址",
        "person_agree": "1",     用户是否确定申请职位
        "matchid": "17",
         */

        var personid: String? = null
        var realname: String? = null
        var avatar: String? = null/*头像地址*/
        /**
         *  用户是否确定申请职位
         */
        var person_agree: String? = null
        var matchid: String? = null
    }
}
