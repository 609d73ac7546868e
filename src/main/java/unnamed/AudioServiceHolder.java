/*
 * Keeps the registered audio service in a lazily created holder singleton; the static getter and
 * setter read and write its one field, which stays null until setAudioService is called.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.audio.player.AudioService;

/**
 * @Description: AudioService持有者
 */
public class AudioServiceHolder {

    static class InstanceHolder{
        private static AudioServiceHolder INSTANCE = new AudioServiceHolder();

        private InstanceHolder() {
        }
    }

    public static AudioServiceHolder getInstance(){
        return AudioServiceHolder.InstanceHolder.INSTANCE;
    }

    private AudioServiceHolder(){

    }

    private AudioService audioService;


    public static AudioService getAudioService() {
        return getInstance().audioService;
    }

    public static void setAudioService(AudioService audioService) {
        getInstance().audioService = audioService;
    }
}
