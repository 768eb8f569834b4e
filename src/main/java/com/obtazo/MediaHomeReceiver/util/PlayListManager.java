/*
 * An empty class: no fields or methods beyond the implicit constructor.
 */
package com.obtazo.MediaHomeReceiver.util;

public class PlayListManager {
}
