/*
 * Holds one chat user's person id, company id, real name, company name and avatar as plain mutable
 * fields. copy lets a cached instance be refreshed in place, and the two HxId getters turn the raw
 * ids into prefixed chat account ids.
 */
package com.fenvanix.working.chat.domain;

public class HxinUser  {
    private String personid;
    private String companyid;
    private String realname;
    private String companyname;
    private String avatar;

    public String getPersonid() {
        return personid;
    }

    public String getCompanyid() {
        return companyid;
    }

    public String getRealname() {
        return realname;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Overwrites all five fields from the argument, so anyone holding this object sees the new
     * values. A null argument throws.
     */
    public void copy(HxinUser user) {
        personid = user.getPersonid();
        companyid = user.getCompanyid();
        realname = user.getRealname();
        companyname = user.getCompanyname();
        avatar = user.getAvatar();
    }

    /**
     * Plain string concatenation: personid "123" gives "p123", and a null personid gives "pnull".
     */
    public String getPersonHxId() {
        return "p" + personid;
    }

    public String getCompanyHxId() {
        return "c" + companyid;
    }
}
