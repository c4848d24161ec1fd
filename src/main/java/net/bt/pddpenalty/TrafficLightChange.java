/*
 * A step number paired with a list of one to six light type codes. Each constructor stores the
 * step and appends its codes to the list in argument order. Both fields have package access, so
 * code in the same package reads them directly.
 */
package net.bt.pddpenalty;

import java.util.ArrayList;
import java.util.List;

/**
 * Контейнер для светофорных переключений
 * (массив с тайм-шагом смены значения).
 */
public class TrafficLightChange {
	//шаг после которого смена цвета
	int step = 0;
	/**
	 * The list is never empty after construction. It holds exactly as many codes as the
	 * constructor used was given.
	 */
	List<Integer> newTrafficType = new ArrayList<Integer>();
	
	/**
	 * Each overload differs only in how many codes it appends. For example, (10, 4, 8) gives step
	 * 10 and the list [4, 8].
	 */
	public TrafficLightChange(int step, int newTrafficType1) {
		this.step = step;
		this.newTrafficType.add(newTrafficType1);
	}
	public TrafficLightChange(int step, int newTrafficType1, int newTrafficType2) {
		this.step = step;
		this.newTrafficType.add(newTrafficType1);
		this.newTrafficType.add(newTrafficType2);
	}
	public TrafficLightChange(int step, int newTrafficType1, int newTrafficType2, int newTrafficType3) {
		this.step = step;
		this.newTrafficType.add(newTrafficType1);
		this.newTrafficType.add(newTrafficType2);
		this.newTrafficType.add(newTrafficType3);
	}
	public TrafficLightChange(int step, int newTrafficType1, int newTrafficType2, int newTrafficType3, int newTrafficType4) {
		this.step = step;
		this.newTrafficType.add(newTrafficType1);
		this.newTrafficType.add(newTrafficType2);
		this.newTrafficType.add(newTrafficType3);
		this.newTrafficType.add(newTrafficType4);
	}
	public TrafficLightChange(int step, int newTrafficType1, int newTrafficType2, int newTrafficType3, int newTrafficType4, int newTrafficType5) {
		this.step = step;
		this.newTrafficType.add(newTrafficType1);
		this.newTrafficType.add(newTrafficType2);
		this.newTrafficType.add(newTrafficType3);
		this.newTrafficType.add(newTrafficType4);
		this.newTrafficType.add(newTrafficType5);
	}
	public TrafficLightChange(int step, int newTrafficType1, int newTrafficType2, int newTrafficType3, int newTrafficType4, int newTrafficType5, int newTrafficType6) {
		this.step = step;
		this.newTrafficType.add(newTrafficType1);
		this.newTrafficType.add(newTrafficType2);
		this.newTrafficType.add(newTrafficType3);
		this.newTrafficType.add(newTrafficType4);
		this.newTrafficType.add(newTrafficType5);
		this.newTrafficType.add(newTrafficType6);
	}
}
