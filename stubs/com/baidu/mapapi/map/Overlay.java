// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap, kept until removed.
package com.baidu.mapapi.map;

public class Overlay {
	BaiduMap map;
	private boolean visible = true;

	public void remove() {
		map.overlays.remove(this);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
