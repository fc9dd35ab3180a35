/*
 * Chooses H.264 (video/avc) encoding parameters and codec names for the device. A profile string
 * picks a requested level. That level is capped by a limit that depends on the last network state
 * passed to onNetworkStateChanged, and the capped level selects one entry of a fixed parameter
 * table. Codec names come from scanning MediaCodecList for the first non-Google codec of the right
 * direction, falling back to the Google software codec names. GetMaxAllowedLevel scans all
 * encoders for the highest Baseline level and reports it as a decimal H.264 level number.
 */
package com.cyrero.squale.api.impl;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecList;
import android.util.Log;

import com.cyrero.squale.api.IVideoCodecManager;
import com.cyrero.squale.api.impl.video.VideoCodecParams;

import java.util.ArrayList;

public class VideoCodecManager implements IVideoCodecManager, INetworkStateListener
{
    private final static String TAG = "VideoCodecManager";
    private String mimeType = "video/avc";
    /**
     * Parameter sets keyed by their first argument, which GetCodecParams(int) compares with the
     * requested level; the first entry also serves as the fallback for unknown levels.
     */
    private VideoCodecParams[] codecParams = new VideoCodecParams[] {
        new VideoCodecParams(16, 304000, 768000, 30, 288, 352),
        new VideoCodecParams(256, 684000, 1000000, 30, 480, 704),
        new VideoCodecParams(512, 988000, 14000000, 30, 480, 720)};
    /**
     * Starts as UNKNOWN, which getLevelCapForNetwork maps to the lowest cap of 16 until a network
     * state arrives.
     */
    private States networkState = States.UNKNOWN;
    /**
     * Set by findH264Codec only when a non-Google codec is found; otherwise it keeps its previous
     * value.
     */
    private String encoderName;
    private String decoderName;
    private final String defaultEncoderName = "OMX.google.h264.encoder";
    private final String defaultDecoderName = "OMX.google.h264.decoder";
    
    @Override
    public VideoCodecParams GetCodecParams(int codecLevel)
    {
        // Linear search for an exact level match; a level not in the table, such as 100, returns
        // the first entry rather than null.
        for (int i = 0; i < codecParams.length; i++){
            if (codecParams[i].level == codecLevel){
                return codecParams[i];
            }            
        }
        
        return codecParams[0];
    }
    
    @Override
    public VideoCodecParams GetCodecParams(String profile)
    {

        // The profile must be at least six characters long, or charAt(5) throws.
        int minLevelCap;
        int androidLevel;
        
        // the sixth character of the profile selects the requested level
        switch (profile.charAt(5))
        {
        case 'f':
            androidLevel = 512;
            break;
        case 'e':
            androidLevel = 256;
            break;
        case 'd':
        default:
            androidLevel = 16;
            break;
        }

        // the requested level is capped by what the current network allows
        minLevelCap = getLevelCapForNetwork();
        // Worked example: 'e' at index 5 on HSPA gives min(256, 256) = 256 and the second table
        // entry, while 'f' on an UNKNOWN network gives min(16, 512) = 16 and the first entry.
        int codecCap = Math.min(minLevelCap, androidLevel);
                
        return GetCodecParams(codecCap);
    }

    public VideoCodecManager()
    {
    }

    /**
     * Returns the name of the first codec in MediaCodecList order that handles video/avc, matches
     * the requested direction and is not a Google software codec, and stores it in encoderName or
     * decoderName. When none qualifies, it returns the default Google name and leaves those fields
     * unchanged.
     */
    private String findH264Codec(boolean forEncoder)
    {
        String codecName = forEncoder ? defaultEncoderName : defaultDecoderName;

        int numCodecs = MediaCodecList.getCodecCount();
        String[] types;

        for (int i = 0; i < numCodecs; i++)
        {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            types = codecInfo.getSupportedTypes();
            for (String type : types)
            {
                // skip the Google software codecs and keep the first matching hardware one
                if (type.equals(mimeType) && !codecInfo.getName().contains("OMX.google.h264.") && (codecInfo.isEncoder() == forEncoder))
                {
                    MediaCodecInfo.CodecCapabilities ccaps = codecInfo
                            .getCapabilitiesForType(mimeType);
                    String name = codecInfo.getName();
                    // The Baseline levels are collected only for the log line below; they do not
                    // affect which codec is chosen.
                    ArrayList<Integer> supportedLevels = new ArrayList<Integer>();
                    for (CodecProfileLevel profileLevel : ccaps.profileLevels)
                    {
                        if (profileLevel.profile == CodecProfileLevel.AVCProfileBaseline)
                        {
                            supportedLevels.add(profileLevel.level);
                            Log.d(TAG, "Adding level " + profileLevel.level);
                        }
                    }
                    Log.d(TAG, "found h264 codec " + name + ", baseline profile levels: " + supportedLevels.toString());
                    codecName = name;
                    if (forEncoder)
                    {
                        encoderName = codecName;
                    } else 
                    {
                        decoderName = codecName;
                    }
                    return codecName;
                } 
            }
        }

        return codecName;
    }

    private int getLevelCapForNetwork()
    {
        int minLevelCap;
        // Maps the stored network state to a level cap: 512 for WIFI and LTE, 256 for the listed
        // EVDO, HSPA, UMTS and EHRPD states, and 16 for anything else, including UNKNOWN.
        switch (networkState)
        {
        case WIFI:
        case LTE:
            minLevelCap = 512;
            break;
        case EVDO_0:
        case EVDO_A:
        case HSDPA:
        case HSPA:
        case HSUPA:
        case UMTS:
        case EHRPD:
        case EVDO_B:
        case HSPAP:
            minLevelCap = 256;
            break;
        default:
            minLevelCap = 16;
        }
        return minLevelCap;
    }

    @Override
    public String GetCodecNameForDecoder()
    {
        Log.d(TAG, "Decoders:");

        return findH264Codec(false);
    }

    @Override
    public String GetCodecNameForEncoder()
    {
        Log.d(TAG, "Encoders:");

        return findH264Codec(true);
    }
    
    @Override
    public int GetMaxAllowedLevel()
    {
        int numCodecs = MediaCodecList.getCodecCount();
        String[] types;
        // Holds the largest Baseline level value seen across all encoders; it stays 0 when no
        // encoder reports a video/avc Baseline level.
        int maxAllowedLevel = 0;
        
        for (int i = 0; i < numCodecs; i++)
        {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            
            types = codecInfo.getSupportedTypes();
            for (String type : types)
            {
                if (type.equals("video/avc"))
                {
                    MediaCodecInfo.CodecCapabilities ccaps = codecInfo.getCapabilitiesForType("video/avc");
                    if (codecInfo.isEncoder())
                    {
                        ArrayList<Integer> supportedLevels = new ArrayList<Integer>();
                        for (CodecProfileLevel profileLevel : ccaps.profileLevels)
                        {
                            if (profileLevel.profile == CodecProfileLevel.AVCProfileBaseline)
                            {
                                if(maxAllowedLevel < profileLevel.level) {
                                    maxAllowedLevel = profileLevel.level;
                                }
                                supportedLevels.add(profileLevel.level);
                                Log.d(TAG, "Adding level " + profileLevel.level);
                            }
                        }
                        // Leaves only the loop over this codec's types once its video/avc entry is
                        // handled; scanning continues with the next codec, so the maximum covers
                        // every encoder.
                        break;
                    } 
                } 
            }
        }
        
        // map the Android level flag to the H.264 level number
        switch (maxAllowedLevel)
        {
        case CodecProfileLevel.AVCLevel13:
            return 13;
        case CodecProfileLevel.AVCLevel2:
            return 20;
        case CodecProfileLevel.AVCLevel21:
            return 21;
        case CodecProfileLevel.AVCLevel22:
            return 22;
        case CodecProfileLevel.AVCLevel3:
            return 30;
        case CodecProfileLevel.AVCLevel32:
            return 32;
        case CodecProfileLevel.AVCLevel4:
            return 40;
        case CodecProfileLevel.AVCLevel41:
            return 41;
        case CodecProfileLevel.AVCLevel42:
            return 42;
        case CodecProfileLevel.AVCLevel5:
            return 50;
        case CodecProfileLevel.AVCLevel51:
            return 51;
        case CodecProfileLevel.AVCLevel52:
            return 52;
        // Any value not listed above, including 0 when no encoder was found, is reported as 31.
        default:
            return 31;
        }
    }

    @Override
    public void onNetworkStateChanged(States newNetworkState)
    {
        // Only stores the state; it takes effect at the next GetCodecParams(String) call and does
        // not change codec names already chosen.
        networkState = newNetworkState;
    }
}
