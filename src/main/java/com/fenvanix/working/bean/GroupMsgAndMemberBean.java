/*
 * Carries one group's details together with its member list: body wraps a GroupMsgBean and a list
 * of GroupMember. Only has_name can be changed after construction. Every other field has just a
 * getter, and GroupMember is filled through its constructor. All nested types are inner classes,
 * so each instance keeps a reference to an enclosing GroupMsgAndMemberBean, and serializing one
 * also serializes that enclosing object.
 */
package com.fenvanix.working.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class and all its inner classes implement Serializable.
 */
public class GroupMsgAndMemberBean implements Serializable
{
    private MsgAndMemberBean body;

    public MsgAndMemberBean getBody()
    {
        return body;
    }

    public class MsgAndMemberBean implements Serializable
    {
        private GroupMsgBean group;

        public GroupMsgBean getGroup()
        {
            return group;
        }

        private List<GroupMember> member;

        public List<GroupMember> getMember()
        {
            return member;
        }
    }

    public class GroupMsgBean implements Serializable
    {
        private String companyid;
        private String grouptype;
        private String hxDesc;
        private String hxGroupid;
        private String hxGroupname;
        private String has_name;

        public String getHas_name()
        {
            return has_name;
        }

        public void setHas_name(String has_name)
        {
            this.has_name = has_name;
        }

        public String getGrouptype()
        {
            return grouptype;
        }

        public String getHxGroupname()
        {
            return hxGroupname;
        }

        public String getHxDesc()
        {
            return hxDesc;
        }

        public String getHxGroupid()
        {
            return hxGroupid;
        }

        public String getCompanyid()
        {
            return companyid;
        }
    }

    public class GroupMember implements Serializable
    {
        private String realname;
        private String hxusername;
        private String avatar;

        /**
         * The argument order is hxusername, realname, avatar, which differs from the field
         * declaration order. Both names are Strings, so passing realname first would swap them
         * without any error.
         */
        public GroupMember(String hxusername, String realname, String avatar)
        {
            this.hxusername = hxusername;
            this.realname = realname;
            this.avatar = avatar;
        }

        public String getHxusername()
        {
            return hxusername;
        }

        public String getRealname()
        {
            return realname;
        }

        /**
         * Returns the avatar field under a different name.
         */
        public String getImg()
        {
            return avatar;
        }
    }
}
