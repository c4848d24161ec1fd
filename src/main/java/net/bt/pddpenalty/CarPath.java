/*
 * Builds the on-screen track one car follows in a scene, chosen by an integer path type. The
 * constructor fills aPoints for that type, usually from an asset text file of space-separated "x
 * y" pairs laid out for a 600-pixel-wide screen and scaled to the display width. It then joins the
 * points into one smoothed Path with quadratic segments and measures it to get the distance a car
 * moves per animation frame. Order matters: points must be filled before smoothCurve, and the
 * PathMeasure must be made after that. Callers read the path, measure, per-frame length and frame
 * count through getters, and draw the track with drawCarPath.
 */
package net.bt.pddpenalty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import net.bt.pddpenalty.utils.Utils;

public class CarPath {
	/**
	 * Type codes run 1 to 41 with no repeats, so at most one branch of fillCurvePoints matches a
	 * given code; the constructor multiplies the frame count for a few of them.
	 */
	public static final int PATH_TYPE_PENALTY_01 = 1;
	public static final int PATH_TYPE_PENALTY_02 = 2;
	public static final int PATH_TYPE_PENALTY_03 = 3;
	public static final int PATH_TYPE_PENALTY_03_SECOND_CAR = 4;
	public static final int PATH_TYPE_PENALTY_04 = 5;
	public static final int PATH_TYPE_PENALTY_05 = 6;
	public static final int PATH_TYPE_PENALTY_05_SECOND_CAR = 7;
	public static final int PATH_TYPE_PENALTY_05_ADDITIONAL_CAR1 = 8;
	public static final int PATH_TYPE_PENALTY_05_ADDITIONAL_CAR2 = 9;
	public static final int PATH_TYPE_PENALTY_05_ADDITIONAL_CAR3 = 10;
	public static final int PATH_TYPE_PENALTY_08 = 11;
	public static final int PATH_TYPE_PENALTY_09 = 12;
	public static final int PATH_TYPE_PENALTY_10 = 13;
	public static final int PATH_TYPE_PENALTY_10_SECOND_CAR = 14;
	public static final int PATH_TYPE_PENALTY_12 = 15;
	public static final int PATH_TYPE_PENALTY_13 = 16;
	public static final int PATH_TYPE_PENALTY_14 = 17;
	public static final int PATH_TYPE_PENALTY_15 = 18;
	public static final int PATH_TYPE_PENALTY_18 = 19;
	public static final int PATH_TYPE_PENALTY_18_SECOND_CAR = 20;
	public static final int PATH_TYPE_PENALTY_18_ADDITIONAL_CAR1 = 21;
	public static final int PATH_TYPE_PENALTY_19 = 22;
	public static final int PATH_TYPE_PENALTY_19_SECOND_CAR = 23;
	public static final int PATH_TYPE_PENALTY_20 = 24;
	public static final int PATH_TYPE_FIX_CAR = 25;
	public static final int PATH_TYPE_PENALTY_22 = 26;
	public static final int PATH_TYPE_PENALTY_23 = 27;
	public static final int PATH_TYPE_PENALTY_24 = 28;
	public static final int PATH_TYPE_PENALTY_25 = 29;
	public static final int PATH_TYPE_PENALTY_26 = 30;
	public static final int PATH_TYPE_PENALTY_28 = 31;
	public static final int PATH_TYPE_PENALTY_29 = 32;
	public static final int PATH_TYPE_PENALTY_29_SECOND_CAR = 33;
	public static final int PATH_TYPE_PENALTY_29_ADDITIONAL_CAR2 = 34;
	public static final int PATH_TYPE_PENALTY_29_ADDITIONAL_CAR3 = 35;
	public static final int PATH_TYPE_PENALTY_32 = 36;
	public static final int PATH_TYPE_PENALTY_33 = 37;
	public static final int PATH_TYPE_PENALTY_36 = 38;
	public static final int PATH_TYPE_PENALTY_42 = 39;
	public static final int PATH_TYPE_PENALTY_44 = 40;
	public static final int PATH_TYPE_PENALTY_47 = 41;

	
	private int                  pathType      = PATH_TYPE_PENALTY_01;

	/**
	 * Track points in screen pixels, in the order the car visits them. Nothing clears this list,
	 * so another fillCurvePoints call would append to the existing track.
	 */
	private List<PointF>         aPoints       = new ArrayList<PointF>();
	/**
	 * Only the reverse-order loader sets this to true; getReverse exposes it.
	 */
	private boolean              reverse       = false;
    private Path                   ptCurve     = new Path();

	private Context             context = null;

	// максимальное количество кадров анимации
	private static int           iMaxAnimationStep = 180;
	/**
	 * Frame count for this instance. It starts at 180, and the constructor raises it for some
	 * types so the car covers its track more slowly.
	 */
	private int                  currMaxAnimationStep = iMaxAnimationStep;
	

	private PathMeasure            pm            = null;
	private float                  fSegmentLen   = 0; // кажый шаг анимации произошло перемещение на fSegmentLen
	
	public  Paint                  paintBlue     = null;
	public  Paint                  paintRed      = null;
    public  int                    backgroundColor  = 0;
	
	public CarPath(Context _c, int _pathType)
	{
		context = _c;
		pathType = _pathType;
		
		fillCurvePoints();
		smoothCurve();
		
        // Made only after smoothCurve has built ptCurve, so the length below covers every segment
        // of the track.
        pm = new PathMeasure(ptCurve, false);
        
        // для отдельных путей увеличиваем число кадров анимации
		if (pathType == PATH_TYPE_PENALTY_03_SECOND_CAR) currMaxAnimationStep = (int)(iMaxAnimationStep * 2.25);
		// Multipliers are truncated to int: 180 * 2.25 = 405, 180 * 2.5 = 450, 180 * 2.0 = 360,
		// and 180 * 1.3 = 234.
		if (pathType == PATH_TYPE_PENALTY_10_SECOND_CAR) currMaxAnimationStep = (int)(iMaxAnimationStep * 2.25);
		if (pathType == PATH_TYPE_PENALTY_05_SECOND_CAR) currMaxAnimationStep = (int)(iMaxAnimationStep * 2.25);
		if (pathType == PATH_TYPE_PENALTY_05_ADDITIONAL_CAR3) currMaxAnimationStep = (int)(iMaxAnimationStep * 1.3);
		if (pathType == PATH_TYPE_PENALTY_09) currMaxAnimationStep = (int)(iMaxAnimationStep * 2.5);
		if (pathType == PATH_TYPE_PENALTY_18_SECOND_CAR) currMaxAnimationStep = (int)(iMaxAnimationStep * 2.25);
		if (pathType == PATH_TYPE_PENALTY_18_ADDITIONAL_CAR1) currMaxAnimationStep = (int)(iMaxAnimationStep * 2.0);
		if (pathType == PATH_TYPE_PENALTY_23) currMaxAnimationStep = (int)(iMaxAnimationStep * 2.0);
		if (pathType == PATH_TYPE_PENALTY_29_SECOND_CAR) currMaxAnimationStep = (int)(iMaxAnimationStep * 2.25);
		if (pathType == PATH_TYPE_PENALTY_29_ADDITIONAL_CAR3) currMaxAnimationStep = (int)(iMaxAnimationStep * 1.3);
		
        // Same length, more frames, shorter step. For example, a 1200-pixel track gives 1200 / 180
        // ≈ 6.67 px per frame, but 1200 / 405 ≈ 2.96 px for a type set to 405 frames. A track made
        // from a single point has length 0, so the step is 0.
        fSegmentLen = pm.getLength() / currMaxAnimationStep;
        
		paintBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
	    paintBlue.setStyle(Paint.Style.STROKE);

	    paintRed = new Paint(Paint.ANTI_ALIAS_FLAG);
	    paintRed.setStyle(Paint.Style.STROKE);
	    
	    
        WindowManager wm           = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display            = wm.getDefaultDisplay();
		float d                    = display.getWidth();

		// Stroke width scales with display width. It is 7 px on a 600-pixel-wide display and 12.6
		// px on one 1080 pixels wide.
		float fStrokeWidth         = 7.0f * d / 600.00f;
		paintBlue.setStrokeWidth(fStrokeWidth);
	    paintBlue.setColor(Color.rgb(0, 0, 155));
	    
	    paintRed.setStrokeWidth(fStrokeWidth);
	    paintRed.setColor(Color.rgb(155, 0, 0));
		
	}
	
	public boolean getReverse()
	{
		return reverse;
	}
	/**
	 * Needs at least one point, otherwise get throws. After smoothCurve this point is not where
	 * the drawn path ends, because the path stops at the midpoint of the last two points.
	 */
	public PointF getLastPoint()
	{
		return aPoints.get(aPoints.size()-1);
	}
	public Path getPath()
	{
		return ptCurve;
	}
	public float getSegmentLen()
	{
		return fSegmentLen;
	}
	public int getMaxAnimationStep()
	{
		return currMaxAnimationStep;
	}
	public PathMeasure getPathMeasure()
	{
		return pm;
	}

    // координаты во входном файле заданы для ширины 600px и масштабируются к ширине экрана
	public void fillCurvePointsFromFile(String _pathName, float _x0, float _y0, boolean _reverseOrder)
	{
        WindowManager wm           = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display d                  = wm.getDefaultDisplay();
		float x0                   = d.getWidth();
		float y0                   = d.getWidth();

		// Splits on single spaces, so two spaces in a row give an empty token, which does not
		// parse.
		String aPathes[] = Utils.readTextFromAssetsFile(context, "pathes/" + _pathName).split(" ");

		if (!_reverseOrder)
		{
			for(int i=0; i<aPathes.length; i+=2)
			{
				float x = (Float.parseFloat(aPathes[i]) + _x0) / 600.0f;
				float y = (Float.parseFloat(aPathes[i+1]) + _y0) / 600.0f;

				aPoints.add(new PointF(x * x0, y*y0));
			}
		} else {
			// добавляем в обратном порядке!
			reverse = true;
			// Starts at the last pair's x (length - 2) and steps back two at a time, so each x
			// stays with its own y. For 6 tokens the x indexes are 4, 2 and 0.
			for (int i=aPathes.length-2; i>=0; i-=2)
			{
				float x = (Float.parseFloat(aPathes[i]) + _x0) / 600.0f;
				float y = (Float.parseFloat(aPathes[i+1]) + _y0) / 600.0f;

				aPoints.add(new PointF(x * x0, y*y0));
			}
		}
	}

	/**
	 * Loads the file in its stored order.
	 */
	public void fillCurvePointsFromFile(String _pathName, float _x0, float _y0)
	{
		fillCurvePointsFromFile(_pathName, _x0, _y0, false);
	}
	
	// заполнить точки пути в зависимости от его типа
	public void fillCurvePoints()
	{
        WindowManager wm           = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display d                  = wm.getDefaultDisplay();
		float x0                   = d.getWidth();
		float y0                   = d.getWidth();


		if (pathType == PATH_TYPE_PENALTY_01) fillCurvePointsFromFile("penalty01_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_02) fillCurvePointsFromFile("penalty02_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_03) fillCurvePointsFromFile("penalty03_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_03_SECOND_CAR) fillCurvePointsFromFile("penalty03_path2.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_04) fillCurvePointsFromFile("penalty04_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_05) fillCurvePointsFromFile("penalty05_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_05_SECOND_CAR) fillCurvePointsFromFile("penalty03_path2.path.txt", 10, 0);
		if (pathType == PATH_TYPE_PENALTY_05_ADDITIONAL_CAR1) fillCurvePointsFromFile("penalty03_path2.path.txt", 90, 0);
		if (pathType == PATH_TYPE_PENALTY_05_ADDITIONAL_CAR2) fillCurvePointsFromFile("penalty03_path2.path.txt", -120, 0, true);
		if (pathType == PATH_TYPE_PENALTY_05_ADDITIONAL_CAR3) fillCurvePointsFromFile("penalty03_path2.path.txt", -210, 10, true);
		if (pathType == PATH_TYPE_PENALTY_08) fillCurvePointsFromFile("penalty08_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_09) fillCurvePointsFromFile("penalty09_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_10) fillCurvePointsFromFile("penalty03_path.path.txt", -15, 0);
		if (pathType == PATH_TYPE_PENALTY_10_SECOND_CAR) fillCurvePointsFromFile("penalty03_path2.path.txt", -15, 0);
		if (pathType == PATH_TYPE_PENALTY_12) fillCurvePointsFromFile("penalty12_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_13) fillCurvePointsFromFile("penalty13_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_14) fillCurvePointsFromFile("penalty14_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_15) fillCurvePointsFromFile("penalty15_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_18) fillCurvePointsFromFile("penalty18_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_18_SECOND_CAR) fillCurvePointsFromFile("penalty18_path2.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_18_ADDITIONAL_CAR1) fillCurvePointsFromFile("penalty18_path3.path.txt", 80, 0);
		if (pathType == PATH_TYPE_PENALTY_19) fillCurvePointsFromFile("penalty19_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_19_SECOND_CAR) fillCurvePointsFromFile("penalty19_path2.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_20) fillCurvePointsFromFile("penalty20_path.path.txt", 0, 0);


		// Two fixed points given as fractions of display width for both axes. On a 1080-pixel-wide
		// display the car goes straight up from (658.8, 561.6) to (658.8, 302.4).
		if (pathType == PATH_TYPE_FIX_CAR) {
            float fMaxWidth = x0;
            float fMaxHeight = y0;
            aPoints.add(new PointF(0.61f * fMaxWidth, 0.52f * fMaxHeight));

            aPoints.add(new PointF(0.61f * fMaxWidth, 0.28f * fMaxHeight));
        }

		if (pathType == PATH_TYPE_PENALTY_22) fillCurvePointsFromFile("penalty05_path.path.txt", -10, 0);
		if (pathType == PATH_TYPE_PENALTY_23) fillCurvePointsFromFile("penalty23_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_24) fillCurvePointsFromFile("penalty24_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_25) fillCurvePointsFromFile("penalty15_path.path.txt", -75, 0);
		if (pathType == PATH_TYPE_PENALTY_26) fillCurvePointsFromFile("penalty26_additional_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_28) fillCurvePointsFromFile("penalty28_additional_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_29) fillCurvePointsFromFile("penalty05_path.path.txt", 75, 0);
		if (pathType == PATH_TYPE_PENALTY_29_SECOND_CAR) fillCurvePointsFromFile("penalty03_path2.path.txt", 85, 0);
		if (pathType == PATH_TYPE_PENALTY_29_ADDITIONAL_CAR2) fillCurvePointsFromFile("penalty03_path2.path.txt", -120, 0, true);
		if (pathType == PATH_TYPE_PENALTY_29_ADDITIONAL_CAR3) fillCurvePointsFromFile("penalty03_path2.path.txt", -210, 10, true);
		if (pathType == PATH_TYPE_PENALTY_32) fillCurvePointsFromFile("penalty32_additional_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_33) fillCurvePointsFromFile("penalty33_additional_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_36) fillCurvePointsFromFile("penalty15_path.path.txt", -75, 0);
		if (pathType == PATH_TYPE_PENALTY_42) fillCurvePointsFromFile("penalty42_additional_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_44) fillCurvePointsFromFile("penalty44_additional_path.path.txt", 0, 0);
		if (pathType == PATH_TYPE_PENALTY_47) fillCurvePointsFromFile("penalty47_additional_path.path.txt", 0, 0);
    }

	/**
	 * Each pair of neighbouring points adds one quadratic segment. The first point of the pair is
	 * the control point, and the segment ends at the midpoint of the pair. The curve therefore
	 * passes through midpoints instead of the stored points, which gives smooth corners. For
	 * example, with (0,0), (100,0), (100,100): moveTo (0,0), then quadTo control (0,0) end (50,0),
	 * then quadTo control (100,0) end (100,50). The path ends at (100,50), not at (100,100).
	 */
	public void smoothCurve() {
		// начальная точка
		PointF p1 = aPoints.get(0);
		ptCurve.moveTo(p1.x, p1.y);
		
	    for (int i = 0; i < aPoints.size() - 1; i++) {
	         PointF c1 = aPoints.get(i);
	         PointF c2 = aPoints.get(i+1);
	       
	         float mx = (c2.x + c1.x) / 2.0f;
	         float my = (c1.y + c2.y) / 2.0f;
	       
	         ptCurve.quadTo(c1.x, c1.y, mx, my);
	    }	
	}

	/**
	 * The caller decides the colour: red when reverse is true, blue otherwise. The parameter hides
	 * the field of the same name.
	 */
	public void drawCarPath(Canvas c, boolean reverse)
	{
	     if (reverse)
	     {
	    	 c.drawPath(ptCurve,  paintRed);
	     } else {
	    	 c.drawPath(ptCurve,  paintBlue);
	     }		
	}
	
	public int getPathType()
	{
		return pathType;
	}
    
}
