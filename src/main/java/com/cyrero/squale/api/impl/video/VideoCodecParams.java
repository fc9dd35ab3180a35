/*
 * Plain holder of one encoder setting: level, bitrates, frame rate and frame size, all public,
 * mutable and unchecked.
 */
package com.cyrero.squale.api.impl.video;

/**
 * Encoder settings of one AVC level.
 */
public class VideoCodecParams
{
   public int level;
   public int bitrate;
   public int maxBitrate;
   public int framerate;
   public int height;
   public int width;

   /**
    * Height comes before width here, while VideoRecorder.setVideoParams takes width first.
    */
   public VideoCodecParams(int level, int bitrate, int maxBitrate, int framerate, int height, int width)
   {
      this.level = level;
      this.bitrate = bitrate;
      this.maxBitrate = maxBitrate;
      this.framerate = framerate;
      this.height = height;
      this.width = width;
   }
}
