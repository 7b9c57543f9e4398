// Stand-in for Bukkit's InvalidConfigurationException: the checked exception a configuration throws when its
// text cannot be read as one.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) {
        super(message);
    }

    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
