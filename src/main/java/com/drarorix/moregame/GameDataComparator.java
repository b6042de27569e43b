/*
 * Sorts games by ascending getIndex; equal indices compare as 0.
 */
package com.drarorix.moregame;

import java.util.Comparator;

/**
 * 游戏排序
 */
public class GameDataComparator implements Comparator<GameData> {

	@Override
	public int compare(GameData lhs, GameData rhs) {
		
		return lhs.getIndex() > rhs.getIndex() ? 1 : (lhs.getIndex() < rhs.getIndex() ? -1:0);
	}

}
