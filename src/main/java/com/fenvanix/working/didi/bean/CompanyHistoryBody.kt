package com.fenvanix.working.didi.bean

import com.fenvanix.working.bean.PersonInfoBean

/**
 * 单个企业的历史记录bean
 */
class CompanyHistoryBody {
    /**
     * body	Object		企业数据
     */

    var body: List<CompanyHistoryBean>? = null

    /**
     * Every field is a val initialised to null, so Kotlin code can never assign it and only
     * reflective deserialisation fills it. Numbers arrive as strings, e.g. minbudget "100",
     * maxbudget "101", and need null-checked parsing.
     */
    class CompanyHistoryBean {
        /**
         * jobid	int	无	1		雇佣表对应的id
         * jobdetail	char	无	1		雇佣详情
         * minbudget	int	无	100		心理预期最低工资
         * maxbudget	int	无	101		心理预期最高工资
         * number	int	无	100		数量
         * jobname	char	无	小时工		工作名称
         * joborderid	int	无	1		订单号
         * matchedperson	Object 数组	无			返回检测
         * companyid	int	无	1		委托企业的ID
         * updatedAt	datatime	无		更新时间
         * createdAt	datatime	无		创建时间
         */
        val jobid: String? = null

        /*1		雇佣表对应的id*/
        val jobdetail: String? = null

        /*1		雇佣详情*/
        val minbudget: String? = null

        /*100		心理预期最低工资*/
        val maxbudget: String? = null

        /*101		心理预期最高工资*/
        val number: String? = null

        /*100		数量*/
        val jobname: String? = null

        /*小时工		工作名称*/
        val joborderid: String? = null

        /*1		订单号*/
        val matchedperson: List<PersonInfoBean>? = null

        /*无			返回检测*/
        val companyid: String? = null

        /*1		委托企业的ID*/
        val updatedAt: String? = null

        /*更新时间*/
        val createdAt: String? = null
        /*创建时间*/
    }
}
