/*
 * Carries the company part of a login response: id, avatar, company name and realname. The fields
 * are protected and have no setters, so only subclasses, same-package code or reflection can write
 * them.
 */
package com.fenvanix.working.bean;

public class LoginCompanyBean
{
    protected String companyid;
    protected String avatar;
    protected String companyname;
    protected String realname;

    public String getCompanyid()
    {
        return companyid;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public String getCompanyname()
    {
        return companyname;
    }

    public String getRealname()
    {
        return realname;
    }

    public String toString()
    {
        return "LoginCompanyBean{" +
                "companyid='" + companyid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", companyname='" + companyname + '\'' +
                ", realname='" + realname + '\'' +
                '}';
    }
}
