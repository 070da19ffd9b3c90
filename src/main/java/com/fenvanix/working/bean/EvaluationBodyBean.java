/*
 * Holds an evaluation response on top of BaseResult: body pairs an AmountBean of three string
 * counts with a list of EvaluationBean entries. Both nested types are inner (non-static) classes,
 * so creating one directly needs an enclosing EvaluationBodyBean instance.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class EvaluationBodyBean extends BaseResult
{
    private EvaluationListAndAmount body;

    public EvaluationListAndAmount getBody()
    {
        return body;
    }

    public void setBody(EvaluationListAndAmount body)
    {
        this.body = body;
    }

    /**
     * Getters return the stored references as they are, so amount and list stay null until set.
     */
    public class EvaluationListAndAmount
    {
        private AmountBean amount;
        private List<EvaluationBean> list;

        public AmountBean getAmount()
        {
            return amount;
        }

        public void setAmount(AmountBean amount)
        {
            this.amount = amount;
        }

        public List<EvaluationBean> getList()
        {
            return list;
        }

        public void setList(List<EvaluationBean> list)
        {
            this.list = list;
        }
    }

    public class AmountBean
    {
        /**
         * Each count is kept as a String, so callers must parse it before doing arithmetic, and it
         * is null when absent.
         */
        private String amount_zhongping;
        private String amount_chaping;
        private String amount_haoping;

        public String getAmount_zhongping()
        {
            return amount_zhongping;
        }

        public void setAmount_zhongping(String amount_zhongping)
        {
            this.amount_zhongping = amount_zhongping;
        }

        public String getAmount_chaping()
        {
            return amount_chaping;
        }

        public void setAmount_chaping(String amount_chaping)
        {
            this.amount_chaping = amount_chaping;
        }

        public String getAmount_haoping()
        {
            return amount_haoping;
        }

        public void setAmount_haoping(String amount_haoping)
        {
            this.amount_haoping = amount_haoping;
        }
    }
}
