/*
 * One level's parsed arcs, ball groups, three star thresholds and rotation speed, with its lock
 * flag and best star count.
 */
package com.peldedex.onecolorwheel.data;

import java.util.ArrayList;

public class LevelData {
	public boolean isLocked = true;
	public ArrayList<BallGroupData> ballGroups = new ArrayList<BallGroupData>();
	public ArrayList<ArcData> arcs = new ArrayList<ArcData>();
	public int[] successStars = new int[3];
	public float rotationSpeed;
	public int starCount = 0;
	
	
	
}
