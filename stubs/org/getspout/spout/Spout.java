// Stand-in for the Spout server plug-in's main class: RPG-NPC only checks that it is there.
package org.getspout.spout;

public class Spout {
}
