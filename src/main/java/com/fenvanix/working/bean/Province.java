/*
 * Serializable province record with two int ids and a full and short name, both defaulting to "".
 */
package com.fenvanix.working.bean;

import java.io.Serializable;

public class Province implements Serializable{
    public int id;
    public int mid;
    public String name = "";//省份名
    public String simpleName = "";//省份简名

    @Override
    public String toString() {
        // Prints mid in quotes even though it is an int.
        return "Province{" +
                "id=" + id +
                ", mid='" + mid + '\'' +
                ", name='" + name + '\'' +
                ", simpleName='" + simpleName + '\'' +
                '}';
    }
}
