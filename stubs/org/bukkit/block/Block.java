// Stand-in for a Bukkit block: where it is, its type id and data.
package org.bukkit.block;

import org.bukkit.Location;

public class Block {
    private final Location location;
    private final int typeId;
    private final byte data;

    public Block(Location location, int typeId, byte data) {
        this.location = location;
        this.typeId = typeId;
        this.data = data;
    }

    public Location getLocation() {
        return location.clone();
    }

    public int getTypeId() {
        return typeId;
    }

    public byte getData() {
        return data;
    }
}
