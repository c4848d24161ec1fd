/*
 * Plain holder for the bitmaps used to draw a car's arrows: a main arrow with two backgrounds, an
 * exit arrow, and a reverse arrow with its background. All start null.
 */
package net.bt.pddpenalty;

import android.graphics.Bitmap;

// все данные об отображении авто

public class CarPlace {

	public Bitmap          bmArrow           = null;
	public Bitmap          bmArrowBackground1= null;
	public Bitmap          bmArrowBackground2= null;
	
	public Bitmap          bmArrowExit       = null;
	public Bitmap          bmArrowReverse    = null;
	public Bitmap          bmArrowReverseBackground = null;


	public CarPlace()
	{
		
	}
	
}
