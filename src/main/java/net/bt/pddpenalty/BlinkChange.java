/*
 * Pairs a step number with one of the four blink modes that its constants define, from 0 to 3.
 */
package net.bt.pddpenalty;

public class BlinkChange {
	public static final int BLINK_MODE_NOT_NEEDED = 0;
	public static final int BLINK_MODE_LEFT = 1;
	public static final int BLINK_MODE_RIGHT = 2;
	public static final int BLINK_MODE_LEFT_AND_RIGHT = 3;
	
	int step = 0;
	int blinkMode = BLINK_MODE_NOT_NEEDED;
	
	public BlinkChange(int step, int blinkMode) {
		this.step = step;
		this.blinkMode = blinkMode;
	}
}
