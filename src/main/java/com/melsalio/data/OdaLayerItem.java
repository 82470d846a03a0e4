package com.melsalio.data;

import com.melreza.minicad.ui.dialog.ListDialog;

/**
 * A new item has a null name, mOff false and mId 0 until the setters are called.
 */
public class OdaLayerItem extends ListDialog.Item {
	private String mName ;
	private boolean mOff ;
	private long mId;
	/**
	 * The state the layer dialog changes: cadmini.getLayer sets layerOn to !isOff() and
	 * layerFrezee to isOff(), and cadmini.setLayers switches the layer off when layerOn is false.
	 */
	public boolean layerOn = true;
	public boolean layerFrezee;

	public String getName() {
		return mName;
	}

	public boolean isOff() {
		return mOff;
	}

	public long getId() {
		return mId;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public void setOff(boolean mOff) {
		this.mOff = mOff;
	}

	public void setId(long mId) {
		this.mId = mId;
	}

	/**
	 * The layer dialog shows the layer's name.
	 */
	@Override
	public String getText() {
		return mName;
	}

	@Override
	public String toString() {
		return "OdaLayerItem{" +
				"mName='" + mName + '\'' +
				", mOff=" + mOff +
				", mId=" + mId +
				'}';
	}
}
