/*
 * Describes one car: its chosen type, the path types it follows, its priority, which blinkers it
 * needs, and public step, speed and delay settings with defaults. Constructors either take a fixed
 * type or pick one at random from an array, skipping up to four excluded types. Every constructor
 * ends in the seven-argument init.
 */
package net.bt.pddpenalty;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CarInfo {
	public int carType;
	public int[] carTypes;
	/**
	 * Starts empty and gains one entry from init plus one for each addCarPath call.
	 */
	public List<Integer> pathTypes = new ArrayList<Integer>();
	public int priority;
	public boolean blinkLeftNeeded = false;
	public boolean blinkRightNeeded = false;
	public int minCurStep = 10;
	public int speed = 1;
	public int tag = 0;
	public List<BlinkChange> blinkChanges = new ArrayList<BlinkChange>();
	public int loop_delay = 400;
	public int start_delay = 100;
	public boolean blockSituation = false;
	public boolean drawAfterArrows = false;

	public CarInfo(int carType, int pathType, int priority, boolean blinkLeftNeeded, boolean blinkRightNeeded) {
		init(carType, pathType, priority, blinkLeftNeeded, blinkRightNeeded, 10, 1);
   	}
	
	public CarInfo(int carType, int pathType, int priority, boolean blinkLeftNeeded, boolean blinkRightNeeded, int minCurStep) {
		init(carType, pathType, priority, blinkLeftNeeded, blinkRightNeeded, minCurStep, 1);
   	}

	public CarInfo(int carType, int pathType, int priority, boolean blinkLeftNeeded, boolean blinkRightNeeded, int minCurStep, int speed) {
		init(carType, pathType, priority, blinkLeftNeeded, blinkRightNeeded, minCurStep, speed);
   	}
	
	
	/**
	 * The shorter excluded-car constructors fill unused slots with -1, which init then skips like
	 * any other excluded value.
	 */
	public CarInfo(int[] carTypes, int excludedCar1, int excludedCar2, int excludedCar3, int excludedCar4, int pathType, int priority, boolean blinkLeftNeeded, boolean blinkRightNeeded) {
		init(carTypes, excludedCar1, excludedCar2, excludedCar3, excludedCar4, pathType, priority, blinkLeftNeeded, blinkRightNeeded);
   	}
	
	public CarInfo(int[] carTypes, int excludedCar1, int excludedCar2, int excludedCar3, int pathType, int priority, boolean blinkLeftNeeded, boolean blinkRightNeeded) {
		init(carTypes, excludedCar1, excludedCar2, excludedCar3, -1, pathType, priority, blinkLeftNeeded, blinkRightNeeded);
   	}
	
	public CarInfo(int[] carTypes, int excludedCar1, int excludedCar2, int pathType, int priority, boolean blinkLeftNeeded, boolean blinkRightNeeded) {
		init(carTypes, excludedCar1, excludedCar2, -1, -1, pathType, priority, blinkLeftNeeded, blinkRightNeeded);
   	}
	
	public CarInfo(int[] carTypes, int excludedCar1, int pathType, int priority, boolean blinkLeftNeeded, boolean blinkRightNeeded) {
		init(carTypes, excludedCar1, -1, -1, -1, pathType, priority, blinkLeftNeeded, blinkRightNeeded);
   	}
	
	public CarInfo(int[] carTypes, int pathType, int priority, boolean blinkLeftNeeded, boolean blinkRightNeeded) {
		init(carTypes, -1, -1, -1, -1, pathType, priority, blinkLeftNeeded, blinkRightNeeded);
	}
   	
   	/**
   	 * Draws random indexes until the type at that index differs from all four excluded values. r
   	 * starts at -1, so the first check passes without reading carTypes[r]. For {3, 5, 7} with 5
   	 * excluded, index 1 is drawn again until 0 or 2 comes up. At least one entry must differ from
   	 * every excluded value for the loop to end, and an empty array makes nextInt throw. This path
   	 * always uses minCurStep 10 and speed 1.
   	 */
   	public void init(int[] carTypes, int excludedCar1, int excludedCar2, int excludedCar3, int excludedCar4, int pathType, int priority, boolean blinkLeftNeeded, boolean blinkRightNeeded) {
   		int r = -1;
   		// Set before the inner init so that its null check keeps the whole array instead of a
   		// single-element one.
   		this.carTypes = carTypes;
   		Random rand = new Random();
   		while (r == -1 || carTypes[r] == excludedCar1 || carTypes[r] == excludedCar2 || carTypes[r] == excludedCar3 || carTypes[r] == excludedCar4) r = rand.nextInt(carTypes.length);
   		init(carTypes[r], pathType, priority, blinkLeftNeeded, blinkRightNeeded, 10, 1);
   	}
   	
   	public void init(int carType, int pathType, int priority, boolean blinkLeftNeeded, boolean blinkRightNeeded, int minCurStep, int speed) {
   		// A car built from a single type gets a one-element carTypes holding that type.
   		if (carTypes == null) {
   			this.carTypes = new int[1];
   			this.carTypes[0] = carType;
   		}   			
   		this.carType = carType;
   		this.pathTypes.add(pathType);
   		this.priority = priority;
   		this.blinkLeftNeeded = blinkLeftNeeded;
   		this.blinkRightNeeded = blinkRightNeeded;
   		this.minCurStep = minCurStep;
   		this.speed = speed;
   	}
   	
   	public void addCarPath (int pathType) {
   		this.pathTypes.add(pathType);
   	}
   	
   	public void setSpeed(int speed) {
   		this.speed = speed;
   	}
}
