package com.cyrero.squale.api;

import com.cyrero.squale.api.impl.video.VideoCodecParams;

/**
 * Picks video codecs and their parameters for the encoder and decoder.
 */
public interface IVideoCodecManager
{
   // return the name of the most suitable codec for the decoder part
   String GetCodecNameForDecoder();

   // return the name of the most suitable codec for the encoder part
   String GetCodecNameForEncoder();

   // this getter returns a complete set of video parameters corresponding to the given codec name
   VideoCodecParams GetCodecParams(String codecName);

   // this getter returns a complete set of video parameters corresponding to the given stream index
   VideoCodecParams GetCodecParams(int streamIndex);

   // this getter provides the value of the maximal allowed level
   int GetMaxAllowedLevel();
}
