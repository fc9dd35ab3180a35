/*
 * Callback interface for audio-device events: loudspeaker switching, headset hook buttons, mute
 * and wear state, and wired or Bluetooth headset connection changes. Implementations receive these
 * after being added through ISqualeAudioManager.addAudioListener.
 */
package com.cyrero.squale.api;

public interface ISqualeAudioListener
{
   void onLoudspeakerActivated(boolean bActivated);

   void onHeadsetOffHookClicked();

   void onHeadsetOnHookClicked();

   void onBluetoothHeadsetConnected(boolean bBluetoothHeadsetConnected);

   void onHeadsetDeviceMuted(boolean bIsMuted);

   void onHeadsetDeviceBehinWorn();

   void onHeadsetDeviceTakenOff();

   void onWiredHeadsetConnected(boolean b);

   void onBluetoothHeadsetActivated(boolean b);
}
