/*
 * Holds one quest objective: its type, goal text, target amount, reward strings and required flag,
 * loaded from the plugin's quest configuration or built up through setters. isObjectiveMet decides
 * completion in one of two ways. Collect objectives probe the player's inventory. Every other type
 * reads a "count/target" string from the active quest player's hook map, under a key built from
 * the lowercased type name and goal. removeHooks later takes this objective's amount back out of
 * that same entry.
 */
package me.evlaren.rpgnpc.api.objectives;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.evlaren.rpgnpc.QuesterMain;
import me.evlaren.rpgnpc.api.Quest;
import me.evlaren.rpgnpc.api.QuestPlayer;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class QuestObjective {
    public QuesterMain plugin;
    private Quest fromQuest;
    private int objectiveNumber;
    private ObjectiveType type;
    private String goal;
    private int amount;
    private List<String> rewards;
    private boolean required;

    /**
     * Empty objective to be filled in by setters; type, goal and amount stay unset until set, and
     * rewards starts as an empty mutable list.
     */
    public QuestObjective(QuesterMain plugin) {
        this.plugin = plugin;
        rewards = new ArrayList<>();
    }

    /**
     * Reads each field from "quest.<quest name>.objective.<number>.<field>". The amount must parse
     * as an integer, or construction fails with NumberFormatException; Boolean.valueOf gives true
     * only for "true" in any case.
     */
    public QuestObjective(QuesterMain plugin, Quest quest, int objectiveNumber) {
        this.plugin = plugin;
        this.type = ObjectiveType.fromString(plugin.quest.getString("quest." + quest.getName() + ".objective." + objectiveNumber + ".type"));
        this.goal = plugin.quest.getString("quest." + quest.getName() + ".objective." + objectiveNumber + ".goal");
        this.amount = Integer.parseInt(plugin.quest.getString("quest." + quest.getName() + ".objective." + objectiveNumber + ".amount"));
        this.rewards = plugin.quest.getStringList("quest." + quest.getName() + ".objective." + objectiveNumber + ".reward");
        this.required = Boolean.valueOf(plugin.quest.getString("quest." + quest.getName() + ".objective." + objectiveNumber + ".required"));
        this.objectiveNumber = objectiveNumber;
        fromQuest = quest;
    }

    public void addReward(String reward) {
        this.rewards.add(reward);
    }

    public int getAmount() {
        return amount;
    }

    public Quest getFromQuest() {
        return fromQuest;
    }

    public String getGoal() {
        return goal;
    }

    public int getObjectiveNumber() {
        return objectiveNumber;
    }

    public List<String> getRewards() {
        return rewards;
    }

    public ObjectiveType getType() {
        return type;
    }

    @SuppressWarnings("deprecation")
    public boolean isObjectiveMet(Player player) {
        // Collect objectives are checked by removing the items and giving back what was taken
        if (type == ObjectiveType.COLLECT) {
            // The goal is "id" or "id:data"; any other number of parts gives false.
            String[] item = goal.split(":");
            if (item.length == 1) {
                // removeItem returns what it could not take, keyed by argument index, so entry 0
                // is the shortfall for this single stack.
                HashMap<Integer, ItemStack> couldnotremove = player.getInventory().removeItem(new ItemStack(Integer.parseInt(item[0]), amount));
                int leftover = couldnotremove.isEmpty() ? 0 : couldnotremove.get(0).getAmount();
                // Every item was taken, so the full amount is put back and the inventory ends as
                // it began.
                if (leftover == 0) {
                    ItemStack is = new ItemStack(Integer.parseInt(item[0]), amount);
                    player.getInventory().addItem(is);
                    return true;
                } else {
                    // Example: amount 5 and the player holds 3; leftover is 2, so 3 were removed
                    // and 3 are given back. If the player held none, cleftover is 0 and nothing
                    // needs returning.
                    int cleftover = amount - leftover;
                    if (cleftover == 0)
                        return false;
                    ItemStack is = new ItemStack(Integer.parseInt(item[0]), cleftover);
                    player.getInventory().addItem(is);
                    return false;
                }
            } else if (item.length == 2) {
                // Same probe as above, but the data value from the second part limits the match to
                // that item variant.
                HashMap<Integer, ItemStack> couldnotremove = player.getInventory().removeItem(new ItemStack(Integer.parseInt(item[0]), amount, Byte.parseByte(item[1])));
                int leftover = couldnotremove.isEmpty() ? 0 : couldnotremove.get(0).getAmount();
                if (leftover == 0) {
                    ItemStack is = new ItemStack(Integer.parseInt(item[0]), amount, Byte.parseByte(item[1]));
                    player.getInventory().addItem(is);
                    return true;
                } else {
                    int cleftover = amount - leftover;
                    if (cleftover == 0)
                        return false;
                    ItemStack is = new ItemStack(Integer.parseInt(item[0]), cleftover, Byte.parseByte(item[1]));
                    player.getInventory().addItem(is);
                    return false;
                }
            }
            return false;
        }
        else {
            // Other types read the player's hook "<name>.<goal>" with value "count/target", e.g.
            // "killmob.zombie" mapped to "3/5". The objective is met once count reaches amount.
            String[] amountfarmed = plugin.activePlayerManager.getActiveQuestPlayerByName(player.getName()).getHooks().get(this.type.getName().toLowerCase() + "." + this.goal.toLowerCase()).split("/");
            if (Integer.parseInt(amountfarmed[0]) >= this.amount)
                return true;
            else
                return false;
        }

    }

    public boolean isRequired() {
        return required;
    }

    public void removeHooks(String playerName) {
        // Subtracts this objective's amount from the player's hook counter and target, never below zero
        if (this.type != ObjectiveType.COLLECT) {
            QuestPlayer hp = plugin.activePlayerManager.getActiveQuestPlayerByName(playerName);
            String[] inSide = hp.getHooks().get(this.type.getName().toLowerCase() + "." + this.goal.toLowerCase()).split("/");
            // Example: hook "7/10" with amount 5 becomes "2/5"; with amount 12 both parts clamp to
            // 0, giving "0/0". Collect objectives leave the hooks unchanged.
            int counter = Integer.parseInt(inSide[0]) - amount;
            int toGo = Integer.parseInt(inSide[1]) - amount;
            if (counter < 0) counter = 0;
            if (toGo < 0) toGo = 0;
            String newinput = counter + "/" + toGo;
            hp.getHooks().put(this.type.getName().toLowerCase() + "." + this.goal.toLowerCase(), newinput);
        }
    }

    public void removeReward(int index) {
        rewards.remove(index);
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setReward(int index, String reward) {
        this.rewards.set(index, reward);
    }

    /**
     * Stores the given list itself, so later addReward and removeReward calls change that same
     * list.
     */
    public void setRewards(List<String> rewards) {
        this.rewards = rewards;
    }

    public void setType(ObjectiveType type) {
        this.type = type;
    }
}
