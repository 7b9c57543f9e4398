// Stand-in for Bukkit's Permission: a node and who holds it by default.
package org.bukkit.permissions;

public class Permission {
    private final String name;
    private PermissionDefault def = PermissionDefault.OP;

    public Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PermissionDefault getDefault() {
        return def;
    }

    public void setDefault(PermissionDefault def) {
        this.def = def;
    }
}
