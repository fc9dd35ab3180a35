/*
 * Wraps a platform AcousticEchoCanceler behind IEchoCanceller, passing the enable state and
 * release straight through.
 */
package com.cyrero.squale.api.impl.aec;

import android.annotation.TargetApi;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

@TargetApi(16)
public class EchoCanceller16 implements IEchoCanceller
{
    private final String TAG = EchoCanceller16.class.getSimpleName();
    
    private AcousticEchoCanceler acousticEchoCanceler;
    /**
     * Accepts the instance as given, including null; only getEnabled checks for null.
     */
    public EchoCanceller16(AcousticEchoCanceler acousticEchoCanceler_)
    {
      acousticEchoCanceler = acousticEchoCanceler_;
    }
    @Override
    public boolean getEnabled()
    {
      // A null canceller is reported as disabled instead of throwing, so callers can query it even
      // when the device supplied none.
      if(null != acousticEchoCanceler)
      {
        return acousticEchoCanceler.getEnabled();
      }
      else
      {
        Log.d(TAG, "[IEchoCanceller createEchoCanceller] acousticEchoCanceler = null (null if the device does not implement AEC)");
        return false;
      }
    }

    @Override
    public void release()
    {
      acousticEchoCanceler.release();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
      acousticEchoCanceler.setEnabled(enabled);
    }
  }
