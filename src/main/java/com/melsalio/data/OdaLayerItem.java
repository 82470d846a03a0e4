package com.melsalio.data;

/**
 * A new item has a null name, mOff false and mId 0 until the setters are called.
 */
public class OdaLayerItem {
	private String mName ;
	private boolean mOff ;
	private long mId;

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

	@Override
	public String toString() {
		return "OdaLayerItem{" +
				"mName='" + mName + '\'' +
				", mOff=" + mOff +
				", mId=" + mId +
				'}';
	}
}
