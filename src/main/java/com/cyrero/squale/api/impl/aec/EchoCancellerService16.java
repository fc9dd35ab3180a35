/*
 * Creates platform echo cancellers for audio sessions and reports whether the device offers one at
 * all.
 */
package com.cyrero.squale.api.impl.aec;

import android.annotation.TargetApi;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

@TargetApi(16)
public class EchoCancellerService16 implements IEchoCancellerService
{
  private final String TAG = EchoCancellerService16.class.getSimpleName();
    
  @Override
  public boolean isAvailable()
  {
    return AcousticEchoCanceler.isAvailable();
  }

  @Override
  public IEchoCanceller createEchoCanceller(int audioSessionId)
  {
    // Attaches a canceller to the given audio session id, such as one from a recorder's
    // getAudioSessionId. When the platform returns null, the caller gets null rather than a
    // wrapper and must check for it.
    AcousticEchoCanceler acousticEchoCanceler = AcousticEchoCanceler.create(audioSessionId);
    if (null != acousticEchoCanceler)
    {
      Log.d(TAG, "[IEchoCanceller createEchoCanceller] acousticEchoCanceler Id = "+acousticEchoCanceler.toString());
      return new EchoCanceller16(acousticEchoCanceler); 
    }
    else
    {
      Log.d(TAG, "[IEchoCanceller createEchoCanceller] acousticEchoCanceler = null (null if the device does not implement AEC)");
      return null;
    }
  }
}
