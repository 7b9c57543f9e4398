/*
 * Reads the plugin's settings from plugin.config into plain fields, once from the constructor and
 * again on every call to loadSettings, and hands them out through getters. Time values are scaled
 * by 20 on load, so callers get server ticks rather than the seconds or minutes written in the
 * config. The section of limited-quest permissions is parsed into a name-to-number map, and each
 * name is also registered with the server as a permission. The setters only replace the in-memory
 * fields, and the next loadSettings overwrites all of them with the config's values again.
 */
package me.evlaren.rpgnpc.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.evlaren.rpgnpc.QuesterMain;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class Settings {

	/**
	 * Source of the config that loadSettings reads, and of the server and logger used when
	 * registering permissions.
	 */
	private final QuesterMain plugin;

	/** General **/
	private int toolID;
	/**
	 * In ticks: the configured minutes times 60 times 20.
	 */
	private long playerSaveInterval;
	/**
	 * In ticks: the configured value times 20, truncated toward zero.
	 */
	private long globalNPCReactionTime;

	/** Books **/
	private double queslistbookPrice;
	private double quesinfobookPrice;
	private boolean questinfobookRefreshOnAccept;
	private boolean questinfobookRefreshOnOpen;
	private boolean questinfobookSpawnOnAccept;
	private double questlogbookPrice;
	private boolean globalSpawnOnRespawn;
	private boolean globalSpawnOnFirstLogin;
	private boolean globalSpawnOnLogin;

	/** Player **/
	private Map<String, Integer> limitedQuestPermissions;
	private int limitedQuestAmount;

	/** Updater **/
	private boolean updaterState;
	private boolean updaterNoDownload;
	private boolean updaterShowProgress;
	private boolean updaterAllowOutput;

	/** Commands **/
	private boolean rpgCommand;
	private boolean rnCommand;
	private boolean rpCommand;
	private boolean questCommand;
	private boolean qCommand;
	private boolean aQuestCommand;

	/** Metrics **/
	private boolean metrics;

	/**
	 * loadSettings runs here, so plugin.config must already be loaded and must contain the
	 * players.global.limitedquestsperms section before a Settings is built.
	 */
	public Settings(QuesterMain plugin) {
		this.plugin = plugin;
		loadSettings();
	}

	public long getGlobalNPCReactionTime() {
		return globalNPCReactionTime;
	}

	public int getLimitedQuestAmount() {
		return limitedQuestAmount;
	}

	public Map<String, Integer> getLimitedQuestPermissions() {
		return limitedQuestPermissions;
	}

	/**
	 * Formats each entry as "name:number", so an entry vip with 5 gives "vip:5". Order follows the
	 * HashMap, not the config. Returns null, not an empty list, when no permissions loaded.
	 */
	public List<String> getListedLimitedQuestPermissions() {
		List<String> perms = new ArrayList<String>();
		if (limitedQuestPermissions != null) {
			for (String perm : limitedQuestPermissions.keySet()) {
				perms.add(perm + ":" + limitedQuestPermissions.get(perm));
			}
			return perms;
		}
		return null;
	}

	public long getPlayerSaveInterval() {
		return playerSaveInterval;
	}

	public double getQuesinfobookPrice() {
		return quesinfobookPrice;
	}

	public double getQueslistbookPrice() {
		return queslistbookPrice;
	}

	public double getQuestlogbookPrice() {
		return questlogbookPrice;
	}

	public int getToolID() {
		return toolID;
	}

	public boolean hasaQuestCommand() {
		return aQuestCommand;
	}

	public boolean hasGlobalSpawnOnFirstLogin() {
		return globalSpawnOnFirstLogin;
	}

	public boolean hasGlobalSpawnOnLogin() {
		return globalSpawnOnLogin;
	}

	public boolean hasGlobalSpawnOnRespawn() {
		return globalSpawnOnRespawn;
	}

	public boolean hasMetrics() {
		return metrics;
	}

	public boolean hasqCommand() {
		return qCommand;
	}

	public boolean hasQuestCommand() {
		return questCommand;
	}

	public boolean hasQuestinfobookRefreshOnAccept() {
		return questinfobookRefreshOnAccept;
	}

	public boolean hasQuestinfobookRefreshOnOpen() {
		return questinfobookRefreshOnOpen;
	}

	public boolean hasQuestinfobookSpawnOnAccept() {
		return questinfobookSpawnOnAccept;
	}

	public boolean hasRnCommand() {
		return rnCommand;
	}

	public boolean hasRpCommand() {
		return rpCommand;
	}

	public boolean hasRpgCommand() {
		return rpgCommand;
	}

	public boolean hasUpdaterAllowOutput() {
		return updaterAllowOutput;
	}

	public boolean hasUpdaterNoDownload() {
		return updaterNoDownload;
	}

	public boolean hasUpdaterShowProgress() {
		return updaterShowProgress;
	}

	public boolean hasUpdaterState() {
		return updaterState;
	}

	/**
	 * Each key becomes an entry and also registers "rpg.limitedquests.<key>" as a permission that
	 * defaults to operators. A value that does not parse as an int is logged and skipped; the
	 * other keys still load.
	 */
	private void loadLimitedQuestPerms(Map<String, Object> permissionMap) {
		// Only direct keys arrive here because getValues(false) is used. A nested section
		// therefore shows up as a section object whose text does not parse, and it is logged like
		// any other bad value.
		Set<String> perms = permissionMap.keySet();
		Map<String, Integer> newMap = new HashMap<String, Integer>();
		for (String perm : perms) {
			try {
				// The value is turned into text before parsing, so a YAML number 3 and a string
				// "3" both give 3. A null value throws as well and lands in the same catch.
				newMap.put(perm, Integer.parseInt(permissionMap.get(perm).toString()));
				// The entry is stored before this permission is built and registered, so a failure
				// during registration still leaves the number in the map while the error is
				// logged.
				Permission permission = new Permission("rpg.limitedquests." + perm);
				permission.setDefault(PermissionDefault.OP);
				plugin.getServer().getPluginManager().addPermission(permission);
			} catch (Exception e) {
				plugin.getLogger().severe("Invalid limited quest permission! at: " + perm + ": " + permissionMap.get(perm));
			}
		}
		// An empty result is stored as null, and getListedLimitedQuestPermissions then returns
		// null too.
		limitedQuestPermissions = newMap.keySet().size() == 0 ? null : newMap;
	}

	public void loadSettings() {
		// A key missing from the config falls back to Bukkit's default for the getter type (0, 0.0
		// or false) unless the configuration carries defaults.
		toolID = plugin.config.getInt("settings.tool");
		// For example, 1.5 in the config gives 30 ticks, and 0.33 gives 6.6, which the cast
		// truncates to 6.
		globalNPCReactionTime = (long) (plugin.config.getDouble("settings.npcreactiontime") * 20);
		// For example, 5 minutes gives 5 * 60 * 20 = 6000 ticks. The arithmetic becomes long only
		// at the final 20L.
		playerSaveInterval = plugin.config.getInt("database.player-saving-interval") * 60 * 20L;
		queslistbookPrice = plugin.config.getDouble("books.questlistbook.price");
		quesinfobookPrice = plugin.config.getDouble("books.questinfobook.price");
		questinfobookRefreshOnAccept = plugin.config.getBoolean("books.questinfobook.refresh.onAccept");
		questinfobookRefreshOnOpen = plugin.config.getBoolean("books.questinfobook.refresh.onOpen");
		questinfobookSpawnOnAccept = plugin.config.getBoolean("books.questinfobook.spawn.onAccept");
		questlogbookPrice = plugin.config.getDouble("books.questlogbook.price");
		updaterState = plugin.config.getBoolean("updater.state");
		updaterNoDownload = plugin.config.getBoolean("updater.no-download");
		updaterShowProgress = plugin.config.getBoolean("updater.show-progress");
		updaterAllowOutput = plugin.config.getBoolean("updater.allow-output");
		metrics = plugin.config.getBoolean("statistics.state");
		globalSpawnOnRespawn = plugin.config.getBoolean("books.global.respawn.onRespawn");
		globalSpawnOnFirstLogin = plugin.config.getBoolean("books.global.respawn.onFirstLogin");
		globalSpawnOnLogin = plugin.config.getBoolean("books.global.respawn.onLogin");
		// Each direct child of this section is parsed and registered as a permission by
		// loadLimitedQuestPerms.
		loadLimitedQuestPerms(plugin.config.getConfigurationSection("players.global.limitedquestsperms").getValues(false));
		limitedQuestAmount = plugin.config.getInt("players.global.limitedquests");
		rpgCommand = plugin.config.getBoolean("commands.rpg");
		rnCommand = plugin.config.getBoolean("commands.rn");
		rpCommand = plugin.config.getBoolean("commands.rp");
		questCommand = plugin.config.getBoolean("commands.quest");
		qCommand = plugin.config.getBoolean("commands.q");
		aQuestCommand = plugin.config.getBoolean("commands.aQuest");
	}

	public void setaQuestCommand(boolean aQuestCommand) {
		this.aQuestCommand = aQuestCommand;
	}

	public void setGlobalNPCReactionTime(long globalNPCReactionTime) {
		this.globalNPCReactionTime = globalNPCReactionTime;
	}

	public void setGlobalSpawnOnFirstLogin(boolean globalSpawnOnFirstLogin) {
		this.globalSpawnOnFirstLogin = globalSpawnOnFirstLogin;
	}

	public void setGlobalSpawnOnLogin(boolean globalSpawnOnLogin) {
		this.globalSpawnOnLogin = globalSpawnOnLogin;
	}

	public void setGlobalSpawnOnRespawn(boolean globalSpawnOnRespawn) {
		this.globalSpawnOnRespawn = globalSpawnOnRespawn;
	}

	public void setLimitedQuestAmount(int limitedQuestAmount) {
		this.limitedQuestAmount = limitedQuestAmount;
	}

	public void setLimitedQuestPermissions(Map<String, Integer> limitedQuestPermissions) {
		this.limitedQuestPermissions = limitedQuestPermissions;
	}

	public void setMetrics(boolean metrics) {
		this.metrics = metrics;
	}

	public void setPlayerSaveInterval(long playerSaveInterval) {
		this.playerSaveInterval = playerSaveInterval;
	}

	public void setqCommand(boolean qCommand) {
		this.qCommand = qCommand;
	}

	public void setQuesinfobookPrice(double quesinfobookPrice) {
		this.quesinfobookPrice = quesinfobookPrice;
	}

	public void setQueslistbookPrice(double queslistbookPrice) {
		this.queslistbookPrice = queslistbookPrice;
	}

	public void setQuestCommand(boolean questCommand) {
		this.questCommand = questCommand;
	}

	public void setQuestinfobookRefreshOnAccept(boolean questinfobookRefreshOnAccept) {
		this.questinfobookRefreshOnAccept = questinfobookRefreshOnAccept;
	}

	public void setQuestinfobookRefreshOnOpen(boolean questinfobookRefreshOnOpen) {
		this.questinfobookRefreshOnOpen = questinfobookRefreshOnOpen;
	}

	public void setQuestinfobookSpawnOnAccept(boolean questinfobookSpawnOnAccept) {
		this.questinfobookSpawnOnAccept = questinfobookSpawnOnAccept;
	}

	public void setQuestlogbookPrice(double questlogbookPrice) {
		this.questlogbookPrice = questlogbookPrice;
	}

	public void setRnCommand(boolean rnCommand) {
		this.rnCommand = rnCommand;
	}

	public void setRpCommand(boolean rpCommand) {
		this.rpCommand = rpCommand;
	}

	public void setRpgCommand(boolean rpgCommand) {
		this.rpgCommand = rpgCommand;
	}

	public void setToolID(int toolID) {
		this.toolID = toolID;
	}

	public void setUpdaterAllowOutput(boolean updaterAllowOutput) {
		this.updaterAllowOutput = updaterAllowOutput;
	}

	public void setUpdaterNoDownload(boolean updaterNoDownload) {
		this.updaterNoDownload = updaterNoDownload;
	}

	public void setUpdaterShowProgress(boolean updaterShowProgress) {
		this.updaterShowProgress = updaterShowProgress;
	}

	public void setUpdaterState(boolean updaterState) {
		this.updaterState = updaterState;
	}
}
