package com.zenvovel.asdk.core.plugins.analytics.entity;

/**
 * The game role an event belongs to.
 */
public class RoleInfo {
    private String roleId;
    private String roleLevel;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
