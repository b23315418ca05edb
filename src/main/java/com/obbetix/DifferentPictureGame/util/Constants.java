package com.obbetix.DifferentPictureGame.util;

/**
 * Preference key names; changing one means values saved under the old name are no longer read
 * back.
 */
public class Constants {
	public final static String SP						= "DifferentPicture";		// Preference Parameter
	public final static String LEVEL					= "Level";					// Preference 레벨 Parameter
	public final static String RIGHT_LIST_SIZE			= "RightList_Size";			// Preference 정답 리스트 사이즈 Parameter
	public final static String RIGHT					= "Right";					// Preference 정답 리스트 Parameter
	public final static String ITEM_COUNT				= "ItemCount";				// 아이템 갯수 Parameter
}
