/*
 * Describes one job type: an id, a name and an English name, plus xuhao, parent_jobtypeid and
 * level, which have accessors but no logic here. There are two constructors. The empty one leaves
 * every field null, and the three-argument one sets only the id and both names.
 */
package com.fenvanix.working.bean;

public class JobTypeBean
{
    private String jobtypeid;
    private String jobtypename;
    private String jobtypename_en;

    public void setJobtypeid(String jobtypeid)
    {
        this.jobtypeid = jobtypeid;
    }

    public void setJobtypename(String jobtypename)
    {
        this.jobtypename = jobtypename;
    }

    public void setJobtypename_en(String jobtypename_en)
    {
        this.jobtypename_en = jobtypename_en;
    }

    public String getLevel()
    {
        return level;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public String getParent_jobtypeid()
    {
        return parent_jobtypeid;
    }

    public void setParent_jobtypeid(String parent_jobtypeid)
    {
        this.parent_jobtypeid = parent_jobtypeid;
    }

    public String getXuhao()
    {
        return xuhao;
    }

    public void setXuhao(String xuhao)
    {
        this.xuhao = xuhao;
    }

    private String xuhao;
    private String parent_jobtypeid;
    private String level;

    public JobTypeBean()
    {

    }

    /**
     * Arguments map in order to jobtypeid, jobtypename and jobtypename_en. xuhao, parent_jobtypeid
     * and level stay null.
     */
    public JobTypeBean(String jobTypID, String jobTypName, String jobTypeName_en)
    {
        this.jobtypeid = jobTypID;
        this.jobtypename = jobTypName;
        this.jobtypename_en = jobTypeName_en;
    }


    /**
     * The id and name getters are spelled differently from their setters: setJobtypeid pairs with
     * getJobTypeID, and setJobtypename with getJobTypeName.
     */
    public String getJobTypeID()
    {
        return jobtypeid;
    }

    public String getJobTypeName()
    {
        return jobtypename;
    }

    public String getJobtypename_en()
    {
        return jobtypename_en;
    }

    @Override
    public String
    toString()
    {
        return "JobTypeBean{" +
                "jobtypeid='" + jobtypeid + '\'' +
                ", jobtypename='" + jobtypename + '\'' +
                ", jobtypename_en='" + jobtypename_en + '\'' +
                ", xuhao='" + xuhao + '\'' +
                ", parent_jobtypeid='" + parent_jobtypeid + '\'' +
                ", level='" + level + '\'' +
                '}';
    }
}
