/*
 * Holds one question about a job with its id, an AnswerBean, a creation time and an answer count.
 * It also carries two flags, more and stopMore, which no logic here reads or sets apart from their
 * accessors.
 */
package com.fenvanix.working.bean;

public class JobQuestionAndAnswerBean
{
    private String question;
    private String jobquestionid;
    private AnswerBean answer;
    private String createdAt;
    /**
     * answer_amount is an int, so an absent value reads as 0 rather than null.
     */
    private int answer_amount;

    public boolean isStopMore()
    {
        return stopMore;
    }

    public void setStopMore(boolean stopMore)
    {
        this.stopMore = stopMore;
    }

    /**
     * Both booleans start false: more is initialised explicitly, and stopMore takes Java's
     * default.
     */
    private boolean stopMore;

    public int getAnswer_amount()
    {
        return answer_amount;
    }

    public void setAnswer_amount(int answer_amount)
    {
        this.answer_amount = answer_amount;
    }

    private boolean more = false;

    public boolean isMore()
    {
        return more;
    }

    public void setMore(boolean more)
    {
        this.more = more;
    }

    public String getQuestion()
    {
        return question;
    }

    public void setQuestion(String question)
    {
        this.question = question;
    }

    public String getJobquestionid()
    {
        return jobquestionid;
    }

    public void setJobquestionid(String jobquestionid)
    {
        this.jobquestionid = jobquestionid;
    }

    public AnswerBean getAnswer()
    {
        return answer;
    }

    public void setAnswer(AnswerBean answer)
    {
        this.answer = answer;
    }

    public String getCreatedAt()
    {
        return createdAt;
    }

    public void setCreatedAt(String createdAt)
    {
        this.createdAt = createdAt;
    }
}
