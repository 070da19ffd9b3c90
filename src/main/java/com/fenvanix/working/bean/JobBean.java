/*
 * Describes one job posting as string fields plus up to three questions, and turns stored codes
 * into display text. The q1 to q3 getters read from qalist when it is present and fall back to the
 * plain fields otherwise, writing the list value back into the field as they go. Most code-to-text
 * getters first replace an empty code with a default, store it in the field, then look it up
 * through OtherDB or JobTypeDB. clone copies the bean through super.clone.
 */
package com.fenvanix.working.bean;

import android.content.Context;
import android.text.TextUtils;

import com.fenvanix.working.db.JobTypeDB;
import com.fenvanix.working.db.OtherDB;

import java.io.Serializable;
import java.util.List;

public class JobBean extends BaseResult implements Serializable, Cloneable
{
    private String addresume;
    private String jobid;
    private String userid;
    private String companyid;
    private String jobname;
    private String jobtypeid;
    private String jobParenttypeid;
    private String number;
    private String expyear;
    private String diploma;
    private String perweek;
    private String skill;
    private String salarytype;
    private String budget;
    private String attract;
    private String jobdetail;
    private String shelf;
    private String del;
    private String resume_amount;
    private String isvalid;
    private String createdAt;

    private String btn_text;

    private String q1;
    private String q2;
    private String q3;

    /**
     * Separate from qalist. No code in this class reads it apart from its getter.
     */
    private List<String> editTextQestion;

    public List<String> getEditTextQestion()
    {
        return editTextQestion;
    }

    public void setEditTextQestion(List<String> editTextQestion)
    {
        this.editTextQestion = editTextQestion;
    }

    public String getCreatedAt()
    {
        return createdAt;
    }

    public void setCreatedAt(String createdAt)
    {
        this.createdAt = createdAt;
    }

    /**
     * When non-null, qalist takes priority over q1, q2 and q3 in getQ1, getQ2 and getQ3.
     */
    private List<QuestionBean> qalist;

    public List<QuestionBean> getQalist()
    {
        return qalist;
    }

    public void setQalist(List<QuestionBean> qalist)
    {
        this.qalist = qalist;
    }

    /**
     * Same field as getQalist and setQalist, reached under a second name.
     */
    public List<QuestionBean> getQuestionBeen()
    {
        return qalist;
    }

    public void setQuestionBeen(List<QuestionBean> qalist)
    {
        this.qalist = qalist;
    }

    public String getDiploma()
    {
        return diploma;
    }

    public String getExpyear()
    {
        return expyear;
    }

    /**
     * There are three cases. If qalist is null, the stored q1 is returned. If qalist is non-empty,
     * element 0's question is copied into q1 and returned. If qalist is empty, "" is returned and
     * q1 is left untouched. Example: with q1 "old" and an empty list this gives "", while
     * getEditQ1 still gives "old".
     */
    public String getQ1()
    {
        if (qalist == null)
        {
            return q1;
        } else
        {
            if (qalist.size() > 0)
            {
                q1 = qalist.get(0).getQuestion();
                return q1;
            } else
            {
                return "";
            }
        }
    }

    /**
     * Reads the field only and never consults qalist, so it reflects the list only after getQ1 has
     * run with a non-empty list.
     */
    public String getEditQ1()
    {
        return q1;
    }

    public String getEditQ2()
    {
        return q2;
    }

    public String getEditQ3()
    {
        return q3;
    }

    public void setQ1(String q1)
    {
        this.q1 = q1;
    }

    /**
     * Builds a separator-prefixed piece for joining questions: q2 "abc" gives "|abc", while null
     * or "" gives "" so no stray separator appears. It reads the field directly, so call getQ2
     * first if the value should come from qalist.
     */
    public String getQ2WhitDivision()
    {
        if (TextUtils.isEmpty(q2))
        {
            return "";
        } else
        {
            return "|" + q2;
        }
    }

    public String getQ2()
    {
        if (qalist == null)
        {
            return q2;
        } else
        {
            // Index 1 needs at least two entries. A one-entry list returns "" here even though
            // getQ1 still finds a question.
            if (qalist.size() > 1)
            {
                q2 = qalist.get(1).getQuestion();
                return q2;
            } else
            {
                return "";
            }
        }
    }

    public void setQ2(String q2)
    {
        this.q2 = q2;
    }

    public String getQ3WhitDivision()
    {
        if (TextUtils.isEmpty(q3))
        {
            return "";
        } else
        {
            return "|" + q3;
        }
    }

    public String getQ3()
    {
        if (qalist == null)
        {
            return q3;
        } else
        {
            // Index 2 needs three entries. With fewer, it returns "" and keeps the old q3.
            if (qalist.size() > 2)
            {
                q3 = qalist.get(2).getQuestion();
                return q3;
            } else
            {
                return "";
            }
        }
    }

    public void setQ3(String q3)
    {
        this.q3 = q3;
    }

    public String getJobParenttypeid()
    {
        return jobParenttypeid;
    }

    public String getPerweek()
    {
        return perweek;
    }

    public void setAttract(String attract)
    {
        this.attract = attract;
    }

    public void setBudget(String budget)
    {
        this.budget = budget;
    }

    public void setCompanyid(String companyid)
    {
        this.companyid = companyid;
    }

    public void setDel(String del)
    {
        this.del = del;
    }

    public void setDiploma(String diploma)
    {
        this.diploma = diploma;
    }

    public void setExpyear(String expyear)
    {
        this.expyear = expyear;
    }

    public void setJobdetail(String jobdetail)
    {
        this.jobdetail = jobdetail;
    }

    public void setJobid(String jobid)
    {
        this.jobid = jobid;
    }

    public void setJobname(String jobname)
    {
        this.jobname = jobname;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public void setPerweek(String perweek)
    {
        this.perweek = perweek;
    }

    public void setResume_amount(String resume_amount)
    {
        this.resume_amount = resume_amount;
    }

    public void setSalarytype(String salarytype)
    {
        this.salarytype = salarytype;
    }

    public void setShelf(String shelf)
    {
        this.shelf = shelf;
    }

    public void setSkill(String skill)
    {
        this.skill = skill;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public void setJobtypeid(String jobtypeid)
    {
        this.jobtypeid = jobtypeid;
    }

    public void setJobParenttypeid(String jobParenttypeid)
    {
        this.jobParenttypeid = jobParenttypeid;
    }

    public String getBtn_text()
    {
        return btn_text;
    }

    public void setBtn_text(String btn_text)
    {
        this.btn_text = btn_text;
    }

    public String getAddresume()
    {
        return addresume;
    }

    public void setAddresume(String addresume)
    {
        this.addresume = addresume;
    }

    public String getIsvalid()
    {
        return isvalid;
    }

    public void setIsvalid(String isvalid)
    {
        this.isvalid = isvalid;
    }

    public String getJobid()
    {
        return jobid;
    }

    /**
     * Another name for the attract value.
     */
    public String getTempt()
    {
        return attract;
    }

    public String getUserid()
    {
        return userid;
    }

    public String getCompanyid()
    {
        return companyid;
    }

    public String getJobname()
    {
        return jobname;
    }

    public String getJobtypeid()
    {
        return jobtypeid;
    }

    public String getNumber()
    {
        return number;
    }

    /**
     * An empty or null expyear is replaced by "0" and kept in the field, so getExpyear and
     * toString show "0" afterwards. The text comes from OtherDB.getExp.
     */
    public String getExpyearString(Context context)
    {
        if (TextUtils.isEmpty(expyear))
            expyear = "0";
        return OtherDB.getInstance().getExp(expyear);
    }

    public String getPerweekString(Context context)
    {
        // Only null changes here, becoming "". There is no "0" default as in the other code
        // getters, so an empty code reaches getWorkTime as "".
        if (TextUtils.isEmpty(perweek))
            perweek = "";
        return OtherDB.getInstance().getWorkTime(perweek);
    }

    public String getDiplomaString(Context context)
    {
        if (TextUtils.isEmpty(diploma))
            diploma = "0";
        return OtherDB.getInstance().getDiploma(diploma);
    }

    public String getJobType(Context context)
    {
        if (TextUtils.isEmpty(jobtypeid))
            jobtypeid = "0";
        // The passed context goes to JobTypeDB.getInstance for this lookup. An empty jobtypeid is
        // first stored as "0".
        return JobTypeDB.getInstance(context).getJobType(jobtypeid);
    }

    public String getSkill()
    {
        return skill;
    }

    public String getSalarytype()
    {
        return salarytype;
    }

    /**
     * No default is applied, so a null salarytype is passed to getSalaryType unchanged.
     */
    public String getSalarytypeString(Context context)
    {
        return OtherDB.getInstance().getSalaryType(salarytype);
    }

    public String getBudget()
    {
        return budget;
    }

    public String getAttract()
    {
        return attract;
    }

    public String getJobdetail()
    {
        return jobdetail;
    }

    public String getShelf()
    {
        return shelf;
    }

    public String getDel()
    {
        return del;
    }

    public String getResume_amount()
    {
        return resume_amount;
    }

    /**
     * On CloneNotSupportedException the stack trace is printed and null is returned, so callers
     * receive either a JobBean or null.
     */
    @Override
    public JobBean clone()
    {
        JobBean jobBean = null;
        try
        {
            jobBean = (JobBean) super.clone();

        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return jobBean;
    }

    @Override
    public String
    toString()
    {
        // Prints q1 to q3 from the fields rather than from qalist, and leaves out createdAt and
        // editTextQestion.
        return "JobBean{" +
                "addresume='" + addresume + '\'' +
                ", jobid='" + jobid + '\'' +
                ", userid='" + userid + '\'' +
                ", companyid='" + companyid + '\'' +
                ", jobname='" + jobname + '\'' +
                ", jobtypeid='" + jobtypeid + '\'' +
                ", jobParenttypeid='" + jobParenttypeid + '\'' +
                ", number='" + number + '\'' +
                ", expyear='" + expyear + '\'' +
                ", diploma='" + diploma + '\'' +
                ", perweek='" + perweek + '\'' +
                ", skill='" + skill + '\'' +
                ", salarytype='" + salarytype + '\'' +
                ", budget='" + budget + '\'' +
                ", attract='" + attract + '\'' +
                ", jobdetail='" + jobdetail + '\'' +
                ", shelf='" + shelf + '\'' +
                ", del='" + del + '\'' +
                ", resume_amount='" + resume_amount + '\'' +
                ", isvalid='" + isvalid + '\'' +
                ", btn_text='" + btn_text + '\'' +
                ", q1='" + q1 + '\'' +
                ", q2='" + q2 + '\'' +
                ", q3='" + q3 + '\'' +
                ", qalist=" + qalist +
                '}';
    }
}
