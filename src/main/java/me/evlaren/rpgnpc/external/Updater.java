package me.evlaren.rpgnpc.external;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bukkit.plugin.Plugin;
import org.w3c.dom.Element;

/**
 * Checks the plugin's files feed on the update site and, unless told not to, downloads a newer file
 * into the server's update folder. The check runs in the constructor; getResult tells how it went.
 * The site's address comes from the system property rpgnpc.updater.url.
 */
public class Updater {

	public enum UpdateType {
		DEFAULT, NO_DOWNLOAD
	}

	public enum UpdateResult {
		SUCCESS, NO_UPDATE, FAIL_DOWNLOAD, FAIL_DBO, FAIL_NOVERSION, FAIL_BADSLUG, UPDATE_AVAILABLE
	}

	private final Plugin plugin;
	private final boolean announce;
	private UpdateResult result;
	private String versionTitle;
	private String versionLink;
	private String latestVersion;

	public Updater(Plugin plugin, String slug, File file, UpdateType type, boolean announce) {
		this.plugin = plugin;
		this.announce = announce;
		String site = System.getProperty("rpgnpc.updater.url", "http://dev.bukkit.org");
		if (!readFeed(site + "/server-mods/" + slug + "/files.rss")) {
			return;
		}
		int v = versionTitle.lastIndexOf('v');
		// The title reads like "RPG-NPC v1.2": the version is what follows the last "v".
		if (v == -1 || !versionTitle.substring(v + 1).trim().matches("\\d+(\\.\\d+)*")) {
			result = UpdateResult.FAIL_NOVERSION;
			return;
		}
		latestVersion = versionTitle.substring(v + 1).trim();
		if (!isNewer(latestVersion, plugin.getDescription().getVersion())) {
			result = UpdateResult.NO_UPDATE;
		} else if (type == UpdateType.NO_DOWNLOAD) {
			result = UpdateResult.UPDATE_AVAILABLE;
		} else {
			result = download(new File(plugin.getServer().getUpdateFolderFile(), file.getName())) ? UpdateResult.SUCCESS : UpdateResult.FAIL_DOWNLOAD;
		}
	}

	public UpdateResult getResult() {
		return result;
	}

	public String getLatestVersionString() {
		return latestVersion;
	}

	/**
	 * Reads the newest item of the feed. An unknown slug is answered with 404, any other failure
	 * means the site could not be reached.
	 */
	private boolean readFeed(String feed) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(feed).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				result = UpdateResult.FAIL_BADSLUG;
				return false;
			}
			InputStream in = connection.getInputStream();
			Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item").item(0);
			in.close();
			if (item == null) {
				result = UpdateResult.FAIL_BADSLUG;
				return false;
			}
			versionTitle = item.getElementsByTagName("title").item(0).getTextContent();
			versionLink = new URL(new URL(feed), item.getElementsByTagName("link").item(0).getTextContent().trim()).toString();
			return true;
		} catch (Exception e) {
			result = UpdateResult.FAIL_DBO;
			return false;
		}
	}

	/**
	 * Compares dotted version numbers part by part, so 1.10 is newer than 1.9.
	 */
	private boolean isNewer(String latest, String current) {
		String[] l = latest.split("\\.");
		String[] c = current.replaceAll("[^0-9.]", "").split("\\.");
		for (int i = 0; i < Math.max(l.length, c.length); i++) {
			int a = i < l.length ? Integer.parseInt(l[i]) : 0;
			int b = i < c.length && !c[i].isEmpty() ? Integer.parseInt(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private boolean download(File target) {
		try {
			target.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(versionLink).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			long size = connection.getContentLengthLong();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[1024];
			long done = 0;
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				done += len;
				if (announce && size > 0 && (done - len) * 10 / size != done * 10 / size) {
					plugin.getLogger().info("Downloading update: " + (done * 100 / size) + "% of " + size + " bytes.");
				}
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
