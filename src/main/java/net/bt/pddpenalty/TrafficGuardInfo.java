/*
 * Describes one barrier: its type code, its offsets and a list of changes. The constructor does
 * not keep the code it is given. If the code belongs to one of the groups below, it is replaced by
 * a code picked at random from that same group. Codes outside every group are kept as given. The
 * groups do not overlap, so at most one replacement fires. The changes list starts empty and
 * nothing in this class fills it.
 */
package net.bt.pddpenalty;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

//Информация о шлагбауме
public class TrafficGuardInfo {

	// типы шлагбаумов
	public static final int[] GUARD_0 = { TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_0,
			TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_180,
			TrafficLight.TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_0,
			TrafficLight.TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_180 };
	/**
	 * The same four kinds of light as GUARD_0, turned to 90 and 270 degrees. The codes are 1, 3,
	 * 13 and 15.
	 */
	public static final int[] GUARD_1 = { TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_90,
			TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_270,
			TrafficLight.TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_90,
			TrafficLight.TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_270 };
	/**
	 * GUARD_4 to GUARD_7 each pair the green and red codes for a single angle. For example,
	 * GUARD_4 holds codes 4 and 8.
	 */
	public static final int[] GUARD_4 = { TrafficLight.TRAFFIC_LIGHT_GREEN_0,
			TrafficLight.TRAFFIC_LIGHT_RED_0 };
	public static final int[] GUARD_5 = { TrafficLight.TRAFFIC_LIGHT_GREEN_90,
			TrafficLight.TRAFFIC_LIGHT_RED_90 };
	public static final int[] GUARD_6 = { TrafficLight.TRAFFIC_LIGHT_GREEN_180,
			TrafficLight.TRAFFIC_LIGHT_RED_180 };
	public static final int[] GUARD_7 = { TrafficLight.TRAFFIC_LIGHT_GREEN_270,
			TrafficLight.TRAFFIC_LIGHT_RED_270 };

	// текущее значение шлагбаума
	public int trafficGuardType = 0;

	/**
	 * Kept exactly as passed, with no conversion to screen pixels.
	 */
	public float dx = 0, dy = 0;

	public List<TrafficGuardChange> changes = new ArrayList<TrafficGuardChange>();

	public TrafficGuardInfo(int trafficGuardType, float dx, float dy) {
		// The random swap happens only here. Writing trafficGuardType later keeps whatever value
		// is written.
		this.trafficGuardType = generateRNDPosition(trafficGuardType);
		this.dx = dx;
		this.dy = dy;
	}

	// функция проверки существования позиции шлагбаума в массиве
	public static boolean checkGuard(int[] guard, int trafficGuardType) {
		boolean exist = false;
		// A linear scan that stops at the first match. An empty array yields false.
		for (int i = 0; i < guard.length; i++) {
			if (guard[i] == trafficGuardType) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	// функция возвращающая случайную позицию шлагбаума если наш шлагбаум
	// находится в одном из перечисленных массивов
	public static int generateRNDPosition(int trafficGuardType) {
		// A new Random is created on every call, so nothing is shared between calls.
		Random rand = new Random();
		int new_pos = trafficGuardType;
		// Example: code 2 (NO_LIGHT_180) is in GUARD_0, so the result is one of 0, 2, 12 or 14,
		// each with equal chance. Code 16 is in no group and comes back unchanged.
		if (checkGuard(GUARD_0, trafficGuardType))
			new_pos = GUARD_0[rand.nextInt(GUARD_0.length)];
		if (checkGuard(GUARD_1, trafficGuardType))
			new_pos = GUARD_1[rand.nextInt(GUARD_1.length)];
		if (checkGuard(GUARD_4, trafficGuardType))
			new_pos = GUARD_4[rand.nextInt(GUARD_4.length)];
		if (checkGuard(GUARD_5, trafficGuardType))
			new_pos = GUARD_5[rand.nextInt(GUARD_5.length)];
		if (checkGuard(GUARD_6, trafficGuardType))
			new_pos = GUARD_6[rand.nextInt(GUARD_6.length)];
		if (checkGuard(GUARD_7, trafficGuardType))
			new_pos = GUARD_7[rand.nextInt(GUARD_7.length)];

		return new_pos;

	}

}
