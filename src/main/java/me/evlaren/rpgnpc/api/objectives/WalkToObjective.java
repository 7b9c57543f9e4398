/*
 * Models a walk-to objective whose goal is an area given by two corner strings of the form
 * "x:y:z:world". It adds a display name for the place, messages to send on arrival and a flag for
 * showing coordinates, all loaded after the base constructor runs. It replaces the base goal
 * handling: getGoal joins both corners with a comma, and the hook key also carries the quest name
 * and objective number. Progress is read from, and reset in, the active quest player's hook map.
 */
package me.evlaren.rpgnpc.api.objectives;

import java.util.ArrayList;
import java.util.List;

import me.evlaren.rpgnpc.QuesterMain;
import me.evlaren.rpgnpc.api.Quest;
import me.evlaren.rpgnpc.api.QuestPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WalkToObjective extends QuestObjective {
    /**
     * Index 0 holds the left corner and index 1 the right. The loading constructor swaps in an
     * array built from the configured goal list, which needs at least two entries for getGoal and
     * the setters to work.
     */
    private Object[] goal = new String[2];
    private String locationName;
    private List<String> arrivalMessages;
    private boolean showCoordinates;

    public WalkToObjective(QuesterMain plugin) {
        super(plugin);
        arrivalMessages = new ArrayList<>();
    }

    public WalkToObjective(QuesterMain plugin, Quest quest, int objectiveNumber) {
        super(plugin, quest, objectiveNumber);
        goal = (plugin.quest.getStringList("quest." + quest.getName() + ".objective." + objectiveNumber + ".goal")).toArray();
        locationName = plugin.quest.getString("quest." + quest.getName() + ".objective." + objectiveNumber + ".locationname");
        arrivalMessages = plugin.quest.getStringList("quest." + quest.getName() + ".objective." + objectiveNumber + ".arrivalmessages");
        showCoordinates = plugin.quest.getBoolean("quest." + quest.getName() + ".objective." + objectiveNumber + ".showco-ordinates");
    }

    public void addArrivalMessage(String message) {
        this.arrivalMessages.add(message);
    }

    public List<String> getArrivalMessage() {
        return this.arrivalMessages;
    }

    @Override
    public String getGoal() {
        // Example: corners "10:64:-5:world" and "20:70:5:world" give
        // "10:64:-5:world,20:70:5:world", and that string becomes part of the hook keys.
        return this.goal[0] + "," + this.goal[1];
    }

    public Object getLeftLocation() {
        return goal[0];
    }

    public String getLocationName() {
        return locationName;
    }

    public Object getRightLocation() {
        return goal[1];
    }

    public boolean getShowCoordinates() {
        return showCoordinates;
    }

    public boolean hasShowCoordinates() {
        return this.showCoordinates;
    }

    @Override
    public boolean isObjectiveMet(Player player) {
        // Quest name and objective number are added to the key, so walk-to objectives with equal
        // areas keep separate counts, e.g. "walkto.<goal>-Q-2".
        String[] amountfarmed = plugin.activePlayerManager.getActiveQuestPlayerByName(player.getName()).getHooks().get(this.getType().getName().toLowerCase() + "." + this.getGoal() + "-" + this.getFromQuest().getName() + "-" + this.getObjectiveNumber()).split("/");
        if (Integer.parseInt(amountfarmed[0]) >= this.getAmount())
            return true;
        else
            return false;
    }

    /**
     * Unlike the base class, this does not subtract the amount; it sets the entry to "0/0" and
     * creates it if missing.
     */
    @Override
    public void removeHooks(String playerName) {
        QuestPlayer hp = plugin.activePlayerManager.getActiveQuestPlayerByName(playerName);
        hp.getHooks().put(this.getType().getName().toLowerCase() + "." + this.getGoal() + "-" + this.getFromQuest().getName() + "-" + this.getObjectiveNumber(), "0/0");
    }

    /**
     * Turns "&" plus a digit or lowercase a-f into a section-sign colour code, e.g. "&aWelcome"
     * becomes "§aWelcome"; other "&" pairs stay as written.
     */
    public void sendArrivalMessages(Player player) {
        for (String msg : arrivalMessages)
            player.sendMessage(msg.replaceAll("(&([a-f0-9]))", "§$2"));
    }

    public void setArrivalMessage(List<String> arrivalMessage) {
        this.arrivalMessages = arrivalMessage;
    }

    /**
     * Only block coordinates are stored, so fractional positions are floored, e.g. x 10.7 is kept
     * as 10.
     */
    public void setCuboid(Location loc1, Location loc2) {
        goal[0] = loc1.getBlockX() + ":" + loc1.getBlockY() + ":" + loc1.getBlockZ() + ":" + loc1.getWorld().getName();
        goal[1] = loc2.getBlockX() + ":" + loc2.getBlockY() + ":" + loc2.getBlockZ() + ":" + loc2.getWorld().getName();
    }

    public void setLeftLocation(Location loc) {
        goal[0] = loc.getBlockX() + ":" + loc.getBlockY() + ":" + loc.getBlockZ() + ":" + loc.getWorld().getName();
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setRightLocation(Location loc) {
        goal[1] = loc.getBlockX() + ":" + loc.getBlockY() + ":" + loc.getBlockZ() + ":" + loc.getWorld().getName();
    }

    public void setShowCoordinates(boolean showCoordinates) {
        this.showCoordinates = showCoordinates;
    }
}
