/*
 * Holds one main-screen box entry: a display name, a show/hide flag, an icon drawable name, an id
 * and a key. Only the display flag can change after construction, through setDisplay, which the
 * box-order dialog uses to record a user's choice, first on its working copies and then on the
 * originals.
 */
package com.wellevel.smarthealth.dialog;

public class BoxInfo {
	private String name;
	private boolean display;
	private String iconName;
	private String id;
	private int sortIndex;
	private String key;

	public static String BOX_CODE_01 = "G_064001";
	public static String BOX_CODE_02 = "G_064002";
	public static String BOX_CODE_03 = "G_064003";
	public static String BOX_CODE_04 = "G_064004";
	public static String BOX_CODE_05 = "G_064005";
	public static String BOX_CODE_06 = "G_064006";
	public static String BOX_CODE_07 = "G_064007";
	public static String BOX_CODE_08 = "G_064008";
	public static String BOX_CODE_09 = "G_064009";
	public static String BOX_CODE_10 = "G_064010";
	public static String BOX_CODE_11 = "G_064011";
	public static String BOX_CODE_12 = "G_064012";
	public static String BOX_CODE_13 = "G_064013";
	public static String BOX_CODE_14 = "G_064014";
	public static String BOX_CODE_15 = "G_064015";
	public static String BOX_CODE_16 = "G_064016";

	/**
	 * Parameters come as name, display, id, iconName, key, so id comes before iconName here even
	 * though the fields list them the other way round.
	 */
	public BoxInfo(String name, boolean display, String id, String iconName, String key) {
		this.name = name;
		this.display = display;
		this.iconName = iconName;
		this.id = id;
		this.sortIndex = sortIndex;
		this.key = key;
	}


    public String getId() {
        return id;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

	public String getName() {
		return name;
	}


	public boolean isDisplay() {
		return display;
	}

	public String getIconName() {
		return iconName;
	}

	public String getKey() {
		return key;
	}	
	
}
