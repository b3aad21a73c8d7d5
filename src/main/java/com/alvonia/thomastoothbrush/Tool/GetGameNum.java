/*
 * Maps small integers to drawable resource ids: 0 to 9 to game_num images and 1 to 3 to
 * ar_brush_time images.
 */
package com.alvonia.thomastoothbrush.Tool;

import com.alvonia.thomastoothbrush.R;

public class GetGameNum {
	public int  getPhothOneNum(int number)
	{


		switch (number) {
		case 0:
			return R.drawable.game_num0;
			
		case 1:
			return R.drawable.game_num1;
		case 2:
			return R.drawable.game_num2;
		case 3:
			return R.drawable.game_num3;
		case 4:
			return R.drawable.game_num4;
		case 5:
			return R.drawable.game_num5;
		case 6:
			return R.drawable.game_num6;
		case 7:
			return R.drawable.game_num7;
		case 8:
			return R.drawable.game_num8;
		case 9:
			return R.drawable.game_num9;

		}
		// Values outside 0 to 9 come back unchanged, not as a resource id.
		return number;
	}
	
	public int getReadNum(int number)
	{
		switch (number) {
		case 1:
			return R.drawable.ar_brush_time1;
		case 2:
			return R.drawable.ar_brush_time2;
		case 3:
			return R.drawable.ar_brush_time3;

		}
		// Values outside 1 to 3 come back unchanged.
		return number;
		
	}
}
