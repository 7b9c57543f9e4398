/*
 * Credits players with kills toward quest goals. When a non-player entity dies and its last damage
 * came straight from a player, that player's "killmob." counters are advanced. When a player dies,
 * the killing player's "killplayer." counters are advanced. Counters are "done/target" strings in
 * the killer's hooks map and grow by one per kill until they reach target.
 */
package me.evlaren.rpgnpc.listeners;

import me.evlaren.rpgnpc.QuesterMain;
import me.evlaren.rpgnpc.api.QuestPlayer;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class PlayerDeathListener implements Listener {

	/**
	 * Set by the constructor and shared by all instances; the handler reaches the player manager
	 * through it.
	 */
	public static QuesterMain plugin;

	public PlayerDeathListener(QuesterMain instance) {
		plugin = instance;
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onEntityDeath(EntityDeathEvent event) {
		Entity e = event.getEntity();
		// Mob deaths and player deaths take separate branches because they use different key
		// prefixes.
		if (!(e instanceof Player)) {
			// Only damage dealt by an entity carries a damager, so deaths from falls, fire and
			// similar causes are never credited.
			if (e.getLastDamageCause() instanceof EntityDamageByEntityEvent) {
				EntityDamageByEntityEvent damage = (EntityDamageByEntityEvent) e.getLastDamageCause();

				// The damager must be the player itself, so kills made with a projectile, where
				// Bukkit reports the projectile as the damager, do not count.
				if (damage.getDamager() instanceof Player) {
					Player killer = (Player) damage.getDamager();

					QuestPlayer questPlayer = plugin.activePlayerManager
							.getActiveQuestPlayerByName(killer.getName());
					// The key is the entity type name in lower case, so a type named ZOMBIE gives
					// "killmob.zombie".
					if (questPlayer.getHooks().containsKey("killmob." + e.getType().toString().toLowerCase())) {
						String[] amount = questPlayer.getHooks()
								.get("killmob." + e.getType().toString().toLowerCase()).split("/");
						// Integer.valueOf results are unboxed for the comparison, so this is a
						// numeric test like parseInt elsewhere.
						if (Integer.valueOf(amount[0]) < Integer.valueOf(amount[1])) {
							int newamount = Integer.parseInt(amount[0]) + 1;
							String newinput = newamount + "/" + amount[1];

							questPlayer.getHooks().put("killmob." + e.getType().toString().toLowerCase(), newinput);
						}
					}
					// Checked even after a specific match, so one kill can advance both the
					// mob-type and the wildcard counter.
					if (questPlayer.getHooks().containsKey("killmob.*")) {
						String[] amount = questPlayer.getHooks().get("killmob.*").split("/");

						if (Integer.valueOf(amount[0]) < Integer.valueOf(amount[1])) {
							int newamount = Integer.parseInt(amount[0]) + 1;
							String newinput = newamount + "/" + amount[1];

							questPlayer.getHooks().put("killmob.*", newinput);

						}
					}
				}
			}
		} else {
			if (e.getLastDamageCause() instanceof EntityDamageByEntityEvent) {
				EntityDamageByEntityEvent damage = (EntityDamageByEntityEvent) e.getLastDamageCause();

				if (damage.getDamager() instanceof Player) {
					if (damage.getDamager().getMetadata("NPC") == null) {
						Player killer = (Player) damage.getDamager();
						// The entity in the last damage event is the dead player, so its name is
						// used to build the key.
						Player killed = (Player) damage.getEntity();

						QuestPlayer questPlayer = plugin.activePlayerManager
								.getActiveQuestPlayerByName(killer.getName());
						// The victim's name is lowercased, so a victim named Alex matches the key
						// "killplayer.alex".
						if (questPlayer.getHooks().containsKey("killplayer." + killed.getName().toLowerCase())) {
							String[] amount = questPlayer.getHooks()
									.get("killplayer." + killed.getName().toLowerCase()).split("/");
							if (Integer.valueOf(amount[0]) < Integer.valueOf(amount[1])) {
								int newamount = Integer.parseInt(amount[0]) + 1;
								String newinput = newamount + "/" + amount[1];
								questPlayer.getHooks().put("killplayer." + killed.getName().toLowerCase(), newinput);
							}
						}

						// The wildcard counts kills of any player alongside the per-name goal.
						if (questPlayer.getHooks().containsKey("killplayer.*")) {
							String[] amount = questPlayer.getHooks().get("killplayer.*").split("/");
							if (Integer.valueOf(amount[0]) < Integer.valueOf(amount[1])) {
								int newamount = Integer.parseInt(amount[0]) + 1;
								String newinput = newamount + "/" + amount[1];
								questPlayer.getHooks().put("killplayer.*", newinput);
							}
						}
					} else {
						Player killer = (Player) damage.getDamager();
						Player killed = (Player) damage.getEntity();

						QuestPlayer questPlayer = plugin.activePlayerManager
								.getActiveQuestPlayerByName(killer.getName());
						// The same keys and counter rule are used here as in the branch above.
						if (questPlayer.getHooks().containsKey("killplayer." + killed.getName().toLowerCase())) {
							String[] amount = questPlayer.getHooks()
									.get("killplayer." + killed.getName().toLowerCase()).split("/");
							if (Integer.valueOf(amount[0]) < Integer.valueOf(amount[1])) {
								int newamount = Integer.parseInt(amount[0]) + 1;
								String newinput = newamount + "/" + amount[1];
								questPlayer.getHooks().put("killplayer." + killed.getName().toLowerCase(), newinput);
							}
						}

						if (questPlayer.getHooks().containsKey("killplayer.*")) {
							String[] amount = questPlayer.getHooks().get("killplayer.*").split("/");
							if (Integer.valueOf(amount[0]) < Integer.valueOf(amount[1])) {
								int newamount = Integer.parseInt(amount[0]) + 1;
								String newinput = newamount + "/" + amount[1];
								questPlayer.getHooks().put("killplayer.*", newinput);
							}
						}
					}
				}
			}
		}
	}
}
