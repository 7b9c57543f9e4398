/*
 * Maps each quest type to a display name and a short code, and parses user text back to a type
 * without regard to case, trying names first and then codes. UNKNOWN has neither, so it stays out
 * of both lookup maps and the choice message. It is also what parsing returns when nothing
 * matches.
 */
package me.evlaren.rpgnpc.api;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;

public enum QuestType {
    TIMED("Timed", "T"),
    SINGLE("Single", "S"),
    CHAIN("Chain", "C"),
    UNKNOWN(null, null);

    private String name;
    private String shortcut;
    private static final Map<String, QuestType> NAME_MAP = new HashMap<>();
    private static final Map<String, QuestType> SHORTCUT_MAP = new HashMap<>();

    static {
        for (QuestType type : values()) {
            if (type.name != null) {
                NAME_MAP.put(type.name.toLowerCase(), type);
                SHORTCUT_MAP.put(type.shortcut.toLowerCase(), type);
            }
        }
    }

    /**
     * Input must not be null, because it is lowercased before lookup.
     */
    public static QuestType fromString(String input) {
        if (NAME_MAP.get(input.toLowerCase()) != null) {
            return NAME_MAP.get(input.toLowerCase());
        } else if (SHORTCUT_MAP.get(input.toLowerCase()) != null) {
            return SHORTCUT_MAP.get(input.toLowerCase());
        }
        return UNKNOWN;
    }

    public static String getMessage() {
        String message = ChatColor.YELLOW + "Choose from: ";
        for (QuestType type : values()) {
            if (type != UNKNOWN)
                message = message + ChatColor.GREEN + type.name + " (" + type.shortcut + ")" + ChatColor.WHITE + ", ";
        }
        return message;
    }

    QuestType(String name, String shortcut) {
        this.name = name;
        this.shortcut = shortcut;
    }

    public String getName() {
        return name;
    }

    public String getShortcut() {
        return shortcut;
    }
}
