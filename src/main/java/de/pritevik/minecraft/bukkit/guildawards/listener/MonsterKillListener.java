/*
 * Credits hunter statistics to the player a monster was targeting when it died, and turns runs of
 * kills into hunter award points. For a death from a melee hit, that player is searched within 6
 * blocks; for a projectile death, within 50 blocks and holding a bow. The monster kind then picks
 * a per-kind hand or bow counter. Each counted kill goes to rememberMonstersKilledDuringTime,
 * which uses the first world's time of day to keep daily hand, creeper and bow counters. It calls
 * saveKillPoints to pay points, notify the player and the server, and push the counters below zero
 * once a threshold is passed.
 */
package de.pritevik.minecraft.bukkit.guildawards.listener;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsType;
import de.pritevik.minecraft.bukkit.guildawards.data.User;

import java.util.List;
import java.util.logging.Level;

import org.bukkit.Material;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Responsible to track player's kill status.
 */
public class MonsterKillListener implements Listener {
    
    /** The plugin instance. */
    private final transient GuildAwards guildAwards;
    
    /**
     * Default constructor.
     * 
     * @param guildAwards The plugin instance
     */
    public MonsterKillListener(final GuildAwards guildAwards) {
        this.guildAwards = guildAwards;
    }
    
    /**
     * An entity died.
     * 
     * @param event Information about the event
     */
    @EventHandler
    public void onEntityDeath(final EntityDeathEvent event) {
        LivingEntity eventEntity = event.getEntity();
        
        // Only deaths of Monster entities are counted; other living entities are skipped.
        if (eventEntity instanceof Monster) {
            Monster eventMonster = (Monster) eventEntity;
            EntityDamageEvent cause = eventMonster.getLastDamageCause();
            
            // The last damage cause decides the path: melee hits go to handleDirectKill and
            // projectiles to handleIndirectKill. Any other cause, or no recorded cause, credits
            // nobody.
            if (cause != null
                    && EntityDamageEvent.DamageCause.ENTITY_ATTACK == cause.getCause()) {
                handleDirectKill(eventMonster);
            } else if (cause != null
                    && EntityDamageEvent.DamageCause.PROJECTILE == cause.getCause()) {
                handleIndirectKill(eventMonster);
            }
        }
    }
    
    /**
     * Handle an indirect kill.
     * 
     * @param monster The monster
     */
    public void handleIndirectKill(final Monster monster) {
        // getNearbyEntities takes half-widths, so this searches a box reaching 50 blocks each way
        // from the monster.
        List<Entity> nearbyEntities = monster.getNearbyEntities(50d, 50d, 50d);
        for (Entity entity : nearbyEntities) {
            if (entity instanceof Player) {
                Player player = (Player) entity;
                ItemStack stack = player.getItemInHand();

                // The held item is logged for every nearby player, including those who were not
                // the target.
                if (guildAwards.isLoggable(Level.FINEST)) {
                    guildAwards.logFinest(stack + " killed monster.");
                }

                // Only the player the monster was targeting is credited, and only if that player
                // holds a bow at the moment the monster dies.
                if (player.equals(monster.getTarget())) {
                    if (stack != null && Material.BOW.equals(stack.getType())) {
                        User user = guildAwards.getUserFromCache(player);
                        
                        UserStatsType statType = null;
                        
                        // A pig zombie is also a zombie and a cave spider also a spider, so each is asked first.
                        if (monster instanceof Creeper) {
                            statType = UserStatsType.INT_CREEPERS_KILLED_BOW;
                        } else if (monster instanceof Skeleton) {
                            statType = UserStatsType.INT_SKELETONS_KILLED_BOW;
                        } else if (monster instanceof PigZombie) {
                            statType = UserStatsType.INT_PIGZOMBIES_KILLED_BOW;
                        } else if (monster instanceof Zombie) {
                            statType = UserStatsType.INT_ZOMBIES_KILLED_BOW;
                        } else if (monster instanceof CaveSpider) {
                            statType = UserStatsType.INT_CAVESPIDERS_KILLED_BOW;
                        } else if (monster instanceof Spider) {
                            statType = UserStatsType.INT_SPIDERS_KILLED_BOW;
                        } else if (monster instanceof Enderman) {
                            statType = UserStatsType.INT_ENDERMEN_KILLED_BOW;
                        } else if (monster instanceof Ghast) {
                            statType = UserStatsType.INT_GHASTS_KILLED_BOW;
                        }
                        
                        // Monster kinds not listed leave statType null. They are neither counted
                        // nor fed into the daily totals.
                        if (statType != null) {
                            user.addStatInt(statType, 1);
                            guildAwards.logInfo(user.getFhwForumUsername()
                                    + " " + statType);
                            
                            // Beyond the per-kind counter, the kill also feeds the daily counters,
                            // flagged as a bow kill.
                            rememberMonstersKilledDuringTime(monster, user,
                                    true);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Handle a direct kill.
     * 
     * @param monster The monster
     */
    public void handleDirectKill(final Monster monster) {
        // Melee kills search a box reaching 6 blocks each way, so a target further off gets no
        // credit.
        List<Entity> nearbyEntities = monster.getNearbyEntities(6d, 6d, 6d);
        
        for (Entity entity : nearbyEntities) {
            if (entity instanceof Player) {
                Player player = (Player) entity;
                
                // As with bow kills, only the monster's current target is credited; the item in
                // hand does not matter on this path.
                if (player.equals(monster.getTarget())) {
                    User user = guildAwards.getUserFromCache(player);
                    
                    UserStatsType statType = null;
                    
                    // A pig zombie is also a zombie and a cave spider also a spider, so each is asked first.
                    if (monster instanceof Creeper) {
                        statType = UserStatsType.INT_CREEPERS_KILLED_HAND;
                    } else if (monster instanceof Skeleton) {
                        statType = UserStatsType.INT_SKELETONS_KILLED_HAND;
                    } else if (monster instanceof PigZombie) {
                        statType = UserStatsType.INT_PIGZOMBIES_KILLED_HAND;
                    } else if (monster instanceof Zombie) {
                        statType = UserStatsType.INT_ZOMBIES_KILLED_HAND;
                    } else if (monster instanceof CaveSpider) {
                        statType = UserStatsType.INT_CAVESPIDERS_KILLED_HAND;
                    } else if (monster instanceof Spider) {
                        statType = UserStatsType.INT_SPIDERS_KILLED_HAND;
                    } else if (monster instanceof Enderman) {
                        statType = UserStatsType.INT_ENDERMEN_KILLED_HAND;
                    } else if (monster instanceof Ghast) {
                        statType = UserStatsType.INT_GHASTS_KILLED_HAND;
                    }
                    
                    if (statType != null) {
                        user.addStatInt(statType, 1);
                        if (guildAwards.isLoggable(Level.FINER)) {
                            guildAwards.logFiner(user.getFhwForumUsername()
                                    + " " + statType);
                        }
                        
                        // Passing false makes the daily logic count this as a hand kill, kept
                        // apart for creepers and other monsters.
                        rememberMonstersKilledDuringTime(monster, user, false);
                    }
                }
            }
        }
    }
    
    /**
     * Award hunter points once the daily kill counters exceed the given amount.
     * 
     * @param amount
     *            Number of kills that must be exceeded.
     * @param sum
     *            Base points for the award.
     * @param mob
     *            The killed monster.
     * @param user
     *            The user.
     * @param isBow
     *            If the monster was killed with a bow.
     */
    private void saveKillPoints(final int amount, final int sum,
            final Monster mob, final User user, final boolean isBow) {
        // The multiplier starts at 1 and gains 0.5 for each of these: a creeper killed by hand,
        // more hand kills (creepers included) than bow kills, and no bow kills at all. Before the
        // creeper bonus below, it therefore reaches at most 2.5.
        double outMult = 1;
        int killsHand = user.getStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_HAND);
        int creeperKillsHand = user.getStatInt(UserStatsType.INT_KILLED_CREEPERS_DAY_HAND);
        int killsBow = user.getStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_BOW);
        
        // The three daily counters must together exceed amount, so with amount 20 a total of
        // exactly 20 pays nothing.
        if ((killsHand + creeperKillsHand + killsBow) > amount) {
            if (mob instanceof Creeper && !isBow) {
                outMult += 0.5;
            }
            if ((killsHand + creeperKillsHand) > killsBow) {
                outMult += 0.5;
            }
            if (killsBow == 0) {
                outMult += 0.5;
            }
            
            // Each creeper killed by hand adds 0.1 more. Example with amount 20 and sum 50: hand
            // 15, creepers 4 and bow 2 total 21. Killing a creeper by hand gives 1 + 0.5 + 0.5 =
            // 2, and (2 + 0.4) * 50 = 120 points.
            double outSum = (outMult + 0.1 * creeperKillsHand) * sum;
            
            user.addStatDouble(UserStatsType.DBL_AWARD_HUNTERS, outSum);
            
            // Send user system notice of how much rep.
            user.sendMessage(guildAwards
                    .localize("loc-monsterkill-lasthunt", Conf.COLOR_SYSTEM,
                            Conf.COLOR_CHROME, Math.round(outSum),
                            Conf.COLOR_SYSTEM));
            // The server announcement shows only the game name when no forum name is stored,
            // otherwise both names.
            String announcement;
            
            if (user.getFhwForumUsername() == null) {
                announcement =
                        guildAwards.localize("loc-monsterkill-bugwipe",
                                Conf.COLOR_CHROME, user.getUsername(),
                                Conf.COLOR_SYSTEM);
            } else {
                announcement =
                        guildAwards.localize("loc-monsterkill-bugwipeaka",
                                Conf.COLOR_CHROME, user.getUsername(),
                                Conf.COLOR_SYSTEM, Conf.COLOR_CHROME,
                                user.getFhwForumUsername(), Conf.COLOR_SYSTEM);
            }
            // Announce to server
            guildAwards.broadcastMessage(user, announcement);
            
            // Reset the counters to a negative value
            user.setStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_BOW, 0 - (amount / 3));
            // With the bow counter just above, all three counters drop to minus a third of amount
            // by integer division: -6 for 20, -3 for 10. From a total of -18, passing 20 again
            // takes 39 more kills.
            user.setStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_HAND, 0 - (amount / 3));
            user.setStatInt(UserStatsType.INT_KILLED_CREEPERS_DAY_HAND, 0 - (amount / 3));
            }
    }
    
    /**
     * Count the kill in the daily counters and award points if enough
     * monsters were killed.
     * 
     * @param mob
     *            The mob.
     * @param user
     *            The user.
     * @param isBow
     *            If it's bow.
     */
    private void rememberMonstersKilledDuringTime(final Monster mob,
            final User user, final boolean isBow) {
        long time;
        long lastKillTime;
        
        // The clock comes from the first world in the list only. With no world, the kill is not
        // added to any daily counter and the last-kill time stays unchanged.
        if (guildAwards.getServerWorlds().size() > 0) {
            time = guildAwards.getServerWorlds().get(0).getTime();
        } else {
            guildAwards.logWarn("MonsterKillListener.rememberMonstersKilledDuringTime: "
                    + "Could not fetch the first world to get the world time.");
            return;
        }
        
        // The stored value is the time of day at the previous counted kill, written at the end of
        // this method.
        lastKillTime = user.getStatInt(UserStatsType.INT_LAST_MONSTER_KILL_REL_TIME);
        
        // The 20-kill payout is checked on the counters as they stand, before this kill is added.
        // If it pays, the counters turn negative, so the 10-kill check below cannot also pay on
        // the same kill.
        saveKillPoints(20, 50, mob, user, isBow);
        
        // last kill time lies after the current world time
        if ((lastKillTime > time)) {
            // World.getTime is the time of day in ticks, from 0 to 23999, so a stored time above
            // the current one means the day clock wrapped since the last kill. The smaller 10-kill
            // payout is then tried on the previous counters before they restart.
            saveKillPoints(10, 20, mob, user, isBow);
            // After a wrap, the counter matching this kill restarts at 1 and the other two are set
            // to 0, which also clears any negative values left by a payout.
            if (isBow) {
                user.setStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_BOW, 1);
                if (user.getStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_HAND) != 0) {
                    user.setStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_HAND, 0);
                }
                if (user.getStatInt(UserStatsType.INT_KILLED_CREEPERS_DAY_HAND) != 0) {
                    user.setStatInt(UserStatsType.INT_KILLED_CREEPERS_DAY_HAND, 0);
                }
            } else {
                if (user.getStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_BOW) != 0) {
                    user.setStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_BOW, 0);
                }
                // See if it's a creeper.
                if (mob instanceof Creeper) {
                    user.setStatInt(UserStatsType.INT_KILLED_CREEPERS_DAY_HAND, 1);
                    if (user.getStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_HAND) != 0) {
                        user.setStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_HAND, 0);
                    }
                } else {  // It's a monster other than a creeper
                    user.setStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_HAND, 1);
                    if (user.getStatInt(UserStatsType.INT_KILLED_CREEPERS_DAY_HAND) != 0) {
                        user.setStatInt(UserStatsType.INT_KILLED_CREEPERS_DAY_HAND, 0);
                    }
                }
            }
        } else {
            // Without a wrap, the kill adds 1 to one counter: the bow counter for any bow kill,
            // the creeper counter for a creeper killed by hand, otherwise the hand counter.
            if (isBow) {
                user.addStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_BOW, 1);
            } else if (mob instanceof Creeper) {
                user.addStatInt(UserStatsType.INT_KILLED_CREEPERS_DAY_HAND, 1);
            } else {
                user.addStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_HAND, 1);
            }
        }
        // Last hit time
        user.setStatInt(UserStatsType.INT_LAST_MONSTER_KILL_REL_TIME, (int) time);
    }
}
