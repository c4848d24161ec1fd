/*
 * Plain holder for a light's type code, position fractions and blink flag, all set once by the
 * constructor.
 */
package net.bt.pddpenalty;

public class TrafficLightInfo {
	public int trafficLightType;
	public float dx = 0, dy = 0;
	public boolean needBlink = false;

	public TrafficLightInfo(int trafficLightType, float dx, float dy,
			boolean needBlink) {
		this.trafficLightType = trafficLightType;
		this.dx = dx;
		this.dy = dy;
		this.needBlink = needBlink;
	}
}
