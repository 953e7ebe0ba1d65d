package com.vivo.unionsdk.open;

/**
 * The game role reported by the game.
 */
public class VivoRoleInfo {
}
