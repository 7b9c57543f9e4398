// The stand-in server console: the host's part only. It makes a stand-in server with one world and the Vault
// stand-in, loads RPG-NPC from plugin.yml on the classpath into a data folder, enables it, and then reads one
// console line at a time (see README) until "stop" or the end of input, when it disables the plug-in.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import me.evlaren.npclib.NPCManager;
import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.getspout.spoutapi.event.spout.SpoutCraftEnableEvent;
import org.getspout.spoutapi.player.SpoutPlayer;

public class Console {
    public final Server server;
    public final World world;
    public JavaPlugin plugin;
    private final Map<String, Player> known = new HashMap<String, Player>();

    /** A server whose plugins folder is the given one, with Vault loaded. */
    public Console(File pluginsFolder) {
        server = new Server(pluginsFolder);
        world = server.getWorld("world");
        JavaPlugin vault = new Vault();
        vault.init(server, new PluginDescriptionFile("Vault", "1.2.24", Vault.class.getName()), new File(pluginsFolder, "Vault"), new File(pluginsFolder, "Vault.jar"));
        server.getPluginManager().addPlugin(vault);
        server.getPluginManager().enablePlugin(vault);
    }

    /** Loads the plug-in that plugin.yml names into the plugins folder and enables it. */
    public JavaPlugin start() throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(Console.class.getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        File folder = server.getPluginsFolder();
        plugin.init(server, description, new File(folder, description.getName()), new File(folder, description.getName() + ".jar"));
        server.getPluginManager().addPlugin(plugin);
        server.getPluginManager().enablePlugin(plugin);
        return plugin;
    }

    public Economy economy() {
        return server.getServicesManager().getRegistration(Economy.class).getProvider();
    }

    /** A player who has joined at some time, online or not. */
    public Player player(String name) {
        return known.get(name.toLowerCase());
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "target/server/plugins/RPG-NPC").getAbsoluteFile();
        Console console = new Console(folder.getParentFile());
        console.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                console.run(line.trim());
            } catch (RuntimeException e) {
                console.server.log("[server] " + e);
                e.printStackTrace(System.out);
            }
        }
        // Only the plugin started from plugin.yml is disabled; Vault stays enabled, whereas
        // stopping a Bukkit server disables every plugin.
        console.server.getPluginManager().disablePlugin(console.plugin);
    }

    /** Runs one console line. */
    public void run(String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        server.log("> " + line);
        String[] w = line.split(" +");
        switch (w[0]) {
            case "join":
                join(w[1], line.contains(" op"), line.contains(" spout"));
                return;
            case "quit":
                Player quitter = online(w[1]);
                server.getPluginManager().callEvent(new PlayerQuitEvent(quitter));
                server.removeOnline(quitter);
                world.removeEntity(quitter);
                return;
            case "mob":
                Entity mob = world.spawnCreature(new Location(world, d(w[2]), d(w[3]), d(w[4])), mobType(w[1]));
                server.log("[server] spawned " + mob + " at " + mob.getLocation());
                return;
            case "chunk":
                if (w[1].equals("load")) {
                    world.getChunkAt(i(w[2]), i(w[3])).load();
                } else {
                    world.getChunkAt(i(w[2]), i(w[3])).unload();
                }
                return;
            case "tick":
                server.getScheduler().tick(w.length > 1 ? Long.parseLong(w[1]) : 20);
                return;
            case "entities":
                for (Entity e : world.getEntities()) {
                    Location l = e.getLocation();
                    server.log("[server] " + e + " at " + l + " yaw " + Math.round(l.getYaw()) + " pitch " + Math.round(l.getPitch()));
                }
                return;
            default:
                break;
        }
        if (w[0].startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            return;
        }
        Player p = online(w[0]);
        String rest = line.substring(w[0].length()).trim();
        if (rest.startsWith("/")) {
            server.dispatchCommand(p, rest.substring(1));
            return;
        }
        playerAction(p, w, rest);
    }

    private void playerAction(Player p, String[] w, String rest) {
        Location at = p.getLocation();
        switch (w[1]) {
            case "say":
                String text = rest.substring(3).trim();
                PlayerChatEvent chat = new PlayerChatEvent(p, text);
                server.getPluginManager().callEvent(chat);
                if (!chat.isCancelled()) {
                    // Sends the typed text to every online player; a Bukkit server instead formats
                    // the event's possibly changed message with its format and sends it only to
                    // its recipients.
                    for (Player other : server.getOnlinePlayers()) {
                        other.sendMessage("<" + p.getName() + "> " + text);
                    }
                }
                break;
            case "hold":
                ItemStack wanted = item(w[2], 1);
                ItemStack[] contents = p.getInventory().getContents();
                int slot = -1;
                for (int s = 0; s < contents.length && slot == -1; s++) {
                    if (contents[s] != null && contents[s].getTypeId() == wanted.getTypeId() && contents[s].getDurability() == wanted.getDurability()) {
                        slot = s;
                    }
                }
                for (int s = 0; s < contents.length && slot == -1; s++) {
                    if (contents[s] == null) {
                        p.getInventory().setItem(s, wanted);
                        slot = s;
                    }
                }
                p.getInventory().setHeldItemSlot(slot);
                server.log("[server] " + p.getName() + " holds " + p.getItemInHand());
                break;
            case "give":
                p.getInventory().addItem(new ItemStack(i(w[2]), i(w[3]), (short) (w.length > 4 ? i(w[4]) : 0)));
                break;
            case "inv":
                ItemStack[] items = p.getInventory().getContents();
                for (int s = 0; s < items.length; s++) {
                    if (items[s] != null) {
                        server.log("[" + p.getName() + " inv] slot " + s + ": " + items[s]);
                    }
                }
                break;
            case "goto":
                World to = w.length > 5 ? server.createWorld(w[5]) : p.getWorld();
                p.teleport(new Location(to, d(w[2]), d(w[3]), d(w[4]), at.getYaw(), at.getPitch()));
                break;
            case "click":
                if (w[2].equals("air")) {
                    // Fired even with an empty hand, while a Bukkit server fires no
                    // right-click-air event for an empty hand.
                    server.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, null));
                } else {
                    Block block = p.getWorld().getBlockAt(i(w[3]), i(w[4]), i(w[5]));
                    server.getPluginManager().callEvent(new PlayerInteractEvent(p, w[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, block));
                }
                break;
            case "npc":
                server.getPluginManager().callEvent(new PlayerInteractEntityEvent(p, NPCManager.find(w[2]).getBukkitEntity()));
                break;
            case "hit":
                EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(p, NPCManager.find(w[3]).getBukkitEntity(), 1);
                server.getPluginManager().callEvent(hit);
                server.log("[server] damage " + (hit.isCancelled() ? "cancelled" : "dealt"));
                break;
            case "break":
            case "damage":
            case "place":
                ItemStack type = item(w[2], 1);
                int x = at.getBlockX(), y = at.getBlockY() - 1, z = at.getBlockZ();
                p.getWorld().setBlock(x, y, z, type.getTypeId(), type.getDurability());
                Block block = p.getWorld().getBlockAt(x, y, z);
                // The block stays in the world whatever the handlers do; on a server an
                // uncancelled break turns it to air and a cancelled place takes it back.
                server.getPluginManager().callEvent(w[1].equals("break") ? new BlockBreakEvent(block, p)
                        : w[1].equals("damage") ? new BlockDamageEvent(block, p) : new BlockPlaceEvent(block, p));
                break;
            case "enchant":
                server.getPluginManager().callEvent(new EnchantItemEvent(p, new ItemStack(i(w[2]))));
                break;
            case "tame":
                server.getPluginManager().callEvent(new EntityTameEvent(p.getWorld().spawnCreature(at, mobType(w[2])), p));
                break;
            case "fish":
                Entity caught = w.length > 2 ? p.getWorld().spawnCreature(at, mobType(w[2])) : null;
                server.getPluginManager().callEvent(new PlayerFishEvent(p, caught, caught == null ? PlayerFishEvent.State.CAUGHT_FISH : PlayerFishEvent.State.CAUGHT_ENTITY));
                break;
            case "kill":
                LivingEntity victim = w[2].equals("player") ? online(w[3]) : nearest(p, mobType(w[2]));
                victim.setLastDamageCause(new EntityDamageByEntityEvent(p, victim, 20));
                if (!(victim instanceof Player)) {
                    victim.setHealth(0);
                }
                // A dying player gets a plain EntityDeathEvent here with health left unchanged;
                // Bukkit fires its subclass PlayerDeathEvent for players.
                server.getPluginManager().callEvent(new EntityDeathEvent(victim));
                server.log("[server] " + p.getName() + " killed " + victim);
                break;
            case "respawn":
                server.getPluginManager().callEvent(new PlayerRespawnEvent(p));
                break;
            case "money":
                if (w.length > 2) {
                    economy().setBalance(p.getName(), d(w[2]));
                }
                server.log("[server] " + p.getName() + " has " + economy().getBalance(p.getName()) + " " + economy().currencyNamePlural());
                break;
            case "perm":
                p.permissions.add(w[2].toLowerCase());
                break;
            default:
                server.log("[server] unknown console line");
        }
    }

    public Player join(String name, boolean op, boolean spout) {
        Player p = known.get(name.toLowerCase());
        Location spawn = new Location(world, 0.5, 64, 0.5);
        if (p == null || spout != p instanceof SpoutPlayer) {
            Player before = p;
            p = spout ? new SpoutPlayer(name, spawn) : new Player(name, spawn);
            if (before != null) {
                p.playedBefore = true;
                for (int s = 0; s < 36; s++) {
                    p.getInventory().setItem(s, before.getInventory().getItem(s));
                }
            }
            known.put(name.toLowerCase(), p);
        } else {
            p.playedBefore = true;
        }
        p.op = op;
        p.getWorld().addEntity(p);
        PlayerLoginEvent login = new PlayerLoginEvent(p);
        server.getPluginManager().callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            p.getWorld().removeEntity(p);
            server.log("[server] " + name + " was refused: " + login.getKickMessage());
            return p;
        }
        server.addOnline(p);
        server.getPluginManager().callEvent(new PlayerJoinEvent(p));
        if (spout) {
            server.getPluginManager().callEvent(new SpoutCraftEnableEvent((SpoutPlayer) p));
        }
        return p;
    }

    private Player online(String name) {
        Player p = server.getPlayer(name);
        if (p == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return p;
    }

    /** The nearest living mob of that type in the player's world, or a new one at the player's side. */
    private LivingEntity nearest(Player p, EntityType type) {
        LivingEntity best = null;
        for (Entity e : p.getWorld().getEntities()) {
            if (e.getType() == type && e instanceof LivingEntity && !(e instanceof Player)
                    && (best == null || e.getLocation().distance(p.getLocation()) < best.getLocation().distance(p.getLocation()))) {
                best = (LivingEntity) e;
            }
        }
        return best != null ? best : p.getWorld().spawnCreature(p.getLocation(), type);
    }

    private static EntityType mobType(String name) {
        EntityType type = EntityType.fromName(name);
        return type != null ? type : EntityType.valueOf(name.toUpperCase());
    }

    private static ItemStack item(String spec, int amount) {
        String[] parts = spec.split(":");
        return new ItemStack(i(parts[0]), amount, (short) (parts.length > 1 ? i(parts[1]) : 0));
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }
}
