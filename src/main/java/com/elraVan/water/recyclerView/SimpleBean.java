/*
 * Plain mutable data for one row of a simple list: a title, a subtitle, an optional icon resource
 * and whether the row shows a switch.
 */
package com.elraVan.water.recyclerView;

/**
 * 常用的简单列表的数据
 *
 */

public class SimpleBean {
	private String title;
	private String subtitle;
	//图标资源id，0为不显示
	private int iconId;
	/**
	 * Only whether a switch is shown; the switch's on or off state is not held here.
	 */
	private boolean showSwitch;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public boolean isShowSwitch() {
		return showSwitch;
	}

	public void setShowSwitch(boolean showSwitch) {
		this.showSwitch = showSwitch;
	}
}
