package com.fenvanix.working.didi.bean

import java.io.Serializable

/**
 * didi个人信息
 */
class DidiPersonBean : Serializable {
    /**
     *"personid": "17",     个人id
    "realname": "张三",     用户填写的名字
    "expyear": "2",     从事相应工作的年份
    "personintro": "无",      个人简介
    "avatar": "头像地址",     用户头像
    "match_score": "0",     //最低匹配度
    "matchid": "2",      匹配表id
     */
    var personid: String? = null
    /**
     * expyear and match_score hold numbers as text, e.g. "2" and "0", so parse them before
     * comparing or sorting.
     */
    var realname: String? = null
    var expyear: String? = null
    var personintro: String? = null
    var avatar: String? = null
    var match_score: String? = null
    var matchid: String? = null
}
