/*
 * Wraps a login response whose body holds a user id, a session token, hxpassword, and person and
 * company parts. Every accessor, including setHxpwd, goes through body, so each throws
 * NullPointerException when body is null.
 */
package com.fenvanix.working.bean;

import com.fenvanix.working.status.IDType;

public class LoginBean extends BaseResult
{
    private XLoginBean body;

    public String getUserid()
    {
        return body.userid;
    }

    public String getSessionToken()
    {
        return body.sessionToken;
    }

    public LoginPersonBean getPerson()
    {
        return body.person;
    }

    public LoginCompanyBean getCompany()
    {
        return body.company;
    }

    public void setHxpwd(String hxpassword)
    {
        body.hxpassword = hxpassword;
    }

    public String getHxPassword()
    {
        return body.hxpassword;
    }

    /**
     * Builds the id from a one-letter prefix and the matching part's id. TYPE_PERSON with personid
     * "12" gives "p12", TYPE_COMPANY with companyid "7" gives "c7", and any other value gives "".
     * The chosen part must be non-null, and a null idType throws NullPointerException at the
     * switch.
     */
    public String getHxid(IDType idType)
    {
        switch (idType)
        {
            case TYPE_PERSON:
                return "p" + body.person.getPersonid();
            case TYPE_COMPANY:
                return "c" + body.company.getCompanyid();
            default:
                return "";
        }

    }

    @Override
    public String toString()
    {
        return "LoginBean{" +
                "body=" + body +
                '}';
    }

    public static class XLoginBean
    {
        String userid;
        String sessionToken;
        String hxpassword;
        LoginPersonBean person;
        LoginCompanyBean company;

        @Override
        public String toString()
        {
            return "XLoginBean{" +
                    "userid='" + userid + '\'' +
                    ", sessionToken='" + sessionToken + '\'' +
                    ", hxpassword='" + hxpassword + '\'' +
                    ", person=" + person +
                    ", company=" + company +
                    '}';
        }
    }
}
