package me.evlaren.rpgnpc.external;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Sends the plugin's name and version, the server version and the number of players online to the
 * statistics server, soon after start and then every 10 minutes. The server is identified by a guid
 * kept in PluginMetrics/config.yml; the statistics server's address comes from the system property
 * rpgnpc.metrics.url.
 */
public class BukkitMetrics {

	private static final long PING_INTERVAL = 10 * 60 * 20L;
	private final Plugin plugin;
	private final String guid;
	private final String site;

	public BukkitMetrics(Plugin plugin) throws IOException {
		this.plugin = plugin;
		this.site = System.getProperty("rpgnpc.metrics.url", "http://report.mcstats.org");
		File configFile = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics/config.yml");
		YamlConfiguration config = new YamlConfiguration();
		if (configFile.exists()) {
			try {
				config.load(configFile);
			} catch (InvalidConfigurationException e) {
				// A broken file is written anew with a new guid.
			}
		}
		if (config.getString("guid") == null) {
			config.set("guid", UUID.randomUUID().toString());
			config.save(configFile);
		}
		guid = config.getString("guid");
	}

	public void start() {
		plugin.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				try {
					postPlugin();
				} catch (IOException e) {
					plugin.getLogger().info("[Metrics] " + e.getMessage());
				}
			}
		}, 0L, PING_INTERVAL);
	}

	private void postPlugin() throws IOException {
		String data = "guid=" + encode(guid) + "&version=" + encode(plugin.getDescription().getVersion())
				+ "&server=" + encode(plugin.getServer().getVersion())
				+ "&players=" + plugin.getServer().getOnlinePlayers().length;
		HttpURLConnection connection = (HttpURLConnection) new URL(site + "/plugin/" + encode(plugin.getDescription().getName())).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(data.getBytes("UTF-8"));
		out.close();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("Statistics server answered " + connection.getResponseCode());
		}
	}

	private static String encode(String text) throws IOException {
		return URLEncoder.encode(text, "UTF-8");
	}
}
