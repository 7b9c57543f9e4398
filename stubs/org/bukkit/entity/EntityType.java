// Stand-in for Bukkit's EntityType: the mob names of 1.4.7, looked up by name ignoring case.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The lower-cased name table is built once when the enum loads; PLAYER has no name, so fromName
 * never returns it.
 */
public enum EntityType {
    CREEPER("Creeper"), SKELETON("Skeleton"), SPIDER("Spider"), GIANT("Giant"), ZOMBIE("Zombie"), SLIME("Slime"),
    GHAST("Ghast"), PIG_ZOMBIE("PigZombie"), ENDERMAN("Enderman"), CAVE_SPIDER("CaveSpider"), SILVERFISH("Silverfish"),
    BLAZE("Blaze"), MAGMA_CUBE("LavaSlime"), ENDER_DRAGON("EnderDragon"), WITHER("WitherBoss"), BAT("Bat"),
    WITCH("Witch"), PIG("Pig"), SHEEP("Sheep"), COW("Cow"), CHICKEN("Chicken"), SQUID("Squid"), WOLF("Wolf"),
    MUSHROOM_COW("MushroomCow"), SNOWMAN("SnowMan"), OCELOT("Ozelot"), IRON_GOLEM("VillagerGolem"),
    VILLAGER("Villager"), PLAYER(null), DROPPED_ITEM("Item", false);

    private static final Map<String, EntityType> BY_NAME = new HashMap<String, EntityType>();
    private final String name;
    private final boolean alive;

    static {
        for (EntityType type : values()) {
            if (type.name != null) {
                BY_NAME.put(type.name.toLowerCase(), type);
            }
        }
    }

    EntityType(String name) {
        this(name, true);
    }

    EntityType(String name, boolean alive) {
        this.name = name;
        this.alive = alive;
    }

    public String getName() {
        return name;
    }

    public boolean isAlive() {
        return alive;
    }

    public static EntityType fromName(String name) {
        return name == null ? null : BY_NAME.get(name.toLowerCase());
    }
}
