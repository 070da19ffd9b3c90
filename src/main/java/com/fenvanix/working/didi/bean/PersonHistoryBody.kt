/*
 * Holds one worker's history records, read from a body list of JSON-shaped entries; both classes
 * are Serializable, so the whole record list can be serialized together.
 */
package com.fenvanix.working.didi.bean

import java.io.Serializable

/**
 * 单个员工的历史记录bean
 */
class PersonHistoryBody : Serializable {
    /**
     * [{"jobdetail":"1","status":"3","minbudget":"100","maxbudget":"101","number":"100","jobname":"小时工","joborderid":"1","matchid":"2","person_agree":"1"}
     */
    var body: List<PersonHistoryBean>? = null

    class PersonHistoryBean : Serializable {

        val jobdetail: String? = null
        val matchid: String? = null
        val status: String? = null
        /**
         * Budgets are kept as strings, such as "100" and "101" in the sample, so any numeric
         * comparison needs a conversion first.
         */
        val minbudget: String? = null
        val maxbudget: String? = null
        val joborderid: String? = null
        /*订单号*/
        val jobname: String? = null
        /*工作名称*/
        /**
         * 数量
         */
        val number: String? = null
        val person_agree: String? = null
        /*
        用户是否同意
        */

    }
}
