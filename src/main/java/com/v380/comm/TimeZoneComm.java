/*
 * Supplies 25 localized time-zone labels, ordered from W12 through GMT to E12, and finds a zone's
 * index and label by substring match. The position in that array is the zone number that
 * getZoonByName returns.
 */
package com.v380.comm;

import android.content.Context;

import com.ralnoto.Merkury.R;

public class TimeZoneComm {
	
	/**
	 * @param zoonList 时区数组
	 * @param name 时区名称
	 * @return zoonNo,zoonName
	 */
	public static String[] getZoonByName(String[] zoonList,String name){
		// Stays null when no entry contains name, so callers get null rather than an empty array.
		String[] ss = null;
		for(int i = 0;i < zoonList.length;i++){
			// Uses contains, not equals, so the first label that includes name wins, and an empty
			// name matches index 0.
			if(zoonList[i].contains(name)){
				// Slot 0 holds the index as text, so a match at position 12 gives {"12", label}.
				ss = new String[]{i+"",zoonList[i]};
				break;
			}
		}
		return ss;
	}
	
	/**
	 * @getZoonList 获取全部时间区号名称
	 */
	public static String[] getZoonList(Context context){
		// Array positions serve as zone numbers, so entries must not be reordered or removed.
		String[] args = {context.getString(R.string.lblTimeZoneW12),			//0-W12
				context.getString(R.string.lblTimeZoneW11),			//1-W11
				context.getString(R.string.lblTimeZoneW10),			//2-W10
				context.getString(R.string.lblTimeZoneW9),			//3-W9
				context.getString(R.string.lblTimeZoneW8),			//4-W8
				context.getString(R.string.lblTimeZoneW7),			//5-W7
				context.getString(R.string.lblTimeZoneW6),			//6-W6
				context.getString(R.string.lblTimeZoneW5),			//7-W5
				context.getString(R.string.lblTimeZoneW4),			//8-W4
				context.getString(R.string.lblTimeZoneW3),			//9-W3
				context.getString(R.string.lblTimeZoneW2),			//10-W2
				context.getString(R.string.lblTimeZoneW1),			//11-W1
				context.getString(R.string.lblTimeZoneZero),		//12-GMT
				context.getString(R.string.lblTimeE1),				//13-E1
				context.getString(R.string.lblTimeE2),				//14-E2
				context.getString(R.string.lblTimeE3),				//15-E3
				context.getString(R.string.lblTimeE4),				//16-E4
				context.getString(R.string.lblTimeE5),				//17-E5
				context.getString(R.string.lblTimeE6),				//18-E6
				context.getString(R.string.lblTimeE7),				//19-E7
				context.getString(R.string.lblTimeE8),				//20-E8
				context.getString(R.string.lblTimeE9),				//21-E9
				context.getString(R.string.lblTimeE10),				//22-E10
				context.getString(R.string.lblTimeE11),				//23-E11
				context.getString(R.string.lblTimeE12)};			//24-E12
		// A new array is built and every label is resolved again on each call.
		return  args;
	}
}
