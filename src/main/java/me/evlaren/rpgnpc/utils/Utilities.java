/*
 * Validates values that players type in, returning true when the input is acceptable. Otherwise
 * most checks send the player a dark red message naming the input and return false. Item checks
 * compare a numeric ID against fixed lists, while text checks go through Bukkit lookups for entity
 * types, potion effects and plugin commands. getItemName turns "id" or "id:data" into a material
 * name. The plugin reference sits in a static field set by the constructor, and isCommand needs
 * it.
 */
package me.evlaren.rpgnpc.utils;

import me.evlaren.rpgnpc.QuesterMain;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class Utilities {

	/**
	 * Static, so every instance shares it, and the most recently constructed Utilities decides
	 * which plugin isCommand asks.
	 */
	public static QuesterMain plugin;

	public Utilities(QuesterMain questerMain) {
		plugin = questerMain;
	}

	/**
	 * "1" goes through Material.getMaterial. "35:4" builds an ItemStack with that data value, but
	 * only its type's name is returned. Any other shape, a non-numeric part, or an ID with no
	 * material gives null. isInteger gets a null player, so no message is sent from here.
	 */
	public String getItemName(String item) {
		String[] itemsplit = item.split(":");
		int length = itemsplit.length;
		if (length == 1) {
			if (this.isInteger(itemsplit[0], null)) {
				Material m = Material.getMaterial(Integer.parseInt(itemsplit[0]));
				if (m != null) {
					return m.name();
				}
			}
		}
		else if (length == 2) {
			if (this.isInteger(itemsplit[0], null) && this.isInteger(itemsplit[1], null)) {
				ItemStack is = new ItemStack(Integer.parseInt(itemsplit[0]), 1, Short.parseShort(itemsplit[1]));
				if (is.getType() != null) {
					return is.getType().name();
				}
			}
		}
		return null;
	}
	
	public boolean isBoots(int id, Player player) {
		if (!(id == 301) && !(id == 305) && !(id == 309) && !(id == 313) && !(id == 317)) {
			player.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + id + ChatColor.DARK_RED + " is not feet armor!");
			return false;
		}
		return true;
	}
	
	public boolean isChantItem(String item, Player player) {
		// The item must already be a plain whole number; otherwise parseInt throws here before any
		// message is sent.
		int intitem = Integer.parseInt(item);
		if (!(intitem == 298) && !(intitem == 299) && !(intitem == 300) && !(intitem == 301) && !(intitem == 302) && !(intitem == 303) && !(intitem == 304) && !(intitem == 305) && !(intitem == 306) && !(intitem == 307) && !(intitem == 308) && !(intitem == 309) && !(intitem == 310) && !(intitem == 311)
				&& !(intitem == 312) && !(intitem == 313) && !(intitem == 314) && !(intitem == 315) && !(intitem == 316) && !(intitem == 317) && !(intitem == 267) && !(intitem == 268) && !(intitem == 269) && !(intitem == 270) && !(intitem == 271) && !(intitem == 272) && !(intitem == 273)
				&& !(intitem == 274) && !(intitem == 275) && !(intitem == 276) && !(intitem == 277) && !(intitem == 278) && !(intitem == 279) && !(intitem == 283) && !(intitem == 284) && !(intitem == 285) && !(intitem == 286) && !(intitem == 256) && !(intitem == 257) && !(intitem == 258)
				&& !(intitem == 290) && !(intitem == 291) && !(intitem == 292) && !(intitem == 293) && !(intitem == 294) && !(intitem == 261) && !(intitem == 340)) {
			player.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + intitem + ChatColor.DARK_RED + " is not enchantable!");
			return false;
		}
		return true;
	}

	public boolean isChestplate(int id, Player player) {
		if (!(id == 299) && !(id == 303) && !(id == 307) && !(id == 311) && !(id == 315)) {
			player.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + id + ChatColor.DARK_RED + " is not a chestplate!");
			return false;
		}
		return true;
	}

	public boolean isCommand(String command, Player player) {
		// Only commands that getPluginCommand finds count. The name is given without a slash,
		// which the message adds back.
		if (plugin.getServer().getPluginCommand(command) != null) {
			return true;
		}
		player.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + "/" + command + ChatColor.DARK_RED + " is not a command!");
		return false;
	}

	public boolean isDouble(String input, Player player) {
		try{
			// Anything Double.parseDouble accepts passes, such as "2.5" or "1e3". The parsed value
			// is discarded.
			Double.parseDouble(input); 
			return true; 
		} catch(NumberFormatException nFE){
			player.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + input + ChatColor.DARK_RED + " is not a value!");
        } 
		return false;
	}

	public boolean isHelmet(int id, Player player) {
		// Seven IDs pass here, two more than the other armor checks accept.
		if (!(id == 298) && !(id == 302) && !(id == 306) && !(id == 310) && !(id == 314) && !(id == 86) && !(id == 91)) {
			player.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + id + ChatColor.DARK_RED + " is not a helmet!");
			return false;
		}
		return true;
	}

	/**
	 * Checks "n" or "n:m". An empty string splits to one empty part, which fails parsing and
	 * returns false, as does any other number of parts. With a null player no message is sent.
	 */
	public boolean isInteger(String input, Player player) {
		String[] insplit = input.split(":");
		try {  
			if (insplit.length == 1) {
				Integer.parseInt(insplit[0]);
			}
			else if (insplit.length == 2) {
				Integer.parseInt(insplit[0]);
				Integer.parseInt(insplit[1]);
			}
			else {
				// Three or more parts take the same catch path and get the same message. Trailing
				// colons are dropped by split, so "1:2:" still counts as two parts and passes.
				throw new NumberFormatException(input);
			}
			return true; 
		} catch(NumberFormatException nFE){
			if (player != null) {
				player.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + input + ChatColor.DARK_RED + " is not a value!");
			}
        } 
		return false;
	}

	public boolean isLeggings(int id, Player player) {
		if (!(id == 300) && !(id == 304) && !(id == 308) && !(id == 312) && !(id == 316)) {
			player.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + id + ChatColor.DARK_RED + " is not leg armor!");
			return false;
		}
		return true;
	}
	
	public boolean isMob(String input, Player player) {  
		try {
			// fromName gives null for an unknown name. The toString call on it then throws into
			// the catch below, which reports the input as not a mob.
			EntityType e = EntityType.fromName(input);
			String econv = e.toString();
	        // Living types pass except the player type, whose enum name is compared without regard
	        // to case.
	        if (econv.equalsIgnoreCase("player") || !(e.isAlive())) {
	        	player.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + input + ChatColor.DARK_RED + " is not a mob!");
	        	return false;
	        }
			return true; 
		} catch(Exception e){
			player.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + input + ChatColor.DARK_RED + " is not a mob!");
			return false;
        } 
	}
	
	public boolean isPotionEffect(String input, Player player) {  
		try {
			// An unknown name gives null and falls through to the message after the try, the same
			// one the catch sends.
			PotionEffectType pE = PotionEffectType.getByName(input);
			if (pE != null) {
				return true;
			}
		} catch (Exception e) {
			player.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + input + ChatColor.DARK_RED + " is not a potion effect!");
			return false;
		}
		player.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + input + ChatColor.DARK_RED + " is not a potion effect!");
		return false;
	}
	
	public boolean isTameableMob(String mob, Player player) {
		// Only these two names pass, in any letter case.
		if (!(mob.equalsIgnoreCase("ocelot")) && !(mob.equalsIgnoreCase("wolf"))) {
			player.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + mob + ChatColor.DARK_RED + " cannot be tamed!");
			return false;
		}
		return true;
	}
}
