// Stand-in for Bukkit's PermissionDefault.
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP
}
