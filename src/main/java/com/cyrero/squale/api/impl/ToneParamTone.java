package com.cyrero.squale.api.impl;

/**Tone descriptor*/
public class ToneParamTone {
	/**first frequency of the tone.*/
	short freq1;

	/**second frequency of the tone.*/
	short freq2;

	/**volume of the first frequency.*/
	short vol1;

	/**volume of the second frequency.*/
	short vol2;

	/**duration of the tone.*/
	short duration;
	
	/**
	 * Plain holder for one two-frequency tone; the setters store values as given, with no range
	 * check, so limits and units are up to the caller.
	 */
	public short getDuration() {
		return duration;
	}
	
	public short getFreq1() {
		return freq1;
	}
	
	public short getFreq2() {
		return freq2;
	}
	
	public short getVol1() {
		return vol1;
	}
	
	public short getVol2() {
		return vol2;
	}
	
	public void setDuration(short duration) {
		this.duration = duration;
	}
	
	public void setFreq1(short freq) {
		this.freq1 = freq;
	}
	
	public void setFreq2(short freq) {
		this.freq2 = freq;
	}
	
	public void setVol1(short vol) {
		this.vol1 = vol;
	}
	
	public void setVol2(short vol) {
		this.vol2 = vol;
	}
}
