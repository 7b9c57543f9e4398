// Stand-in for Vault's Economy service, with the in-memory provider the stand-in Vault registers: one balance
// a player name, starting at 0.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy {
    private final Map<String, Double> balances = new HashMap<String, Double>();

    public double getBalance(String playerName) {
        Double balance = balances.get(playerName.toLowerCase());
        return balance == null ? 0 : balance;
    }

    public void setBalance(String playerName, double amount) {
        balances.put(playerName.toLowerCase(), amount);
    }

    public boolean has(String playerName, double amount) {
        return getBalance(playerName) >= amount;
    }

    /** Refused, changing nothing, when the balance is short. */
    public boolean withdrawPlayer(String playerName, double amount) {
        if (amount < 0 || !has(playerName, amount)) {
            return false;
        }
        setBalance(playerName, getBalance(playerName) - amount);
        return true;
    }

    public boolean depositPlayer(String playerName, double amount) {
        if (amount < 0) {
            return false;
        }
        setBalance(playerName, getBalance(playerName) + amount);
        return true;
    }

    public String currencyNamePlural() {
        return "Coins";
    }
}
