package com.alvonia.thomastoothbrush.entitys;

/**
 * One cell of the role grid. roleImg and selectImg are drawable ids; roleCode stays 0
 * until set.
 */
public class GridRoleItemBean {

    private String roleName;
    private int roleImg;
    private int selectImg;
    private int roleCode;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleImg() {
        return roleImg;
    }

    public void setRoleImg(int roleImg) {
        this.roleImg = roleImg;
    }

    public void setSelectImg(int selectImg) {
        this.selectImg = selectImg;
    }

    public int getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(int roleCode) {
        this.roleCode = roleCode;
    }
}
