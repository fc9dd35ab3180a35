/*
 * Declares the audio controls of the service: adding and removing ISqualeAudioListener callbacks,
 * stepping or setting playback, microphone and general volume levels, the Aec permission flag, and
 * loudspeaker and Bluetooth state queries.
 */
package com.cyrero.squale.api;

public interface ISqualeAudioManager
{
   /**
    * Listeners added here receive the events declared in ISqualeAudioListener until they are
    * removed.
    */
   void addAudioListener(ISqualeAudioListener listener);

   void getAudioInfo();

   void removeAudioListener(ISqualeAudioListener listener);

   void removeAllAudioListener();

   void increaseAudioVolume();

   void decreaseAudioVolume();

   int getAudioVolumeLevel();

   void setAudioVolumeLevel(int value);



   int getMicrophoneVolume();

   void setMicrophoneVolume(int volume);

   void decreaseMicrophoneVolume();

   void increaseMicrophoneVolume();



   void setVolumeLevel(int value);

   int getVolumeLevel();

   void displayAudioListener();



   boolean isAecAllowed();

   void setAecAllowed(boolean enableAec);



   boolean isLoudSpeakerEnabled();

   boolean isBluetoothEnabled();

}
