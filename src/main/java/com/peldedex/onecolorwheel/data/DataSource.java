/*
 * Reads the colour and level definitions from the gameData.xml asset when constructed, then
 * overlays saved progress and sound settings from private SharedPreferences. The constructor runs
 * loadData, and parseXML fills colours and levels in document order. parseXML then calls
 * loadSavedPrefs, so saved stars and unlocks are applied only after a complete parse. The save
 * methods change the in-memory levels and write the matching preference keys at once with commit,
 * which keeps memory and storage in step.
 */
package com.peldedex.onecolorwheel.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.util.Log;

import com.peldedex.onecolorwheel.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DataSource {
	private static final String TAG = "DataSource";
	
	/**
	 * Filled in document order by parseXML; a level's position here is the index used in its
	 * "level"+i preference key.
	 */
	public ArrayList<LevelData> levels = new ArrayList<LevelData>();
	public ArrayList<ColourData> colours = new ArrayList<ColourData>();
	/**
	 * Highest unlocked level index; saveLastOpenLevelIndex only ever raises it.
	 */
	private int lastOpenLevelIndex = 0;
	
	private Context context;
	private boolean isSoundOn = true;
	private boolean isBackGroundSoundOn = true;
	
	
	public DataSource(Context context) {
		this.context = context;
		loadData();
		
		
	}
	
	public boolean getIsSoundOn() {
		return isSoundOn;
	}
	public void setIsSoundOn(boolean value) {
		isSoundOn = value;
		saveSoundStatus();
	}
	//load saved prefs
	private void loadSavedPrefs() {
		SharedPreferences scorePref = context.getSharedPreferences(context.getString(R.string.savedPref), android.content.Context.MODE_PRIVATE);
		
		lastOpenLevelIndex = scorePref.getInt("lastOpenLevelIndex", 0);
		isSoundOn = scorePref.getBoolean("isSoundOn", true);
		isBackGroundSoundOn = scorePref.getBoolean("isBackGroundSoundOn", true);
		
		// Levels 0 through lastOpenLevelIndex are unlocked and take their stored star count, which
		// defaults to 0; a saved index of 2 unlocks levels 0, 1 and 2. levels must already hold
		// that many entries, which is why this runs at the end of parsing.
		for (int i = 0; i <= lastOpenLevelIndex; i++) {
			LevelData ld = levels.get(i);
			ld.starCount = scorePref.getInt("level"+i, 0);
			ld.isLocked = false;
		}
		
	}
	//get pref editor
	private SharedPreferences.Editor getPrefEditor() {
		SharedPreferences scorePref = context.getSharedPreferences(context.getString(R.string.savedPref), android.content.Context.MODE_PRIVATE);
		
		return scorePref.edit();
	}
	public void saveLevelStar(int levelIndex, int starNum) {
		LevelData ld = levels.get(levelIndex);
		// Keeps only the best result: with 2 stars stored, a new 1 changes nothing, while a new 3
		// replaces it and is written under "level"+levelIndex.
		if(ld.starCount < starNum) {
			ld. starCount = starNum;
			//save star count
			SharedPreferences.Editor editor = getPrefEditor();
			editor.putInt("level"+levelIndex, starNum);
			editor.commit();
		} 
		
	}
	public void saveLastOpenLevelIndex(int levelIndex) {
		// Only moves forward, so finishing an earlier level again never relocks later ones; the
		// newly reached level is unlocked in memory before the index is saved.
		if(lastOpenLevelIndex<levelIndex)
		{
			lastOpenLevelIndex = levelIndex;
			levels.get(lastOpenLevelIndex).isLocked = false;
			
			SharedPreferences.Editor editor = getPrefEditor();
			editor.putInt("lastOpenLevelIndex", lastOpenLevelIndex);
			editor.commit();
		}
		
	}
	public boolean getIsBackGroundSoundOn() {
		return isBackGroundSoundOn;
	}
	public void setIsBackGroundSoundOn(boolean value) {
		isBackGroundSoundOn = value;
		saveSoundStatus();
	}
	public void saveSoundStatus() {
		SharedPreferences.Editor editor= getPrefEditor();
		editor.putBoolean("isSoundOn", isSoundOn);
		editor.putBoolean("isBackGroundSoundOn", isBackGroundSoundOn);
		editor.commit();
		
	}
	
	
	
	//Smaller of the two scale factors that fit 800x480 into the area...
	private float calcMinScale(PointF area) {
		// For a 1280x720 area, 800/1280 = 0.625 and 480/720 ≈ 0.667, so 0.625 is returned.
		return  800 / area.x < 480 / area.y ? 800 / area.x : 480 / area.y ;
	}
	
	//load the colour and level data from the gameData.xml asset...
	private void loadData() {
		// try-with-resources closes the asset stream. Parse errors are only logged, which leaves
		// whatever colours and levels were read before the failure and skips the saved prefs.
		try (InputStream in_s = context.getAssets().open("gameData.xml")) {
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in_s, null);
			parseXML(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.d("Test XML", "error");
		}catch (IOException e) {
			e.printStackTrace();
			Log.d("Test XML", "error");
		}
	}
	private void parseXML(XmlPullParser parser) throws XmlPullParserException,IOException {
		Log.d(TAG,"parseXML");
		int eventType = parser.getEventType();
		LevelData ld = null;
		ColourData cd = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType){
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if (name.equals("colour")){
					// Attributes are read by position: the first is the name and the second a hex
					// code, so "FF0000" gives 16711680.
					cd = new ColourData(parser.getAttributeValue(0),Integer.parseInt(parser.getAttributeValue(1), 16));
					colours.add(cd);
				} 
				// The attributes are comma-separated star thresholds, copied into successStars in
				// order, then the rotation speed. Arc and ball tags attach to the latest level, so
				// they must come after a level tag.
				if (name.equals("level")){
					ld = new LevelData();
					
					String[] sStars = parser.getAttributeValue(0).split(",");
					for(int i= 0; i< sStars.length; i++) {
						ld.successStars[i] = Integer.parseInt(sStars[i]);
					}
					
					ld.rotationSpeed = Float.parseFloat(parser.getAttributeValue(1));
					
					levels.add(ld);
				} else if (name.equals("arc")){
					// Linear search for the arc's third attribute; if no name matches, cd stays on
					// the last colour checked.
					for(int i =0; i< colours.size(); i++) {
						cd = colours.get(i);
						if(cd.name.equals(parser.getAttributeValue(2))) {							
							break;
						}
					}
					
					ArcData ad = new ArcData(Float.parseFloat(parser.getAttributeValue(0)),Float.parseFloat(parser.getAttributeValue(1)), cd);										
					
					ld.arcs.add(ad);
					
				} else if(name.equals("ball")) {
					for(int i =0; i< colours.size(); i++) {
						cd = colours.get(i);
						if(cd.name.equals(parser.getAttributeValue(0))) {
							Log.d(TAG, " cd.name "+ cd.name);
							Log.d(TAG, " cd.code "+ cd.code);
							break;
						}
					}
					// Ball attributes are a colour name, then an integer that is passed with the
					// colour to BallGroupData.
					BallGroupData bgd = new BallGroupData(cd, Integer.parseInt(parser.getAttributeValue(1)));
					ld.ballGroups.add(bgd);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			case XmlPullParser.TEXT:
				break;		    	
			}
			eventType = parser.next();
		}
		
		loadSavedPrefs();
	}
}
