/*
 * Carries the person part of a login response: id, avatar, realname and two string flags,
 * needbindingmobile and needuploadavatar. The flags are returned raw with no interpretation here.
 */
package com.fenvanix.working.bean;

public class LoginPersonBean
{
    private String personid;
    private String avatar;
    private String realname;
    private String needbindingmobile;
    private String needuploadavatar;

    public String getNeedbindingmobile()
    {
        return needbindingmobile;
    }

    public String getNeeduploadavatar()
    {
        return needuploadavatar;
    }

    public String getPersonid()
    {
        return personid;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public String getRealname()
    {
        return realname;
    }

    /**
     * Prints only the id, avatar and realname, leaving out the two flag fields.
     */
    public String toString()
    {
        return "LoginPersonBean{" +
                "personid='" + personid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", realname='" + realname + '\'' +
                '}';
    }
}
