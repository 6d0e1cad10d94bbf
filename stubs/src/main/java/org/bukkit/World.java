// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Entity;

/**
 * A world: its time of day and the entities in it.
 */
public class World {
    private final List<Entity> entities = new CopyOnWriteArrayList<Entity>();
    private volatile long time;

    public long getTime() {
        return time;
    }

    public void setTime(final long time) {
        this.time = time;
    }

    public List<Entity> getEntities() {
        return entities;
    }
}
