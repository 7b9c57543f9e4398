/*
 * Maps each objective type to a display name and a short code, and turns typed text back into a
 * type without regard to case. Names are tried before codes, and UNKNOWN comes back when neither
 * matches. UNKNOWN has no name or code, so it is left out of the lookup maps and the choice
 * message.
 */
package me.evlaren.rpgnpc.api.objectives;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;

public enum ObjectiveType {
    COLLECT("Collect", "C"),
    BREAK("Break", "B"),
    PLACE("Place", "P"),
    DAMAGE("Damage", "D"),
    ENCHANTITEM("EnchantItem", "EI"),
    KILLMOB("KillMob", "KM"),
    KILLPLAYER("KillPlayer", "KP"),
    TAME("Tame", "T"),
    CASTBOBBER("CastBobber", "CB"),
    WALKTO("WalkTo", "WT"),
    UNKNOWN(null, null);

    private String name;
    private String shortcut;
    private static final Map<String, ObjectiveType> NAME_MAP = new HashMap<>();
    private static final Map<String, ObjectiveType> SHORTCUT_MAP = new HashMap<>();

    static {
        for (ObjectiveType type : values()) {
            if (type.name != null) {
                NAME_MAP.put(type.name.toLowerCase(), type);
                SHORTCUT_MAP.put(type.shortcut.toLowerCase(), type);
            }
        }
    }

    public static ObjectiveType fromString(String input) {
        if (NAME_MAP.get(input.toLowerCase()) != null) {
            return NAME_MAP.get(input.toLowerCase());
        } else if (SHORTCUT_MAP.get(input.toLowerCase()) != null) {
            return SHORTCUT_MAP.get(input.toLowerCase());
        }
        return UNKNOWN;
    }

    /**
     * Builds yellow "Choose from: ", then for each listed type in declaration order a green entry
     * such as "Collect (C)" and a white ", ", so the text ends with ", ".
     */
    public static String getMessage() {
        String message = ChatColor.YELLOW + "Choose from: ";
        for (ObjectiveType type : values()) {
            if (type != UNKNOWN)
                message = message + ChatColor.GREEN + type.name + " (" + type.shortcut + ")" + ChatColor.WHITE + ", ";
        }
        return message;
    }

    ObjectiveType(String name, String shortcut) {
        this.name = name;
        this.shortcut = shortcut;
    }

    /**
     * Returns the display name such as "KillMob", not the constant name "KILLMOB" from name();
     * lowercased, it forms the prefix of the hook keys that objectives read.
     */
    public String getName() {
        return name;
    }

    public String getShortcut() {
        return shortcut;
    }
}
