/*
 * Pairs a step number with a guard type. The stored type is not the one passed in but whatever
 * TrafficGuardInfo.generateRNDPosition returns for it.
 */
package net.bt.pddpenalty;

/**
 * 
 * Traffic guard traffic change description
 * 
 */
public class TrafficGuardChange {

	int step = 0;

	int newTrafficType = 0;

	public TrafficGuardChange(int step, int newTrafficType) {

		this.step = step;
		this.newTrafficType = TrafficGuardInfo
				.generateRNDPosition(newTrafficType);
	}

}
