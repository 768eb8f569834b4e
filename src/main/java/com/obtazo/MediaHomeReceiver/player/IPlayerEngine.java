/*
 * Declares an empty interface: implementers take on no methods.
 */
package com.obtazo.MediaHomeReceiver.player;

public interface IPlayerEngine {
}
